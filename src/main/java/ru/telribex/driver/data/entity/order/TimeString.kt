/*
 * Holds a time split into hours, minutes and seconds as text, compared by all three parts.
 */
package ru.telribex.driver.data.entity.order

data class TimeString(
        val hours: String,
        val minutes: String,
        val seconds: String
)
