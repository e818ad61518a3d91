/*
 * Gson model that carries one border result object next to the base response fields.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.order.border.BorderResponseObject

class BorderResponse : BaseResponse() {
    /**
     * Nullable: it stays null when the JSON has no "result" key.
     */
    @SerializedName("result")
    @Expose
    var result: BorderResponseObject? = null
}
