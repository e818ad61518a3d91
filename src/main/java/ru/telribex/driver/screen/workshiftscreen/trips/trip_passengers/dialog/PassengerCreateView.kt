/*
 * Declares the calls the presenter makes on its dialog view. All five are @OneExecution, so each
 * call is delivered once, even if it arrives while the view is detached.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.trip.TripOption

interface PassengerCreateView : MvpView {

    // --- General ------------------------------------------------------------------------------------
    @OneExecution
    fun onPresenterReady()

    @OneExecution
    fun showProgressDialog(flag: Boolean)

    @OneExecution
    fun showSnackBar(resId: Int)

    @OneExecution
    fun onPassengerAdded()

    @OneExecution
    fun showTripOptions(optionList: List<TripOption>)

}
