/*
 * Envelope nesting WorkerStatisticData under result, so the figures are reached through
 * result?.data with a null check at each level.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.base.BaseResponse

class WorkerStatisticResponse : BaseResponse(){
    @Expose @SerializedName("result") val result: WorkerStatisticData? = null
}
