/*
 * Envelope placing a WorkerPosition under the result key; result stays null when the JSON lacks
 * it.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.base.BaseResponse

class WorkerPositionResponse : BaseResponse(){
    @Expose @SerializedName("result") var result: WorkerPosition? = null
}
