/*
 * Gives Moxy a new ReservedOrdersView state object, which records view commands for
 * ReservedOrdersPresenter.
 */
package ru.telribex.driver.screen.workscreen.ownorders

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `ReservedOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ReservedOrdersView$$State`()
    }
}
