/*
 * Supplies Moxy with the TripPassengersView$$State instance that buffers commands sent to the
 * presenter's views.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TripPassengersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `TripPassengersView$$State`()
}
