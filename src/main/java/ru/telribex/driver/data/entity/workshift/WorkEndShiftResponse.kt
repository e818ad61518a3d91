/*
 * Wraps the result of ending a work shift inside the shared base response.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.BaseResponse

class WorkEndShiftResponse : BaseResponse() {

    @Expose
    @SerializedName("result")
    var result: WorkEndShiftResult? = null
        /**
         * Only reflective parsing can set this, and it stays null if the payload does not include
         * it.
         */
        private set

}
