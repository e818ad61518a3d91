/*
 * Response model whose result is a ResultResponse that holds the integer "set_result".
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class OrderRouteFileResponse(
    @Expose
    val result: ResultResponse
) : BaseResponse()
