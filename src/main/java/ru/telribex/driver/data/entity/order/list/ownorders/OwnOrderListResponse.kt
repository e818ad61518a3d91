/*
 * Response envelope that groups the driver's orders into assigned, active and assigned pre-order
 * lists under result. Without SerializedName, the JSON keys must match the property names.
 */
package ru.telribex.driver.data.entity.order.list.ownorders

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class OwnOrderListResponse : BaseResponse() {
    @Expose
    val result: OwnOrders? = null

    class OwnOrders {
        @Expose
        val assignedOrders: List<OwnOrder> = listOf()

        @Expose
        val activeOrders: List<OwnOrder> = listOf()

        @Expose
        val assignedPreOrders: List<OwnOrder> = listOf()
    }
}
