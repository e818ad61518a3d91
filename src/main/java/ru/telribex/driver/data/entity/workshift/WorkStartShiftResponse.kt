/*
 * Envelope for the shift-start reply that adds a lateinit result to BaseResponse, so reading it
 * before assignment throws UninitializedPropertyAccessException.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.base.BaseResponse

class WorkStartShiftResponse : BaseResponse() {
    @Expose @SerializedName("result") lateinit var result: WorkShiftStart
}
