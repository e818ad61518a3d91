/*
 * Adds a list of trip records to the shared BaseResponse fields.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

/**
 * A missing result key leaves the empty-list default.
 */
class TripListResponse(
    @Expose
    val result: List<TripListResult> = emptyList()
): BaseResponse()
