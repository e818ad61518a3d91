/*
 * Declares the calls a presenter makes on the trip details screen: showing progress, messages,
 * addresses, trip data, options, segments and errors, and signalling cancel, start and readiness.
 * Each method carries @OneExecution, so through Moxy a call reaches each attached view once and is
 * held only until a view receives it, not replayed when a view attaches again.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_info

import java.util.ArrayList

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.trip.Segment
import ru.telribex.driver.data.entity.trip.Trip
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.data.entity.trip.TripOption

interface TripInfoView: MvpView {

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showSnackbar(textResID: Int)

    @OneExecution
    fun showAddressList(addressList: ArrayList<TripAddress>)

    @OneExecution
    fun showData(
            trip: Trip,
            passengerCount: Int,
            departure: String,
            comment: String
    )

    @OneExecution
    fun showOptions(tripOptions: List<TripOption>)

    @OneExecution
    fun showSegmentList(
            trip: Trip,
            segmentList: List<Segment>,
            currency: String,
            totalSeatsCount: Int
    )

    @OneExecution
    fun showError(text: Int)

    @OneExecution
    fun onTripCancel()

    @OneExecution
    fun onTripStart()

    @OneExecution
    fun onPresenterReady()
}
