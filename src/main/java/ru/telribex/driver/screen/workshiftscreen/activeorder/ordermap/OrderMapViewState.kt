/*
 * Implements OrderMapView as the Moxy view state that sits between the presenter and real views.
 * Each show method wraps its arguments in a command, records it in viewCommands, forwards the call
 * to every attached view, then marks the command applied. Under OneExecutionStateStrategy, a
 * command recorded while no view is attached stays queued and is replayed through its apply method
 * when a view attaches. Once applied it is removed, so a recreated view does not see it again.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap

import com.google.android.gms.maps.model.LatLng

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.RoutePoint

open class `OrderMapView$$State`: MvpViewState<OrderMapView>(), OrderMapView {

    override fun showProgressDialog(enabled: Boolean) {
        val command =
            ShowProgressDialogCommand(
                enabled
            )
        // Recording has to come before the view check: this is what keeps the command when
        // hasNotView() returns early.
        viewCommands.beforeApply(
            command
        )

        // Returning here skips afterApply, so the command stays queued for the next view that
        // attaches.
        if (hasNotView()) {
            return
        }

        // Attached views get the call directly; in this method the command object serves only the
        // queue bookkeeping.
        for (view in views) {
            view.showProgressDialog(enabled)
        }

        viewCommands.afterApply(
            command
        )
    }

    /**
     * apply is the path Moxy uses when it replays the queued command to a view that attaches
     * later; the string tags the command.
     */
    inner class ShowProgressDialogCommand(
        val enabled: Boolean) : ViewCommand<OrderMapView>(
        "showProgressDialog",
        OneExecutionStateStrategy::class.java)
    {
        override fun apply(view: OrderMapView) {
            view.showProgressDialog(enabled)
        }
    }

    override fun showDefaultData(location: LatLng) {
        val command = ShowDefaultDataCommand(location)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showDefaultData(location)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the LatLng given to showDefaultData so a view that attaches later can still be
     * centred.
     */
    inner class ShowDefaultDataCommand(
        val location: LatLng) : ViewCommand<OrderMapView>(
            "showDefaultData",
            OneExecutionStateStrategy::class.java)
    {
        override fun apply(view: OrderMapView) {
            view.showDefaultData(location)
        }
    }

    override fun showAddresses(addressList: List<Point>) {
        val command = ShowAddressesCommand(addressList)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAddresses(addressList)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAddressesCommand(
        val addressList: List<Point>) : ViewCommand<OrderMapView>(
            "showAddresses",
            OneExecutionStateStrategy::class.java)
    {
        override fun apply(view: OrderMapView) {
            view.showAddresses(addressList)
        }
    }

    override fun showRouteList(route: List<RoutePoint>, addressList: List<Point>) {
        val command =
            ShowRouteListCommand(
                route,
                addressList
            )
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views) {
            view.showRouteList(route, addressList)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Stores both list references as given, without copying, and passes them unchanged when
     * replayed.
     */
    inner class ShowRouteListCommand(val route: List<RoutePoint>, val addressList: List<Point>):
        ViewCommand<OrderMapView>("showRouteList", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OrderMapView) {
            view.showRouteList(route, addressList)
        }
    }

}
