/*
 * Implements ActiveTripView as a Moxy view state that records each call as a command and forwards
 * it to every attached view. Each of the four methods wraps its arguments in an inner ViewCommand,
 * runs it through the command queue before and after applying it, and loops over the attached
 * views. When no view is attached, the method returns early and the command stays queued for later
 * delivery.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.active_trip

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.trip.TripAddress

class `ActiveTripView$$State` : MvpViewState<ActiveTripView>(), ActiveTripView {
    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        // With the one-execution strategy, beforeApply queues the command and afterApply drops it.
        // A call made while no view is attached is therefore applied once when a view attaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) { view.showProgressDialog(enabled) }
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps its argument so the queue can replay the call on a view that attaches
     * later; the three commands below follow the same pattern.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean) :
        ViewCommand<ActiveTripView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveTripView) { view.showProgressDialog(enabled) }
    }
    override fun onTripComplete() {
        val command = OnTripCompleteCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) { view.onTripComplete() }
        viewCommands.afterApply(command)
    }

    inner class OnTripCompleteCommand() :
        ViewCommand<ActiveTripView>("onTripComplete", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveTripView) { view.onTripComplete() }
    }

    override fun showAddresses(addressList: ArrayList<TripAddress>) {
        val command = ShowAddressesCommand(addressList)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) { view.showAddresses(addressList) }
        viewCommands.afterApply(command)
    }

    inner class ShowAddressesCommand(val addressList: ArrayList<TripAddress>) :
        ViewCommand<ActiveTripView>("showAddresses", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveTripView) { view.showAddresses(addressList) }
    }

    override fun showNavigation(addressList: ArrayList<Point>, map: Int) {
        val command = ShowNavigationCommand(addressList, map)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) { view.showNavigation(addressList, map) }
        viewCommands.afterApply(command)
    }

    inner class ShowNavigationCommand(val addressList: ArrayList<Point>, val map: Int) :
        ViewCommand<ActiveTripView>("showNavigation", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveTripView) { view.showNavigation(addressList, map) }
    }

}
