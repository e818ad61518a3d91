/*
 * Cost value with a boolean flag read from the JSON key "is_fix".
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IntervalCost(
    @SerializedName("is_fix")
    @Expose
    val fix: Boolean,
    @Expose
    val cost: Double
)
