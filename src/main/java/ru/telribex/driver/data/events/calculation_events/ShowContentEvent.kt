/*
 * Carries a single flag telling receivers whether to show content.
 */
package ru.telribex.driver.data.events.calculation_events

class ShowContentEvent(val show: Boolean)
