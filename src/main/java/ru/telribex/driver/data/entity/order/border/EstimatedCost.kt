/*
 * Wraps the cost_data object of a reply; costData is lateinit, so reading it before Gson sets it
 * throws.
 */
package ru.telribex.driver.data.entity.order.border

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.order.CostData

class EstimatedCost {
    @Expose
    @SerializedName("cost_data")
    lateinit var costData: CostData
}
