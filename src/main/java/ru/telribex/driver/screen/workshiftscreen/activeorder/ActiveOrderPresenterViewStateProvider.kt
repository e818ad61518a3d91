/*
 * Tells Moxy which view-state class to use for ActiveOrderPresenter; each getViewState call
 * returns a new ActiveOrderView$$State.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ActiveOrderPresenter$$ViewStateProvider` : ViewStateProvider() {
    public override fun getViewState(): MvpViewState<out MvpView> {
        return `ActiveOrderView$$State`()
    }
}
