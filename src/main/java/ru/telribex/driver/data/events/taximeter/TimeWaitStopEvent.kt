/*
 * Taximeter event with no fields; it is the counterpart of TimeWaitStartEvent.
 */
package ru.telribex.driver.data.events.taximeter

import ru.telribex.driver.data.events.taximeter.base.ITaximeterEvent

class TimeWaitStopEvent : ITaximeterEvent
