/*
 * Implements WithdrawView as a buffering proxy for the presenter. Each method wraps its arguments
 * in a command, records it with viewCommands, and forwards the call to every attached view. Every
 * command uses OneExecutionStateStrategy. Under that strategy a command delivered to live views is
 * dropped afterwards. A command issued with no view attached stays queued until a view attaches
 * and receives it once. This keeps snackbars, dialogs and results from replaying after a screen is
 * rebuilt.
 */
package ru.telribex.driver.screen.income.withdraw

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.workshift.Withdraw
import ru.telribex.driver.data.entity.workshift.WithdrawLimit

class `WithdrawView$$State` : MvpViewState<WithdrawView>(),WithdrawView {

    override fun showCurrentDriver(currentDriver: CurrentDriver) {
        val command = ShowCurrentDriverCommand(currentDriver)
        // beforeApply queues the command before the view check, so a call made with no view
        // attached is not lost.
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, so the command stays queued for the next view that
        // attaches.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showCurrentDriver(currentDriver)
        }
        // afterApply lets the strategy remove the command now that the attached views have
        // received it.
        viewCommands.afterApply(command)
    }

    override fun showProgressDialog(enabled: Boolean) {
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

    override fun showSnackbar(textResID: Int) {
        val command = ShowSnackbarCommand(textResID)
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
     * A null balance is passed through unchanged; the presenter has already replaced a null
     * currency.
     */
    override fun showBalance(balance: Double?, currency: String) {
        val command = ShowBalanceCommand(balance, currency)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showBalance(balance, currency)
        }
        viewCommands.afterApply(command)
    }

    override fun showSuccessWithdraw(success: Boolean, limit: WithdrawLimit?) {
        val command = ShowSuccessWithdrawCommand(success, limit)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSuccessWithdraw(success, limit)
        }
        viewCommands.afterApply(command)
    }

    override fun showWithdrawList(withdrawList: MutableList<Withdraw>) {
        // The command keeps a reference to the list rather than a copy, so a deferred replay shows
        // the list's contents at that time.
        val command = ShowWithdrawListCommand(withdrawList)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showWithdrawList(withdrawList)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each command stores the call's arguments so the queue can replay the call later. The string
     * tag names the view method, and the strategy class decides how long the command is kept.
     */
    inner class ShowCurrentDriverCommand(val currentDriver: CurrentDriver) : ViewCommand<WithdrawView>(
            "showCurrentDriver", OneExecutionStateStrategy::class.java) {
        override fun apply(view: WithdrawView) {
            view.showCurrentDriver(currentDriver)
        }
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<WithdrawView>(
            "showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: WithdrawView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class ShowSnackbarCommand(val textResID: Int) : ViewCommand<WithdrawView>(
            "showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: WithdrawView) {
            view.showSnackbar(textResID)
        }
    }

    inner class ShowBalanceCommand(val balance: Double?, val currency: String) : ViewCommand<WithdrawView>(
            "showBalance", OneExecutionStateStrategy::class.java) {
        override fun apply(view: WithdrawView) {
            view.showBalance(balance, currency)
        }
    }

    inner class ShowSuccessWithdrawCommand(val success: Boolean, val limit: WithdrawLimit?) : ViewCommand<WithdrawView>(
            "showSuccessWithdraw", OneExecutionStateStrategy::class.java) {
        override fun apply(view: WithdrawView) {
            view.showSuccessWithdraw(success, limit)
        }
    }

    inner class ShowWithdrawListCommand(val withdrawList: MutableList<Withdraw>) : ViewCommand<WithdrawView>(
            "showWithdrawList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: WithdrawView) {
            view.showWithdrawList(withdrawList)
        }
    }


}
