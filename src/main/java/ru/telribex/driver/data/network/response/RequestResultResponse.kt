/*
 * Response whose "result" object is read into a RequestResultValue; the field stays null when that
 * object is absent.
 */
package ru.telribex.driver.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.base.BaseResponse

class RequestResultResponse : BaseResponse() {

    @SerializedName("result")
    @Expose
    val resultValue: RequestResultValue? = null
}
