/*
 * Taximeter event carrying a mutable uuid string for automatic order start.
 */
package ru.telribex.driver.data.events.taximeter

import ru.telribex.driver.data.events.taximeter.base.ITaximeterEvent

class AutoStartOrderEvent(var uuid: String) : ITaximeterEvent
