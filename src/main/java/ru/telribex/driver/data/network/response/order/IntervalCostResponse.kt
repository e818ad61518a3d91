/*
 * Response model that carries one interval cost as its result, declared non-null.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class IntervalCostResponse(
    @Expose
    val result: IntervalCost
) : BaseResponse()
