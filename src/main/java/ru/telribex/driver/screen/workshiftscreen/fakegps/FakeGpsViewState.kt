/*
 * Acts as the presenter's viewState, standing between it and any attached FakeGpsView. Each method
 * wraps its call in a command object and registers it with viewCommands. It forwards the call to
 * every attached view, then releases the command. The nested command classes keep the call's
 * arguments so the call can be run later unchanged.
 */
package ru.telribex.driver.screen.workshiftscreen.fakegps

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

open class `FakeGpsView$$State` : MvpViewState<FakeGpsView>(), FakeGpsView {
    override fun showProgressDialog(enabled: Boolean) {
        val showProgressDialogCommand = ShowProgressDialogCommand(enabled)
        // Under OneExecutionStateStrategy this queues the command. If no view is attached, the
        // early return leaves it queued, and it is applied to the next view that attaches.
        viewCommands.beforeApply(showProgressDialogCommand)

        if (hasNotView())
            return

        for (view in views)
            view.showProgressDialog(enabled)

        // This removes the command from the queue, so a view that attaches later, for example
        // after rotation, does not see it again.
        viewCommands.afterApply(showProgressDialogCommand)
    }

    override fun showSnackbar(textResId: Int) {
        val showSnackbarCommand = ShowSnackbarCommand(textResId)
        viewCommands.beforeApply(showSnackbarCommand)

        if (hasNotView())
            return

        for (view in views)
            view.showSnackbar(textResId)

        viewCommands.afterApply(showSnackbarCommand)
    }

    override fun exitShiftWork() {
        val exitShiftWorkCommand = ExitShiftWorkCommand()
        viewCommands.beforeApply(exitShiftWorkCommand)

        if (hasNotView())
            return

        for (view in views)
            view.exitShiftWork()

        viewCommands.afterApply(exitShiftWorkCommand)
    }

    override fun showCarMileageDialog() {
        val showCarMileageDialogCommand = ShowCarMileageDialogCommand()
        viewCommands.beforeApply(showCarMileageDialogCommand)

        if (hasNotView())
            return

        for (view in views)
            view.showCarMileageDialog()

        viewCommands.afterApply(showCarMileageDialogCommand)
    }



    /**
     * Stores enabled so a queued show or hide is replayed with the value it was sent with.
     */
    open inner class ShowProgressDialogCommand internal constructor(val enabled: Boolean) : ViewCommand<FakeGpsView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FakeGpsView) {
            view.showProgressDialog(enabled)
        }
    }

    open inner class ShowSnackbarCommand internal constructor(val textResId: Int) : ViewCommand<FakeGpsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FakeGpsView) {
            view.showSnackbar(textResId)
        }
    }

    /**
     * Takes no arguments, so it only records that exitShiftWork was requested.
     */
    open inner class ExitShiftWorkCommand internal constructor() : ViewCommand<FakeGpsView>("exitShiftWork", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FakeGpsView) {
            view.exitShiftWork()
        }
    }

    open inner class ShowCarMileageDialogCommand internal constructor() : ViewCommand<FakeGpsView>("showCarMileageDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FakeGpsView) {
            view.showCarMileageDialog()
        }
    }

}
