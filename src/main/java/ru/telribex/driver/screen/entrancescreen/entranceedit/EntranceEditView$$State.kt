/*
 * Implements EntranceEditView as the presenter's view state. Each call is wrapped in a command
 * object, handed to viewCommands, and then delivered to every attached view. All commands use
 * OneExecutionStateStrategy. A command issued while no view is attached is held in viewCommands
 * and applied once when a view attaches, and a command delivered directly is dropped in
 * afterApply. In each method the order is beforeApply, then delivery, then afterApply, which lets
 * the strategy record the command before any view sees it and discard it afterwards.
 */
package ru.telribex.driver.screen.entrancescreen.entranceedit

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.ServiceInfo

class `EntranceEditView$$State` : MvpViewState<EntranceEditView>(), EntranceEditView {

    /**
     * Carries no arguments; apply replays updateService on a view that attaches later.
     */
    inner class UpdateServiceCommand :
        ViewCommand<EntranceEditView>("updateService", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EntranceEditView) {
            view.updateService()
        }
    }

    override fun updateService() {
        val command = UpdateServiceCommand()
        // Recording the command before the view check is what keeps it when no view is attached.
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, so the command stays queued until a view attaches.
        if (hasNotView()) return

        for (view in views) {
            view.updateService()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps the enabled flag, so a replay shows or hides the dialog as originally requested.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean) :
        ViewCommand<EntranceEditView>("showProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EntranceEditView) {
            view.showProgressDialog(enabled)
        }
    }

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showProgressDialog(enabled)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the ServiceInfo reference, so a delayed replay passes that same object to the view.
     */
    inner class ShowServiceInfoCommand(val serviceInfo: ServiceInfo) :
        ViewCommand<EntranceEditView>("showServiceInfo", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EntranceEditView) {
            view.showServiceInfo(serviceInfo)
        }
    }

    override fun showServiceInfo(serviceInfo: ServiceInfo) {
        val command = ShowServiceInfoCommand(serviceInfo)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showServiceInfo(serviceInfo)
        }

        viewCommands.afterApply(command)
    }

    inner class StartEntranceListActivityCommand :
        ViewCommand<EntranceEditView>("startEntranceListActivity", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EntranceEditView) {
            view.startEntranceListActivity()
        }
    }

    /**
     * Navigation commands are also replayed once, so a request made while no view is attached
     * still opens the next screen when a view attaches.
     */
    override fun startEntranceListActivity() {
        val command = StartEntranceListActivityCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.startEntranceListActivity()
        }

        viewCommands.afterApply(command)
    }

    inner class StartRegistrationActivityCommand :
        ViewCommand<EntranceEditView>("startRegistrationActivity", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EntranceEditView) {
            view.startRegistrationActivity()
        }
    }

    override fun startRegistrationActivity() {
        val command = StartRegistrationActivityCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.startRegistrationActivity()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowSnackbarCommand(val textResId: Int) :
        ViewCommand<EntranceEditView>("showSnackbar", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EntranceEditView) {
            view.showSnackbar(textResId)
        }
    }

    override fun showSnackbar(textResId: Int) {
        val command = ShowSnackbarCommand(textResId)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSnackbar(textResId)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Both snackbar overloads share the tag showSnackbar but use separate command classes. This
     * one carries a ready string, and ShowSnackbarCommand carries a resource id.
     */
    inner class ShowSnackbar1Command(val text: String) :
        ViewCommand<EntranceEditView>("showSnackbar", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EntranceEditView) {
            view.showSnackbar(text)
        }
    }

    override fun showSnackbar(text: String) {
        val command = ShowSnackbar1Command(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSnackbar(text)
        }

        viewCommands.afterApply(command)
    }

    inner class UnlockButtonsCommand :
        ViewCommand<EntranceEditView>("unlockButtons", OneExecutionStateStrategy::class.java) {

        override fun apply(view: EntranceEditView) {
            view.unlockButtons()
        }
    }

    /**
     * An unlock issued while no view is attached is replayed once, so a view that attaches later
     * still gets its buttons re-enabled.
     */
    override fun unlockButtons() {
        val command = UnlockButtonsCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.unlockButtons()
        }

        viewCommands.afterApply(command)
    }
}
