/*
 * Taximeter event pairing a numeric stage with an order status string.
 */
package ru.telribex.driver.data.events.taximeter

import ru.telribex.driver.data.events.taximeter.base.ITaximeterEvent

class TaximeterStageEvent(val stage: Int, val orderStatus: String) : ITaximeterEvent
