/*
 * Saves a list of ActiveAndroid models inside a single transaction, skipping null entries.
 */
package ru.telribex.driver.utils

import com.activeandroid.ActiveAndroid
import com.activeandroid.Model

object DataBaseHelper {

    fun <T : Model> executeTransactionFromList(list: List<T?>) {
        ActiveAndroid.beginTransaction()
        try {
            for (i in list.indices) {
                val model = list[i]
                model?.save()
            }
            // If any save throws, this is skipped, so endTransaction in the finally block rolls
            // the whole batch back.
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }
}
