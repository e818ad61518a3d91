/*
 * Converts chat message responses into chat items, one per message, in the same order.
 */
package ru.telribex.driver.data.network.mappers.order

import javax.inject.Inject
import ru.telribex.driver.data.entity.order.chat.OrderChatItem
import ru.telribex.driver.data.network.EntityMapper
import ru.telribex.driver.data.network.response.order.chat.MessageItem

class OrderChatMapper @Inject constructor() : EntityMapper<MessageItem, OrderChatItem> {

    override fun responseToCachedList(list: List<MessageItem>): List<OrderChatItem> {
        val entities = ArrayList<OrderChatItem>()
        for(entity in list){
            entities.add(responseToCached(entity as MessageItem))
        }
        return entities
    }

    // time comes in seconds, the chat item keeps milliseconds
    override fun responseToCached(item: MessageItem): OrderChatItem
            = OrderChatItem(((item.time?.toLong() ?: 0L) * 1000).toString(), item.text ?: "", item.type ?: "1")
}
