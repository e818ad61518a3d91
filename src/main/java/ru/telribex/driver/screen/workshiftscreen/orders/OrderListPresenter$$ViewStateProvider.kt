/*
 * Gives Moxy a new OrderListView$$State each time the order-list presenter asks for a view state.
 */
package ru.telribex.driver.screen.workshiftscreen.orders

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `OrderListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `OrderListView$$State`()
    }
}
