/*
 * Envelope whose result is a list of WorkersResult entries, declared as a data class so it gains
 * equality, hashCode and copy.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.base.BaseResponse

data class WorkersResponse(
    @Expose @SerializedName("result") val result: List<WorkersResult>
) : BaseResponse()
