/*
 * Event that carries one Boolean telling whether diagnostics passed.
 */
package ru.telribex.driver.data.events

class DiagnosticsPassEvent (val passed: Boolean)
