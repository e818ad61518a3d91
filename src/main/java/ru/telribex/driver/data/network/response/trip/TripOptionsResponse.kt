/*
 * Wraps the trip option list in the shared BaseResponse fields, with result empty if omitted.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class TripOptionsResponse(
    @Expose
    val result: List<TripOptionsItem> = listOf()
) : BaseResponse()
