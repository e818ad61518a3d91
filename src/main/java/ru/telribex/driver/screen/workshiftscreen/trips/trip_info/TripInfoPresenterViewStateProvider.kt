/*
 * Gives Moxy a new TripInfoView$$State to use as this presenter's view state.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_info

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TripInfoPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `TripInfoView$$State`()
    }
}
