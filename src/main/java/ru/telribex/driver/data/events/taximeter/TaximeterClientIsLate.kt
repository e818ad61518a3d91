package ru.telribex.driver.data.events.taximeter

import ru.telribex.driver.data.events.taximeter.base.ITaximeterEvent

/**
 * Опоздание клиента.
 * [UUID] - идентификатор
 * [timeWait] - время ожидания
 */
class TaximeterClientIsLate(val UUID: String, val timeWait: String) : ITaximeterEvent
