/*
 * Declares what the order chat presenter can ask its screen to do: show a screen state, messages,
 * an empty notice or progress, or stop updates.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.order.chat.OrderChatItem
import ru.telribex.driver.screen.base.ScreenState

interface OrderChatView : MvpView {
    /**
     * One-execution commands are not replayed when a view reattaches.
     */
    @OneExecution
    fun showScreenState(screenState: ScreenState)

    @OneExecution
    fun showMessageList(list: List<OrderChatItem>)

    @OneExecution
    fun showEmptyList(title: String, message: String)

    @OneExecution
    fun changeProgressBarState(shown: Boolean)

    @OneExecution
    fun stopUpdates()
}
