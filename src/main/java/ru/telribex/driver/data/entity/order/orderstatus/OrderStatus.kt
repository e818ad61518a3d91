/*
 * Gson target holding an integer read from set_result and an optional failed_amount string, left
 * at 0 and null when absent.
 */
package ru.telribex.driver.data.entity.order.orderstatus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderStatus {
    @SerializedName("set_result")
    @Expose
    val result: Int = 0

    @SerializedName("failed_amount")
    @Expose
    val failedAmount: String? = null
}
