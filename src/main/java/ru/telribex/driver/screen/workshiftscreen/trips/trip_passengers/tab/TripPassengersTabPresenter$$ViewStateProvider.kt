package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this class by the presenter's name plus "$$ViewStateProvider"
open class `TripPassengersTabPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each presenter gets its own view state, which holds commands while no view is attached.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `TripPassengersTabView$$State`()
    }
}
