/*
 * Stands between the presenter and its views. Each CreateTripView call is wrapped in a command
 * object, offered to the command queue, forwarded to every attached view and then reported as
 * applied. Under OneExecutionStateStrategy, a command issued while no view is attached stays
 * queued. It is replayed once through its apply method when a view attaches. Once delivered it is
 * dropped, so it is not repeated.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_create

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile

class `CreateTripView$$State` : MvpViewState<CreateTripView>(), CreateTripView {

    /**
     * beforeApply runs before the view check so the command is kept even with no view; the early
     * return skips afterApply, which leaves it queued for the next view.
     */
    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showProgressDialog(enabled)
        }
        viewCommands.afterApply(command)
    }

    override fun showSnackbar(textResID: Int) {
        val command = ShowSnackbarCommand(textResID)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showSnackbar(textResID)
        }
        viewCommands.afterApply(command)
    }

    override fun showAutocompleteDialog(profile: Profile, currentDriver: CurrentDriver) {
        val command = ShowAutocompleteDialogCommand(profile, currentDriver)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showAutocompleteDialog(profile, currentDriver)
        }
        viewCommands.afterApply(command)
    }

    override fun onTripCreated(tripId: Int) {
        val command = OnTripCreatedCommand(tripId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onTripCreated(tripId)
        }
        viewCommands.afterApply(command)
    }

    override fun onPresenterReady() {
        val command = OnPresenterReadyCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.onPresenterReady()
        }
        viewCommands.afterApply(command)
    }

    override fun showSegment() {
        val command = ShowSegmentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showSegment()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Command classes keep the call's arguments so the same call can be made later on a view that
     * attaches afterwards; the string is the command's tag.
     */
    inner class ShowProgressDialogCommand(
            val enabled: Boolean
    ) : ViewCommand<CreateTripView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CreateTripView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class ShowSnackbarCommand(
            val textResID: Int
    ) : ViewCommand<CreateTripView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CreateTripView) {
            view.showSnackbar(textResID)
        }
    }

    inner class ShowAutocompleteDialogCommand(
            val profile: Profile,
            val currentDriver: CurrentDriver
    ) : ViewCommand<CreateTripView>("showAutocompleteDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CreateTripView) {
            view.showAutocompleteDialog(profile, currentDriver)
        }
    }

    inner class OnTripCreatedCommand(
            val tripId: Int
    ) : ViewCommand<CreateTripView>("onTripCreated", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CreateTripView) {
            view.onTripCreated(tripId)
        }
    }

    /**
     * Commands without arguments still get their own class so each call has its own tag and is
     * queued on its own.
     */
    inner class OnPresenterReadyCommand : ViewCommand<CreateTripView>("onPresenterReady", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CreateTripView) {
            view.onPresenterReady()
        }
    }

    inner class ShowSegmentCommand : ViewCommand<CreateTripView>("showSegment", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CreateTripView) {
            view.showSegment()
        }
    }
}
