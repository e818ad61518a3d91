/*
 * Holds the order id and order number from a server reply; the private setters leave filling to
 * Gson, and both stay 0 when absent.
 */
package ru.telribex.driver.data.entity.order.border

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BorderResponseObject {
    @Expose
    @SerializedName("order_id")
    var orderId = 0
        private set

    @Expose
    @SerializedName("order_number")
    var orderNumber = 0
        private set

}
