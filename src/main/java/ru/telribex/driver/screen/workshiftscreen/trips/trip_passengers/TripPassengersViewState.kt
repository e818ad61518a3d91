/*
 * Moxy view state for TripPassengersView: each call is wrapped in a command and recorded, then
 * forwarded to every attached view. Because both commands use the one-execution strategy, a
 * command sent while no view is attached is kept until a view attaches and is then delivered once.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.trip.Trip

class `TripPassengersView$$State` : MvpViewState<TripPassengersView>(), TripPassengersView {
    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        // Recording the command before the view check lets a view that attaches later still
        // receive it.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showProgressDialog(enabled)
        // With the one-execution strategy, afterApply removes the delivered command so it is not
        // replayed when a view reattaches.
        viewCommands.afterApply(command)
    }

    override fun showTrip(trip: Trip) {
        val command = ShowTripCommand(trip)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views)
            view.showTrip(trip)
        viewCommands.afterApply(command)
    }

    /**
     * Holds the enabled flag so a queued call can be replayed on a view attached later.
     */
    inner class ShowProgressDialogCommand internal constructor(val enabled: Boolean) : ViewCommand<TripPassengersView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripPassengersView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class ShowTripCommand internal constructor(val trip: Trip) : ViewCommand<TripPassengersView>("showTrip", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripPassengersView) {
            view.showTrip(trip)
        }
    }
}
