package ru.telribex.driver.data.events.taximeter

import ru.telribex.driver.data.events.taximeter.base.ITaximeterEvent

/**
 * Начало отсчета времени ожидания
 */
class TimeWaitStartEvent : ITaximeterEvent
