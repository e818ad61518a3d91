package ru.telribex.driver.data.events.taximeter

import ru.telribex.driver.data.events.taximeter.base.ITaximeterEvent

// Обновление стоимости заказа в реальном времени
class TaximeterRealtimePriceEvent(var price: String) : ITaximeterEvent
