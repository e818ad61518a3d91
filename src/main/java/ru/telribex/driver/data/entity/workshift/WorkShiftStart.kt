/*
 * Gson model of the payload returned when a work shift starts. All three fields stay null unless
 * the JSON carries them, and toString lists every value.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkShiftStart {
    @Expose @SerializedName("result") var result: Int? = null
    @Expose @SerializedName("worker_shift_id") var workerShiftId: String? = null
    @Expose @SerializedName("start_work_day") var startWorkDay: String? = null

    override fun toString(): String {
        return "WorkShiftStart(result=$result, workerShiftId=$workerShiftId, startWorkDay=$startWorkDay)"
    }
}
