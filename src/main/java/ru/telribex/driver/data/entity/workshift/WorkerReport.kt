/*
 * Gson model of one order entry in a worker report. Cost, status, address, number and earnings are
 * nullable and stay null when absent. The id and the two time fields fall back to 0, so a 0 there
 * cannot tell a missing key from a real zero.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.order.Address

class WorkerReport {
    @Expose @SerializedName("summary_cost") val summaryCost: Double? = null
    @Expose @SerializedName("status_id") val statusId: String? = null
    @Expose @SerializedName("address") val address: Address? = null
    @Expose @SerializedName("order_number") val orderNumber: String? = null
    @Expose @SerializedName("order_id") val orderId: Long = 0
    @Expose @SerializedName("order_time") val orderTime: Long = 0
    @Expose @SerializedName("create_time") val createTime: Long = 0
    @Expose @SerializedName("earnings") val earnings: Double? = null

}
