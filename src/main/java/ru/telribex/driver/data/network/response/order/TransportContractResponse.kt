/*
 * Gson model for a nullable string result. The private setter means that outside code can read it
 * but only Gson's reflection fills it.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.BaseResponse

class TransportContractResponse : BaseResponse() {
    @SerializedName("result")
    @Expose
    var result: String? = null
        private set
}
