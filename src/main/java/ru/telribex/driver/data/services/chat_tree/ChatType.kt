package ru.telribex.driver.data.services.chat_tree

/**
 *  тип подписки для сообщения из чата
 */
internal sealed class ChatType {
    /**
     *  тип подписки - диспетчер
     */
    object ChatTypeDispatcher : ChatType()
    /**
     *  тип подписки - общие сообщения
     */
    object ChatTypeGeneral : ChatType()
}
