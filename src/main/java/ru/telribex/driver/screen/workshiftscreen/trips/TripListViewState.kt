/*
 * Implements TripListView as a Moxy view state that wraps each call in a command object, forwards
 * it to every attached view and lets the one-execution strategy decide how long the command is
 * kept. Calls made while no view is attached stay queued and are applied once when a view
 * attaches, through the command classes' apply.
 */
package ru.telribex.driver.screen.workshiftscreen.trips

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.network.response.trip.TripListResult

class `TripListView$$State` : MvpViewState<TripListView> (), TripListView {

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, so the command stays queued for the next view.
        if (hasNotView()) return
        for (view in views) {
            view.showProgressDialog(enabled)
        }

        viewCommands.afterApply(command)
    }

    override fun showTripList(list: ArrayList<TripListResult>) {
        val command = ShowTripListCommand(list)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in views) {
            view.showTripList(list)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<TripListView>("showProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: TripListView) {
            view.showProgressDialog(enabled)
        }

    }

    inner class ShowTripListCommand(val tripList: ArrayList<TripListResult>) : ViewCommand<TripListView>("showTripList", OneExecutionStateStrategy::class.java) {

        override fun apply(view: TripListView) {
            view.showTripList(tripList)
        }

    }


}
