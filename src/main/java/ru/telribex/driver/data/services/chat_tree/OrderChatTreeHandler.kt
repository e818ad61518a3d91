/*
 * Keeps chat texts grouped by order id. Each received item is appended to its order's list, and
 * the full list so far is returned. clear drops the history of all orders.
 */
package ru.telribex.driver.data.services.chat_tree

import ru.telribex.driver.data.entity.order.chat.OrderChatItem

/**
 *  обработчик чата в заказе
 */
interface OrderChatTreeHandler {

    /**
     * Message handler actions
     */
    interface OrderMessageHandlerActions<T> {
        fun clear()
        fun onMessageReceived(item: T): List<String>
    }

    /**
     *  обработчик может хранить в себе ОРДЕР ИД и СПИСОК СООБЩЕНИЙ в ней
     */
    class ChatHandler : OrderMessageHandlerActions<OrderChatItem> {

        /**
         * Lists are replaced rather than mutated: an order holding ["a"] that receives "b" gets a
         * new list ["a", "b"].
         */
        private val chatTreeList = mutableMapOf<String, List<String>>()


        /**
         *  обработчик
         */
        override fun onMessageReceived(item: OrderChatItem): List<String> {
            val existingOrderList = chatTreeList[item.orderId]
            if (existingOrderList != null) {
                // orderId must be non-null, or the !! throws.
                chatTreeList[item.orderId!!] = existingOrderList + item.text
            } else {
                chatTreeList[item.orderId!!] = listOf(item.text)
            }

            return chatTreeList[item.orderId] ?: listOf(item.text)
        }

        /**
         *  очиcтка
         */
        override fun clear() {
            chatTreeList.clear()
        }
    }
}
