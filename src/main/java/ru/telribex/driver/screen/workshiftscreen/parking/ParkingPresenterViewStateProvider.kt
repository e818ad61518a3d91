/*
 * Gives Moxy the ParkingView$$State instance that serves as the view state for ParkingPresenter.
 */
package ru.telribex.driver.screen.workshiftscreen.parking

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ParkingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ParkingView$$State`()
    }
}
