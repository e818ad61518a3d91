/*
 * Wraps the trip-completion payload in the shared BaseResponse envelope for Gson parsing.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

class TripCompletedResponse : BaseResponse() {

    @Expose
    var result: TripCompletedResult? = null
        private set
}
