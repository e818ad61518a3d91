/*
 * Stands between the presenter and any attached TripPassengersTabView, and the presenter's
 * viewState calls land here. Each view method wraps its arguments in a command and queues it. It
 * then calls the method on every attached view and lets the strategy drop or keep the command.
 * With OneExecutionStateStrategy, a command sent while no view is attached stays queued and runs
 * once through apply when a view attaches; a command already delivered is not replayed.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.trip.TripClient

open class `TripPassengersTabView$$State` : MvpViewState<TripPassengersTabView>(), TripPassengersTabView {
    override fun showClientList(list: MutableList<TripClient>) {
        val command: ViewCommand<TripPassengersTabView> = ShowClientListCommand(
            list
        )
        // beforeApply queues the command before the view check, so the early return below leaves
        // it pending for the next attached view.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showClientList(list)
        }

        // Reached only when views were present; for this strategy it removes the command, so views
        // attaching later do not see it again.
        viewCommands.afterApply(command)
    }

    override fun updateClientList() {
        val command: ViewCommand<TripPassengersTabView> = UpdateClientListCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.updateClientList()
        }

        viewCommands.afterApply(command)
    }

    override fun updateClientList(tripClient: TripClient) {
        val command: ViewCommand<TripPassengersTabView> = UpdateClientList1Command(
            tripClient
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.updateClientList(tripClient)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgressDialog(enabled: Boolean) {
        val command: ViewCommand<TripPassengersTabView> = ShowProgressDialogCommand(
            enabled
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgressDialog(enabled)
        }

        viewCommands.afterApply(command)
    }

    override fun showSnackbar(textResID: Int) {
        val command: ViewCommand<TripPassengersTabView> = ShowSnackbarCommand(
            textResID
        )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackbar(textResID)
        }

        viewCommands.afterApply(command)
    }

    /**
     * apply replays the stored arguments on a view that attaches after the command was queued.
     */
    open inner class ShowClientListCommand(val list: MutableList<TripClient>) :
        ViewCommand<TripPassengersTabView>("showClientList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripPassengersTabView) {
            view.showClientList(list)
        }
    }

    open inner class UpdateClientListCommand() :
        ViewCommand<TripPassengersTabView>("updateClientList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripPassengersTabView) {
            view.updateClientList()
        }
    }

    /**
     * Carries the same tag as UpdateClientListCommand; the two differ only by the tripClient
     * argument passed back in apply.
     */
    open inner class UpdateClientList1Command(val tripClient: TripClient) :
        ViewCommand<TripPassengersTabView>("updateClientList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripPassengersTabView) {
            view.updateClientList(tripClient)
        }
    }

    open inner class ShowProgressDialogCommand(val enabled: Boolean) :
        ViewCommand<TripPassengersTabView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripPassengersTabView) {
            view.showProgressDialog(enabled)
        }
    }

    /**
     * Holds a string resource id, not text.
     */
    open inner class ShowSnackbarCommand(val textResID: Int) :
        ViewCommand<TripPassengersTabView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TripPassengersTabView) {
            view.showSnackbar(textResID)
        }
    }
}
