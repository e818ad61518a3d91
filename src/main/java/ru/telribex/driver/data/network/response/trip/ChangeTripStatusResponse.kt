/*
 * Response to a trip status change, carrying an optional ChangeTripStatusResult payload.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class ChangeTripStatusResponse(
    @Expose
    var result: ChangeTripStatusResult? = null
) : BaseResponse() {
}
