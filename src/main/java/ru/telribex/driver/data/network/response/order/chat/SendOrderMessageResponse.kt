/*
 * Reply to sending an order message: a BaseResponse envelope with an optional
 * SendOrderMessageResult.
 */
package ru.telribex.driver.data.network.response.order.chat

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

data class SendOrderMessageResponse(
    @Expose val result: SendOrderMessageResult? = null
) : BaseResponse()
