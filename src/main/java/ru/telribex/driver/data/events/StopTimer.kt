/*
 * Marker event class with no fields or constructor parameters.
 */
package ru.telribex.driver.data.events

class StopTimer
