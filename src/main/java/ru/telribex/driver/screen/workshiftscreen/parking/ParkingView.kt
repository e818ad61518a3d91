/*
 * Lists the three calls the parking presenter makes on its screen. With OneExecution, each call
 * reaches a view once and is then dropped, so it is not replayed when the view is recreated.
 */
package ru.telribex.driver.screen.workshiftscreen.parking

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.workshift.Parking

interface ParkingView : MvpView {
    @OneExecution
    fun showParkingList(parkingList: List<IHasId>)

    @OneExecution
    fun showFavoriteParking(parking: Parking?)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)
}
