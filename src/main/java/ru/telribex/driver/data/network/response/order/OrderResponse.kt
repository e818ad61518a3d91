/*
 * Response model whose result is an OrderData object declared non-null.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class OrderResponse(
    @Expose
    val result: OrderData
) : BaseResponse()
