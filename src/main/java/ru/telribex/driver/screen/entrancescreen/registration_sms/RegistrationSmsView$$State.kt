/*
 * Moxy view state for the SMS registration screen: each view call is wrapped in a ViewCommand,
 * handed to viewCommands and then forwarded to every attached view. All commands use
 * OneExecutionStateStrategy. This strategy queues a command in beforeApply and drops it in
 * afterApply. A call made while no view is attached waits in the queue and is replayed when a view
 * attaches. A call that reaches attached views is not replayed again. All seven methods follow the
 * same pattern.
 */
package ru.telribex.driver.screen.entrancescreen.registration_sms

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `RegistrationSmsView$$State` : MvpViewState<RegistrationSmsView>(), RegistrationSmsView {

    /**
     * Each command keeps its arguments so that a queued call can be replayed later with the same
     * values. Its name string matches the view method it invokes.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean)
        : ViewCommand<RegistrationSmsView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationSmsView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class ShowCodeFrameCommand
        : ViewCommand<RegistrationSmsView>("showCodeFrame", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationSmsView) {
            view.showCodeFrame()
        }
    }

    inner class ShowBackButtonCommand(val flag: Boolean)
        : ViewCommand<RegistrationSmsView>("showBackButton", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationSmsView) {
            view.showBackButton(flag)
        }
    }

    inner class ShowPrivatePolicyCommand(val html: String)
        : ViewCommand<RegistrationSmsView>("showPrivatePolicy", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationSmsView) {
            view.showPrivatePolicy(html)
        }
    }

    inner class StartWorkActivityCommand
        : ViewCommand<RegistrationSmsView>("startWorkActivity", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationSmsView) {
            view.startWorkActivity()
        }
    }

    /**
     * message is an Int because RegistrationSmsView.showError declares it that way.
     */
    inner class ShowErrorCommand(val message: Int)
        : ViewCommand<RegistrationSmsView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationSmsView) {
            view.showError(message)
        }
    }

    inner class ShowDriverExistAlertCommand
        : ViewCommand<RegistrationSmsView>("showDriverExistAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationSmsView) {
            view.showDriverExistAlert()
        }
    }


    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        // beforeApply has to run before the early return, or a call made with no view attached
        // would be lost instead of queued.
        viewCommands.beforeApply(command)
        // When no view is attached, returning here skips afterApply, so the command stays queued
        // for replay.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProgressDialog(enabled)
        }
        // Removing the command after delivery stops it from running again when a view re-attaches.
        viewCommands.afterApply(command)
    }

    override fun showCodeFrame() {
        val command = ShowCodeFrameCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showCodeFrame()
        }
        viewCommands.afterApply(command)
    }

    override fun showBackButton(flag: Boolean) {
        val command = ShowBackButtonCommand(flag)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showBackButton(flag)
        }
        viewCommands.afterApply(command)
    }

    override fun showPrivatePolicy(html: String) {
        val command = ShowPrivatePolicyCommand(html)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showPrivatePolicy(html)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Navigation follows the same queue-and-replay rule, so a call made while detached starts the
     * work screen on the next attach.
     */
    override fun startWorkActivity() {
        val command = StartWorkActivityCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.startWorkActivity()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(message)
        }
        viewCommands.afterApply(command)
    }

    override fun showDriverExistAlert() {
        val command = ShowDriverExistAlertCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showDriverExistAlert()
        }
        viewCommands.afterApply(command)
    }
}
