package ru.telribex.driver.data.events.taximeter

import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.OrderInterval
import ru.telribex.driver.data.events.taximeter.base.ITaximeterEvent

/**
 * [NewIntervalEvent] - Событие нового интервала заказа, с указанием типа
 * интервала [isFix]
 *
 */
class NewIntervalEvent(
    var isFix: Boolean,
    var cost: Double,
    var order: Order,
    var interval: OrderInterval,
    var isLast: Boolean // последний ли это интервал
) : ITaximeterEvent{

    /**
     * Prints only isFix, cost and isLast, so order and interval never appear in log output.
     */
    override fun toString(): String {
        return "NewIntervalEvent{" +
                "isFix=" + isFix +
                ", cost=" + cost +
                ", isLast=" + isLast +
                '}';
    }
}
