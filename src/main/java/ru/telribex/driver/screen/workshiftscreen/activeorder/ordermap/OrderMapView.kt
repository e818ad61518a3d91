/*
 * Declares what the order map screen can be told to show: a progress flag, a default location, the
 * order's address points, and a route with those points, each marked for one-time delivery.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap

import com.google.android.gms.maps.model.LatLng

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.RoutePoint

interface OrderMapView: MvpView {

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showDefaultData(location: LatLng)

    @OneExecution
    fun showAddresses(addressList: List<Point>)

    @OneExecution
    fun showRouteList(route: List<RoutePoint>, addressList: List<Point>)
}
