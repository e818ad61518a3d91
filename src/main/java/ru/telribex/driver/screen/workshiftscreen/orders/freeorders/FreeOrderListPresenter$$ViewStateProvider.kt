/*
 * Gives Moxy a new FreeOrderListView$$State as the view state used by FreeOrderListPresenter.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.freeorders

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `FreeOrderListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `FreeOrderListView$$State`()
    }
}
