/*
 * Adds a nullable created-trip result to the shared BaseResponse envelope.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

class CreateTripResponse(
    @Expose
    val result: CreateTripResult? = null,
) : BaseResponse()
