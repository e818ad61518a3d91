/*
 * Supplies taximeter timers; each call creates a new, separate Timer.
 */
package ru.telribex.driver.data.services

import java.util.Timer

/**
 *  фабрика таймеров
 */
internal object TimerTaximeterFactory : () -> Timer {
    override fun invoke() = Timer()
}
