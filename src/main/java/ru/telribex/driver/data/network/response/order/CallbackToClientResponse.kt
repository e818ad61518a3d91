/*
 * Response model whose exposed result is an optional order status, null by default.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.order.orderstatus.OrderStatus

class CallbackToClientResponse(
    @Expose
    val result: OrderStatus? = null
): BaseResponse()
