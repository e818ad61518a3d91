/*
 * Defines a sealed set of chat socket events, so a when over SockedEvent can cover every subtype
 * without an else branch, and adding a subtype makes such an expression incomplete.
 */
package ru.telribex.driver.data.events.chat

sealed class SockedEvent{

    data class OnNewMessageEvent(val userName: String,val time: String,val role: String,val message: String,val typeChat: String,val isRead: Boolean) : SockedEvent()
    data class ChatUnreadedCount(val count: Int) : SockedEvent()
    data class ChatEmitNewMessage(val typeChat: String,val message: String) : SockedEvent()
    data class SocketConnectionStateEvent(val connected: Boolean) : SockedEvent()

}
