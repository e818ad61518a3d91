/*
 * Queues and forwards every PreferencesView call for Moxy, so a presenter can call the view
 * whether or not a screen is attached. Each override wraps its arguments in an inner command and
 * passes it to viewCommands.beforeApply. It then calls the same method on each attached view and
 * finishes with afterApply. All commands use OneExecutionStateStrategy. A command issued with no
 * view attached stays queued until a view attaches, while one already delivered is removed and not
 * replayed.
 */
package ru.telribex.driver.screen.workscreen.settings

import android.content.Intent
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

// TODO Добавить тест
open class `PreferencesView$$State` : MvpViewState<PreferencesView>(), PreferencesView {

    override fun checkedStartNavi(isChecked: Boolean) {
        val command = CheckedStartNaviCommand(isChecked)
        // beforeApply queues the command first, so it is recorded even when the early return below
        // fires.
        viewCommands.beforeApply(command)
        // With no view attached the method stops here and the command stays queued; when a view
        // attaches, Moxy runs its apply.
        if (hasNotView()) return

        // Attached views get the call directly, not through the command's apply.
        for (view in views) {
            view.checkedStartNavi(isChecked)
        }

        // afterApply removes the command from the queue, so a view attaching later does not get
        // this call again; without it the call would be repeated to the next view that attaches.
        viewCommands.afterApply(command)
    }

    /**
     * Holds the argument so the call can be replayed later; the tag string matches the method
     * name.
     */
    inner class CheckedStartNaviCommand(val isChecked: Boolean) : ViewCommand<PreferencesView>(
            "checkedStartNavi", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: PreferencesView) {
            view.checkedStartNavi(isChecked)
        }
    }


    override fun checkedForcedVolume(isChecked: Boolean) {
        val command = CheckedForcedVolumeCommand(isChecked)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.checkedForcedVolume(isChecked)
        }

        viewCommands.afterApply(command)
    }

    inner class CheckedForcedVolumeCommand(val isChecked: Boolean) : ViewCommand<PreferencesView>(
            "checkedForcedVolume", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: PreferencesView) {
            view.checkedForcedVolume(isChecked)
        }
    }


    /**
     * The same Intent object is kept inside the queued command, so with no view attached it
     * reaches the next view that attaches.
     */
    override fun sendReport(intent: Intent) {
        val command = SendReportCommand(intent)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.sendReport(intent)
        }

        viewCommands.afterApply(command)
    }

    inner class SendReportCommand(val intent: Intent) : ViewCommand<PreferencesView>(
            "sendReport", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: PreferencesView) {
            view.sendReport(intent)
        }
    }


    override fun showProgressDialog(enabled: Boolean) {
        // Example: showProgressDialog(true) then showProgressDialog(false) while detached leaves
        // both commands queued, and the next view gets true and then false, in call order.
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgressDialog(enabled)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean) :
            ViewCommand<PreferencesView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PreferencesView) {
            view.showProgressDialog(enabled)
        }
    }


    /**
     * A snackbar requested while detached is shown once, when a view next attaches.
     */
    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackbar(text)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<PreferencesView>(
            "showSnackbar", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: PreferencesView) {
            view.showSnackbar(text)
        }
    }


    override fun showPolicy(show: Boolean) {
        val command = ShowPolicyCommand(show)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showPolicy(show)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowPolicyCommand(val show: Boolean) : ViewCommand<PreferencesView>(
            "showPolicy", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: PreferencesView) {
            view.showPolicy(show)
        }
    }

    /**
     * This command carries no data beyond its tag.
     */
    override fun refreshRouteList() {
        val command = RefreshRouteListCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.refreshRouteList()
        }

        viewCommands.afterApply(command)
    }

    inner class RefreshRouteListCommand : ViewCommand<PreferencesView>(
            "refreshRouteList",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: PreferencesView) {
            view.refreshRouteList()
        }
    }

    /**
     * This method follows the same queue, deliver and dequeue steps, written without blank lines.
     */
    override fun showPaymentSetting(show: Boolean) {
        val command = ShowPaymentSettingCommand(show)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showPaymentSetting(show)
        }
        viewCommands.afterApply(command)
    }


    inner class ShowPaymentSettingCommand(val show: Boolean) : ViewCommand<PreferencesView>(
            "showPaymentSetting",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: PreferencesView) {
            view.showPaymentSetting(show)
        }
    }

    override fun showOptionsSelection(show: Boolean) {
        val command = ShowOptionsSelectionCommand(show)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showOptionsSelection(show)
        }
        viewCommands.afterApply(command)
    }


    inner class ShowOptionsSelectionCommand(val show: Boolean) : ViewCommand<PreferencesView>(
            "showOptionsSelection",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: PreferencesView) {
            view.showOptionsSelection(show)
        }
    }

    override fun showPaymentType(type: String) {
        val command = ShowPaymentTypeCommand(type)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showPaymentType(type)
        }
        viewCommands.afterApply(command)
    }


    inner class ShowPaymentTypeCommand(val type: String) : ViewCommand<PreferencesView>(
            "showPaymentType",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: PreferencesView) {
            view.showPaymentType(type)
        }
    }
}
