/*
 * Gson model that exposes the estimated cost read from the "result" field.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.order.border.EstimatedCost

class EstimatedCostResponse : BaseResponse() {
    /**
     * Because it is lateinit, reading it before Gson fills it throws an exception, and so does
     * reading it when "result" is missing.
     */
    @SerializedName("result")
    @Expose
    lateinit var estimatedCost: EstimatedCost
}
