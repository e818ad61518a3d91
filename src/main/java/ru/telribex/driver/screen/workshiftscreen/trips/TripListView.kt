/*
 * Declares the trip list screen's two view commands, each delivered once by Moxy and then dropped
 * from its replay state.
 */
package ru.telribex.driver.screen.workshiftscreen.trips

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.network.response.trip.TripListResult

interface TripListView: MvpView {

    @OneExecution
    fun showProgressDialog(enabled: Boolean)
    @OneExecution
    fun showTripList(tripList: ArrayList<TripListResult>)
}
