/*
 * Wraps a withdrawal history page in the shared base response under the result key.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.BaseResponse

class WithdrawListResponse : BaseResponse() {

    @Expose
    @SerializedName("result")
    var result: WithdrawListData? = null
        /**
         * Only reflective parsing can set this, and it stays null if the payload does not include
         * it.
         */
        private set
}
