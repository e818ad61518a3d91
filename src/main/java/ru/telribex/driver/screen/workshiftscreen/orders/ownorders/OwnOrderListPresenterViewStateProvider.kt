package ru.telribex.driver.screen.workshiftscreen.orders.ownorders

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this class by its name
open class `OwnOrderListPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new state, so presenters never share queued commands.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `OwnOrderListView$$State`()
}
