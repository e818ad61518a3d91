/*
 * Declares what a Moxy presenter can push to this screen: starting map data, a clock, a workers
 * list and parking district polygons. Every method uses OneExecution, so each call reaches a view
 * once rather than being replayed on re-attach.
 */
package ru.telribex.driver.screen.workshiftscreen.main

import com.google.android.gms.maps.model.LatLng

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.workshift.WorkersResult
import ru.telribex.driver.data.entity.workshift.parking.ParkingPolygon

interface WorkContainerView: MvpView {
    @OneExecution
    fun showDefaultData(cityLocation: LatLng?, withShowDistrict: Boolean)

    @OneExecution
    fun showCurrentTime(hour: String, minutes: String, sec: String)

    @OneExecution
    fun showWorkers(result: List<WorkersResult>)
    @OneExecution
    fun showDistricts(parkingList: List<ParkingPolygon>)
}
