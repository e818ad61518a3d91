package ru.telribex.driver.data.events.system

/**
 * Carries only the driver's on-shift flag when the theme changes.
 */
class ThemeEvent(val isOnShift: Boolean)
