/*
 * Supplies the presenter's Moxy view state, returning a new BorderView$$State on each call.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.border

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BorderPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `BorderView$$State`()
    }
}
