/*
 * Converts between comma-separated strings and lists, parses simple brace-wrapped key=value maps,
 * and checks the element types of untyped lists.
 */
package ru.telribex.driver.utils

import timber.log.Timber

object CollectionHelper {
    fun convertStringToList(stringArray: String): List<String> {
        // "a,b" gives [a, b], and an empty string gives a list holding one empty string.
        val orderNames = stringArray.split(",".toRegex()).toTypedArray()
        return ArrayList(listOf(*orderNames))
    }

    fun convertListToString(list: List<String>, withSpace: Boolean): String {
        val sb = StringBuilder()
        for (i in list.indices) {
            sb.append(list[i])
            // The separator follows every element but the last. ["a","b"] gives "a, b" with
            // withSpace and "a,b" without it, and an empty list gives "".
            sb.append(if (i != list.size - 1) if (withSpace) ", " else "," else "")
        }
        Timber.i("Array is: $sb")
        return sb.toString()
    }

    fun parseHashMap(property: String): Map<String, String> {
        // The first and last characters, normally braces, are cut off. Input of two characters or
        // fewer yields an empty map. "{a=1,b=2}" gives a→1 and b→2.
        val str = if (property.length > 2) property.substring(1, property.length - 1) else ""
        val keyValues = str.split(",".toRegex()).toTypedArray()
        val exMap = HashMap<String, String>()
        for (s in keyValues) {
            val keyValue = s.split("=".toRegex()).toTypedArray()
            // Skip entries without a value, e.g. the single empty entry of "{}"
            if (keyValue.size > 1) {
                exMap[keyValue[0]] = keyValue[1]
            }
        }
        return exMap
    }

    /**
     * Returns the same list cast to List<T> if every element is a T, otherwise null. An empty list
     * passes, and any null element fails.
     */
    inline fun <reified T : Any> List<*>.checkItemsAre(): List<T>? =
        if (all { it is T }) @Suppress("UNCHECKED_CAST") {
            this as List<T>
        } else null
}
