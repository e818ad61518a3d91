/*
 * Carries a single integer result code returned when a shift ends.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkEndShiftResult {

    @Expose
    @SerializedName("result")
    var result: Int = 0
        private set

}
