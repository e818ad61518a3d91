/*
 * Taximeter event carrying only the order status string at stop.
 */
package ru.telribex.driver.data.events.taximeter

import ru.telribex.driver.data.events.taximeter.base.ITaximeterEvent

class StopTaximeterEvent(val statusOrder: String) : ITaximeterEvent
