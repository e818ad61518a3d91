/*
 * Response envelope for clearing data after a driver is removed, holding a nested Result.
 */
package ru.telribex.driver.data.network.response.tenant

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.BaseResponse

class ClearAfterDriverRemovedResponse : BaseResponse() {
    @SerializedName("result")
    @Expose
    var result: Result? = null
        /**
         * Gson fills this by reflection; other Kotlin code can only read it.
         */
        private set
}
