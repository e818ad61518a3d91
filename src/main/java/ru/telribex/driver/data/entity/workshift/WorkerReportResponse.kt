/*
 * Envelope placing a WorkerReportData page under result; result is null when the response omits
 * it.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.base.BaseResponse

class WorkerReportResponse : BaseResponse(){
    @Expose @SerializedName("result") var result: WorkerReportData? = null
}
