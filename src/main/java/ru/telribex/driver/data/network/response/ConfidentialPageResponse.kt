/*
 * Wraps a ConfidentialPage under the "result" key, so the page text sits at result.result in the
 * JSON.
 */
package ru.telribex.driver.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.base.BaseResponse

class ConfidentialPageResponse : BaseResponse() {

    @SerializedName("result")
    @Expose
    var result: ConfidentialPage? = null

}
