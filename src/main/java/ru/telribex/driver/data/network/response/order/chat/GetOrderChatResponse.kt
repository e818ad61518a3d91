/*
 * Order chat reply: a BaseResponse envelope whose result holds the chat page and is null when
 * absent.
 */
package ru.telribex.driver.data.network.response.order.chat

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

data class GetOrderChatResponse(
    @Expose val result: GetOrderChatResult? = null
) : BaseResponse()
