/*
 * Callback contract for chat events: one new message, a chat type's recent history or unread
 * messages as lists of string maps, and loading state.
 */
package ru.telribex.driver.data.network.socket.interfaces

import java.util.HashMap

interface ChatInterface {

    fun onNewMessage(
        userName: String,
        time: String,
        role: String,
        message: String,
        typeChat: String,
        read: Boolean
    )

    fun onLastMessages(typeChat: String, messageList: List<HashMap<String, String>>)

    fun onUnreadedMessage(messageList: List<HashMap<String, String>>)

    fun onLoading(loading: Boolean, type: Int)
}
