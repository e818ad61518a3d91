/*
 * Adds a GetTripResult to BaseResponse; the private setter leaves assignment to Gson's reflection.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

class GetTripResponse : BaseResponse() {
    @Expose
    var result: GetTripResult? = null
        private set
}
