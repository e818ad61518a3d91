/*
 * Describes the position reply as the shared BaseResponse fields plus an optional PositionResult
 * under the "result" key.
 */
package ru.telribex.driver.data.network.response.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.base.BaseResponse

class PositionResponse : BaseResponse() {

    @Expose
    @SerializedName("result")
    val result: PositionResult? = null
}
