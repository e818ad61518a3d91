package ru.telribex.driver.data.events.taximeter

import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.events.taximeter.base.ITaximeterEvent

/**
 * [SummaryTaximeterEvent] итог таксометра: стоимость,
 * время ожидания клиента
 * и area (по умолчанию outCity)
 *
 * [stage] - стадия заказа
 *
 * [tariffTimeWait] - время ожидания, оплачиваемое по тарифу
 * [deltaTime] - разница во времени
 */
class SummaryTaximeterEvent : ITaximeterEvent {
    var summaryCost = 0.0
    var timeWaitClient : Long = 0
    /**
     * Stays "outCity" unless a sender sets another area; toString prints it under the label area.
     */
    var polygon = "outCity"
    var stage = 0
    var tariffTimeWait : Long = 0
    var deltaTime : Long = 0
    /**
     * Null until assigned, and toString leaves it out, so logs never show the order.
     */
    var order: Order? = null

    override fun toString(): String {
        return "SummaryTaximeterEvent(" +
                "summaryCost=$summaryCost, " +
                "timeWaitClient=$timeWaitClient," +
                "area='$polygon', " +
                "stage=$stage, " +
                "tariffTimeWait=$tariffTimeWait, " +
                "deltaTime=$deltaTime" +
                ")"
    }
}
