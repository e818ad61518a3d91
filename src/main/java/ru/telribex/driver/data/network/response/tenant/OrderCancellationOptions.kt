/*
 * Gson model of three optional cancellation settings for an order, kept as strings. Because every
 * parameter has a default, Kotlin also generates a no-argument constructor.
 */
package ru.telribex.driver.data.network.response.tenant

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderCancellationOptions(
    @Expose
    @SerializedName("reject_before_paid_waiting")
    val rejectBeforePaidWaiting: String? = null,
    @Expose
    @SerializedName("reject_after_paid_waiting")
    val rejectAfterPaidWaiting: String? = null,
    @Expose
    @SerializedName("reject_going_client")
    val rejectGoingClient: String? = null
) {

}
