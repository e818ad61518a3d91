/*
 * As a data class, two events with the same flag compare equal.
 */
package ru.telribex.driver.data.events.system

data class AppInBackgroundEvent(
    val inBackground: Boolean
)
