/*
 * Stands between the presenter and any attached registration screens. Each view call is wrapped in
 * a command, handed to the command queue, forwarded to every attached view, then marked applied.
 * Under the one-execution strategy, a command issued while no view is attached waits in the queue
 * and runs once when a view attaches. A command that already ran is dropped after afterApply. Each
 * nested command stores its arguments so a delayed replay uses the values from the original call.
 */
package ru.telribex.driver.screen.entrancescreen.registration_with_domain

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Состояние View [RegistrationDomainView]
 */

class `RegistrationDomainView$$State` : MvpViewState<RegistrationDomainView>(), RegistrationDomainView {

    override fun startWorkActivity() {
        val command = StartWorkActivityCommand()
        // beforeApply comes before the view check so the command is queued even with nothing
        // attached; the early return skips afterApply and leaves it pending.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        // Every attached view receives the call, not just the first.
        for (view in views) {
            view.startWorkActivity()
        }
        // afterApply lets the one-execution strategy remove the command so a later attach does not
        // run it again.
        viewCommands.afterApply(command)
    }

    override fun startEntranceListActivity() {
        val command = StartEntranceListActivityCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.startEntranceListActivity()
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

    override fun showProgressDialog(enabled: Boolean) {
        // True and false are queued as separate commands, so a show then hide sent while detached
        // replay in that order.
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

    /**
     * Queued like any other command, so a restart requested while detached still runs on the next
     * attach.
     */
    override fun restartActivity() {
        val command = RestartActivityCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.restartActivity()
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
     * The tag string names the command and the strategy class decides its queue handling; apply
     * replays the call on one view.
     */
    inner class StartWorkActivityCommand : ViewCommand<RegistrationDomainView>("startWorkActivity", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: RegistrationDomainView) {
            mvpView.startWorkActivity()
        }
    }

    inner class StartEntranceListActivityCommand : ViewCommand<RegistrationDomainView>("startEntranceListActivity", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: RegistrationDomainView) {
            mvpView.startEntranceListActivity()
        }
    }

    /**
     * The flag is kept as a field so a replay after attach passes the same value.
     */
    inner class ShowBackButtonCommand(@JvmField val flag: Boolean) : ViewCommand<RegistrationDomainView>("showBackButton", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: RegistrationDomainView) {
            mvpView.showBackButton(flag)
        }
    }

    inner class ShowProgressDialogCommand(@JvmField val enabled: Boolean) : ViewCommand<RegistrationDomainView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RegistrationDomainView) {
            mvpView.showProgressDialog(enabled)
        }
    }

    inner class ShowErrorCommand(@JvmField val message: Int) : ViewCommand<RegistrationDomainView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RegistrationDomainView) {
            mvpView.showError(message)
        }
    }

    inner class ShowDriverExistAlertCommand : ViewCommand<RegistrationDomainView>("showDriverExistAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RegistrationDomainView) {
            mvpView.showDriverExistAlert()
        }
    }

    inner class RestartActivityCommand : ViewCommand<RegistrationDomainView>("restartActivity", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RegistrationDomainView) {
            mvpView.restartActivity()
        }
    }

    /**
     * Holds the whole HTML so a pending policy page survives until a view attaches.
     */
    inner class ShowPrivatePolicyCommand(@JvmField val html: String) : ViewCommand<RegistrationDomainView>("showPrivatePolicy", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RegistrationDomainView) {
            mvpView.showPrivatePolicy(html)
        }
    }

}
