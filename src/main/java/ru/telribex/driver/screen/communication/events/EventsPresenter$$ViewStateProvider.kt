/*
 * Supplies Moxy with a new EventsView$$State on each request for EventsPresenter's view state.
 */
package ru.telribex.driver.screen.communication.events

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `EventsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `EventsView$$State`()
}
