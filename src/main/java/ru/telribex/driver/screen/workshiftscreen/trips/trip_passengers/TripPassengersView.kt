/*
 * Declares the two commands the presenter sends; both run once and are not replayed after a view
 * is recreated.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.trip.Trip

interface TripPassengersView : MvpView {
    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showTrip(trip: Trip)
}
