/*
 * Result body with two pre-order lists, read from orders_open_list and worker_pre_orders. Both
 * lists start empty.
 */
package ru.telribex.driver.data.entity.order.list.preorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PreOrders {
    @SerializedName("orders_open_list")
    @Expose
    var ordersOpenList: List<PreOrder> = listOf()

    @SerializedName("worker_pre_orders")
    @Expose
    var ordersPreList: List<PreOrder> = listOf()
}
