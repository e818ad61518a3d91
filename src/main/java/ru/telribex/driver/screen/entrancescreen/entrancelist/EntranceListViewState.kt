/*
 * Implements EntranceListView by turning each call into a command object and forwarding it to the
 * attached views. Every method follows one order: build the command, pass it to
 * viewCommands.beforeApply, return if no view is attached, call the same method on each view, then
 * call viewCommands.afterApply. All commands use OneExecutionStateStrategy. That strategy keeps a
 * command queued from beforeApply until afterApply removes it, so a call made while detached is
 * held and delivered once a view attaches. The inner classes store the arguments needed for that
 * later delivery.
 */
package ru.telribex.driver.screen.entrancescreen.entrancelist

import androidx.annotation.StringRes
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.ServiceInfo

/**
 * Callers use this object as the view. It holds the command queue and also implements
 * EntranceListView, so each call either reaches real views or waits for one.
 */
class `EntranceListView$$State` : MvpViewState<EntranceListView>(), EntranceListView {
    override fun showProgressDialog(enabled: Boolean) {
        val command =
            ShowProgressDialogCommand(
                enabled
            )
        // beforeApply runs before the view check, so the command is queued even when no view
        // exists. That queued command is what a later view receives.
        viewCommands.beforeApply(command)

        // Returning here skips afterApply and leaves the command queued. For example,
        // showProgressDialog(true) called while detached is applied when the next view attaches.
        if (hasNotView()) return
        // Several views may be attached, and each gets the same call with the same argument.
        for (view in views) {
            view.showProgressDialog(enabled)
        }
        // afterApply runs only after every view has had the call. It removes the command so it is
        // not applied again on reattach.
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps this same list reference, not a copy.
     */
    override fun showListServices(serviceInfoList: List<ServiceInfo>) {
        val command =
            ShowListServicesCommand(
                serviceInfoList
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in views) {
            view.showListServices(serviceInfoList)
        }
        viewCommands.afterApply(command)
    }

    override fun startWorkActivity() {
        // Even argument-free calls create a new command each time, so two calls made while
        // detached queue two separate navigations.
        val command = StartWorkActivityCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in views) {
            view.startWorkActivity()
        }
        viewCommands.afterApply(command)
    }

    override fun startEntranceRegistrationActivity() {
        val command = StartEntranceRegistrationActivityCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in views) {
            view.startEntranceRegistrationActivity()
        }
        viewCommands.afterApply(command)
    }

    /**
     * serviceId is forwarded unchanged; no range check is made, so 0 or a negative value also
     * reaches the view.
     */
    override fun startEditActivity(serviceId: Long) {
        val command =
            StartEditActivityCommand(
                serviceId
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in views) {
            view.startEditActivity(serviceId)
        }
        viewCommands.afterApply(command)
    }

    /**
     * textResID is a string resource id; this class only passes it on and never reads it.
     */
    override fun showToast(textResID: Int) {
        val command =
            ShowToastCommand(
                textResID
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in views) {
            view.showToast(textResID)
        }
        viewCommands.afterApply(command)
    }

    override fun showNetworkStateDialog() {
        val command = ShowNetworkStateDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in views) {
            view.showNetworkStateDialog()
        }
        viewCommands.afterApply(command)
    }

    override fun showPasswordDialog(password: String) {
        val command =
            ShowPasswordDialogCommand(
                password
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in views) {
            view.showPasswordDialog(password)
        }
        viewCommands.afterApply(command)
    }

    override fun showSMSDialog(phone: String) {
        val command =
            ShowSMSDialogCommand(phone)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in views) {
            view.showSMSDialog(phone)
        }
        viewCommands.afterApply(command)
    }

    override fun showError(@StringRes message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        for (view in views) {
            view.showError(message)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each inner command pairs a tag equal to the view method name with OneExecutionStateStrategy.
     * Its apply repeats the call on a given view, which is the path for queued delivery; the loops
     * above are the direct path.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean) :
        ViewCommand<EntranceListView>("showProgressDialog",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: EntranceListView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class ShowListServicesCommand(val serviceInfoList: List<ServiceInfo>) :
        ViewCommand<EntranceListView>("showListServices",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: EntranceListView) {
            view.showListServices(serviceInfoList)
        }
    }

    inner class StartWorkActivityCommand :
        ViewCommand<EntranceListView>("startWorkActivity",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: EntranceListView) {
            view.startWorkActivity()
        }
    }

    inner class StartEntranceRegistrationActivityCommand :
        ViewCommand<EntranceListView>("startEntranceRegistrationActivity",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: EntranceListView) {
            view.startEntranceRegistrationActivity()
        }
    }

    inner class StartEditActivityCommand(val serviceId: Long) :
        ViewCommand<EntranceListView>("startEditActivity",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: EntranceListView) {
            view.startEditActivity(serviceId)
        }
    }

    inner class ShowToastCommand(@param:StringRes val textResID: Int) :
        ViewCommand<EntranceListView>("showToast",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: EntranceListView) {
            view.showToast(textResID)
        }
    }

    inner class ShowNetworkStateDialogCommand :
        ViewCommand<EntranceListView>("showNetworkStateDialog",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: EntranceListView) {
            view.showNetworkStateDialog()
        }
    }

    inner class ShowPasswordDialogCommand(val password: String) :
        ViewCommand<EntranceListView>("showPasswordDialog",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: EntranceListView) {
            view.showPasswordDialog(password)
        }
    }

    inner class ShowSMSDialogCommand(val phone: String) :
        ViewCommand<EntranceListView>("showSMSDialog",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: EntranceListView) {
            view.showSMSDialog(phone)
        }
    }

    /**
     * message is a string resource id, matching the showError parameter in the interface.
     */
    inner class ShowErrorCommand(@param:StringRes val message: Int) :
        ViewCommand<EntranceListView>("showError",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: EntranceListView) {
            view.showError(message)
        }
    }
}
