package ru.telribex.driver.data.events.taximeter

import ru.telribex.driver.data.events.taximeter.base.ITaximeterEvent

/**
 * Дистанция от первой точки
 */
class SoFarFromFirstPointEvent(val distance: Double) : ITaximeterEvent
