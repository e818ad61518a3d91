/*
 * Trip response whose result field is typed as CreateTripResult and may be null.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class AddTripClientResponse(
    @Expose
    var result: CreateTripResult? = null
) : BaseResponse() {

}
