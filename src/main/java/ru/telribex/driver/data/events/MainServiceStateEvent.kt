/*
 * Data class event with one flag, so equality compares only stopTracking.
 */
package ru.telribex.driver.data.events

data class MainServiceStateEvent (
    val stopTracking: Boolean
)
