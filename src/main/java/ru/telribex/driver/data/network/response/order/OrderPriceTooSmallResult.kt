/*
 * Two values read from "summary_cost" and "min_sum", kept as strings rather than numbers.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.SerializedName

data class OrderPriceTooSmallResult(
    @SerializedName("summary_cost")
    val summary: String,
    @SerializedName("min_sum")
    val minimum: String
)
