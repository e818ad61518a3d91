package ru.telribex.driver.data.events.taximeter

import ru.telribex.driver.data.events.taximeter.base.ITaximeterEvent

/**
 * [FailedAmountEvent] - Событие о несоответствии суммы заказа
 *
 * [orderId] - Идентификатор заказа
 * [result] - результат проверки
 * [amount] - Сумма заказа, с которой происходила проверка
 */
class FailedAmountEvent(val orderId: String, val result: Int, val amount: Int) : ITaximeterEvent
