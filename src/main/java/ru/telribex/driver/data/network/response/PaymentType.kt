/*
 * Holds the order payment type read from the "order_payment_type" string; it is null when absent.
 */
package ru.telribex.driver.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentType {

    @SerializedName("order_payment_type")
    @Expose
    var orderPaymentType: String? = null

}
