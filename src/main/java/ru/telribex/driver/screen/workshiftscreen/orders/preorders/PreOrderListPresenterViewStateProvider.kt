/*
 * Provides the presenter's view state as a new PreOrderListView$$State.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.preorders

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PreOrderListPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `PreOrderListView$$State`()

}
