/*
 * Supplies Moxy with a new ChatView$$State on each request for ChatPresenter's view state.
 */
package ru.telribex.driver.screen.communication.chat

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChatPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ChatView$$State`()
}
