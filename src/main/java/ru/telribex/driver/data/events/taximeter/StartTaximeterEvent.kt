package ru.telribex.driver.data.events.taximeter

import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.OrderInterval
import ru.telribex.driver.data.events.taximeter.base.ITaximeterEvent

/**
 * [StartTaximeterEvent]
 * Событие запуска таксометра для заказа [order] на стадии [stage] с интервалом [interval]
 */
class StartTaximeterEvent(
    val order: Order,
    val stage: Int,
    val interval: OrderInterval,
    val statusOrder: String
) : ITaximeterEvent {
    /**
     * Order and interval print through their own toString, so the detail of this line depends on
     * those classes.
     */
    override fun toString(): String {
        return "StartTaximeterEvent(order=$order, stage=$stage, interval=$interval, statusOrder='$statusOrder')"
    }
}
