/*
 * Lists the calls the presenter makes on the passengers tab. Every method is @OneExecution, so
 * each call reaches a view once and is not repeated after reattach. showSnackbar takes a string
 * resource id.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab

import androidx.annotation.StringRes

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.trip.TripClient

interface TripPassengersTabView : MvpView {
    @OneExecution
    fun showClientList(list: MutableList<TripClient>)
    @OneExecution
    fun updateClientList()
    @OneExecution
    fun updateClientList(tripClient: TripClient)
    @OneExecution
    fun showProgressDialog(enabled: Boolean)
    @OneExecution
    fun showSnackbar(@StringRes textResID: Int)
}
