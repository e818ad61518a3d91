/*
 * Wraps a trip client's completion result in BaseResponse; result may stay null.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

class TripClientCompletedResponse(
        @Expose val result: TripClientCompletedResult? = null
) : BaseResponse()
