package ru.telribex.driver.utils.ext

import kotlin.math.abs

/**
 * The value as a summand: only what is above zero counts, a null or negative value adds 0.
 */
fun Long?.addIfNotNull(): Long = if (this != null && this > 0) this else 0L

fun Double?.addIfNotNull(): Double = if (this != null && this > 0) this else 0.0

@JvmName("addIfNotNullOf")
fun addIfNotNull(value: Long?): Long = value.addIfNotNull()

@JvmName("addIfNotNullOf")
fun addIfNotNull(value: Double?): Double = value.addIfNotNull()

/**
 * 1 for true, 0 for false, as the database and the server keep flags.
 */
fun Boolean.toInt(): Int = if (this) 1 else 0

fun asInt(value: Boolean): Int = value.toInt()

/**
 * The element nearest to value (the first of two as near), or null for an empty list.
 */
fun List<Int>.closestValue(value: Int): Int? = minByOrNull { abs(it - value) }

/**
 * Runs block with the list's values only when none of them is null.
 */
inline fun <T : Any> whenAllNotNull(list: List<T?>, block: (List<T>) -> Unit) {
    if (list.all { it != null }) block(list.filterNotNull())
}

/**
 * Runs block with the values that are not null, when there is at least one.
 */
inline fun <T : Any> List<T?>.whenAnyNotNull(block: (List<T>) -> Unit) {
    if (any { it != null }) block(filterNotNull())
}
