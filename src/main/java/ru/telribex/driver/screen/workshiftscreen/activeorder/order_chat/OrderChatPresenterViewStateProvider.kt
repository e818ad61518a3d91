package ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies the presenter's view state, returning a new `OrderChatView$$State` on every
 * getViewState call.
 */
class `OrderChatPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `OrderChatView$$State`()
}
