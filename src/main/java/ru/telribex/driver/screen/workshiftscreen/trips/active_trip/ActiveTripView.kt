/*
 * Declares the commands a presenter can send to the active-trip view. Each one is marked
 * @OneExecution, so Moxy delivers it once and does not replay it after the view re-attaches.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.active_trip

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.trip.TripAddress

interface ActiveTripView : MvpView {

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun onTripComplete()

    @OneExecution
    fun showAddresses(addressList : ArrayList<TripAddress>)

    @OneExecution
    fun showNavigation(addressList: ArrayList<Point>, map: Int)
}
