/*
 * Implements the chat view as a Moxy view state, which the presenter calls instead of the real
 * screen. Each method wraps its arguments in a command, records it in the command queue, forwards
 * the call to every attached view, and then lets the strategy drop it. All five commands use the
 * one-execution strategy. So a call made while no view is attached stays queued and reaches the
 * next view only once.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.order.chat.OrderChatItem
import ru.telribex.driver.screen.base.ScreenState

/**
 * Named as the view name plus $$State, which is the form Moxy uses to find a view's state class.
 */
class `OrderChatView$$State`: MvpViewState<OrderChatView>(), OrderChatView {
    override fun showMessageList(list: List<OrderChatItem>) {
        val command = ShowMessageListCommand(list)
        // The command must be queued before the attach check so that it survives when no view is
        // present.
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showMessageList(list) }
        // The one-execution strategy removes the command here, so a later reattach does not run it
        // again.
        viewCommands.afterApply(command)
    }
    override fun changeProgressBarState(shown: Boolean) {
        val command = ChangeProgressBarStateCommand(shown)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.changeProgressBarState(shown) }
        viewCommands.afterApply(command)
    }
    override fun showEmptyList(title: String, message: String) {
        val command = ShowEmptyListCommand(title, message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showEmptyList(title, message) }
        viewCommands.afterApply(command)
    }
    override fun showScreenState(screenState: ScreenState) {
        val command = ShowScreenStateCommand(screenState)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showScreenState(screenState) }
        viewCommands.afterApply(command)
    }
    override fun stopUpdates() {
        val command = StopUpdatesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.stopUpdates() }
        viewCommands.afterApply(command)
    }

    /**
     * Commands keep the call's arguments so the queue can replay them through apply on a view
     * attached later; the string is the command tag.
     */
    inner class ShowMessageListCommand(
        val list: List<OrderChatItem>
    ) : ViewCommand<OrderChatView> ("showMessageList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderChatView) { view.showMessageList(list) }
    }
    inner class ChangeProgressBarStateCommand(
        val shown: Boolean
    ) : ViewCommand<OrderChatView> ("changeProgressBarState", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderChatView) { view.changeProgressBarState(shown) }
    }
    inner class ShowEmptyListCommand(
        val title: String,
        val message: String
    ) : ViewCommand<OrderChatView> ("showEmptyList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderChatView) { view.showEmptyList(title, message) }
    }
    inner class ShowScreenStateCommand(
        val screenState: ScreenState
    ) : ViewCommand<OrderChatView> ("showScreenState", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderChatView) { view.showScreenState(screenState) }
    }
    inner class StopUpdatesCommand(): ViewCommand<OrderChatView> ("stopUpdates", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderChatView) { view.stopUpdates() }
    }
}
