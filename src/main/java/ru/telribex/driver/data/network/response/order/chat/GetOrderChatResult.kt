/*
 * Chat page body that pairs a Meta block with the message list; both fields may be null.
 */
package ru.telribex.driver.data.network.response.order.chat

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.Meta

data class GetOrderChatResult(
    @Expose val meta: Meta? = null,
    @Expose val messages: List<MessageItem>? = null,
)
