/*
 * Gives Moxy a new `ActiveTripView$$State` each time it asks for the view state of
 * ActiveTripPresenter.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.active_trip

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ActiveTripPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ActiveTripView$$State`()
    }
}
