/*
 * A Gson target whose single order field stays null when the reply lacks it.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.order.Order

/**
 * The result of get_order_for_id.
 */
class OrderData {

    @Expose
    var order: Order? = null
}
