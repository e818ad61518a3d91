/*
 * Gson model that wraps a list of border options alongside the shared base response fields.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.order.border.BorderOption

class BorderOptionsResponse : BaseResponse() {

    /**
     * Starts empty, so an absent "result" key leaves a list rather than null.
     */
    @SerializedName("result")
    @Expose
    var options: List<BorderOption> = emptyList()
}
