/*
 * Relays each PassengerCreateView call to every attached view through Moxy's command queue. Each
 * method wraps its arguments in a command and hands it to beforeApply, so its strategy can record
 * it. If no view is attached, the method returns with the command still queued. Otherwise it calls
 * every view and then afterApply. Every command uses OneExecutionStateStrategy, so a call made
 * while no view is attached is delivered once when a view attaches, and not again.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.trip.TripOption

class `PassengerCreateView$$State` : MvpViewState<PassengerCreateView>(), PassengerCreateView {

    override fun onPresenterReady() {
        val command = OnPresenterReadyCommand()
        // Queuing happens before the view check so the command survives while no view is present.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            // Skips afterApply, which leaves the command queued for the next view that attaches.
            return
        }

        for (view in views) {
            view.onPresenterReady()
        }

        // Lets the one-execution strategy remove the command so a later attach does not repeat it.
        viewCommands.afterApply(command)
    }

    override fun showProgressDialog(flag: Boolean) {
        val command = ShowProgressDialogCommand(flag)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgressDialog(flag)
        }

        viewCommands.afterApply(command)
    }

    override fun showSnackBar(resId: Int) {
        val command = ShowSnackBarCommand(resId)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackBar(resId)
        }

        viewCommands.afterApply(command)
    }

    override fun onPassengerAdded() {
        val command = OnPassengerAddedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onPassengerAdded()
        }

        viewCommands.afterApply(command)
    }

    override fun showTripOptions(optionList: List<TripOption>) {
        val command = ShowTripOptionsCommand(optionList)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showTripOptions(optionList)
        }

        viewCommands.afterApply(command)
    }

    // --- Commands ------------------------------------------------------------------------------------

    inner class OnPresenterReadyCommand internal constructor() : ViewCommand<PassengerCreateView>("onPresenterReady", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PassengerCreateView) = view.onPresenterReady()
    }

    /**
     * The flag is stored so a replay shows the same progress state that was requested.
     */
    inner class ShowProgressDialogCommand internal constructor(val flag: Boolean) : ViewCommand<PassengerCreateView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PassengerCreateView) = view.showProgressDialog(flag)
    }

    inner class ShowSnackBarCommand internal constructor(val resId: Int) : ViewCommand<PassengerCreateView>("showSnackBar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PassengerCreateView) = view.showSnackBar(resId)
    }

    inner class OnPassengerAddedCommand internal constructor() : ViewCommand<PassengerCreateView>("onPassengerAdded", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PassengerCreateView) = view.onPassengerAdded()
    }

    /**
     * Holds the list reference passed in, so a replay shows that list's contents at replay time.
     */
    inner class ShowTripOptionsCommand internal constructor(val optionList: List<TripOption>) : ViewCommand<PassengerCreateView>("showTripOptions", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PassengerCreateView) = view.showTripOptions(optionList)
    }

}
