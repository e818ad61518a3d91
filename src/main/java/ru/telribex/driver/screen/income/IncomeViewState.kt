/*
 * Implements the view interface as a proxy. Each method wraps its arguments in an inner command
 * object, hands it to the view-command queue, calls the same method on every attached view, then
 * reports the command as applied. All commands use the one-execution strategy, under which the
 * queue keeps a command from beforeApply until afterApply. A call made while no view is attached
 * therefore stays queued, is replayed through the command's apply when a view attaches, and is
 * then dropped. Adding a view method needs both an override here and a matching command class.
 */
package ru.telribex.driver.screen.income

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.Balance
import ru.telribex.driver.data.entity.workshift.WorkerStatistics

// Forwards each call to the attached views and records it as a command for the view state.
class `IncomeView$$State` : MvpViewState<IncomeView>(), IncomeView {

    /**
     * The command is built before any view is checked, so the queue can hold the resource id even
     * when no view can take it now.
     */
    override fun showSnackbar(textResID: Int) {
        val command = ShowSnackbarCommand(textResID)
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, which leaves the command queued for the next view that
        // attaches; with views present it is shown at once instead.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackbar(textResID)
        }

        // Marks delivery done; under the one-execution strategy this removes the command, so a
        // later reattach does not show the snackbar again.
        viewCommands.afterApply(command)
    }

    /**
     * Captures the argument for deferred replay; the name string labels the command and the
     * strategy class decides how long the queue keeps it.
     */
    inner class ShowSnackbarCommand internal constructor(val textResID: Int) :
        ViewCommand<IncomeView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        /**
         * Runs when the view state replays a queued command to a newly attached view.
         */
        override fun apply(view: IncomeView) {
            view.showSnackbar(textResID)
        }
    }

    /**
     * Statistics and currency travel in one command, so a replay shows them as a pair even when
     * either is null.
     */
    override fun showStats(workerStatistics: WorkerStatistics?, currency: String?) {
        val command = ShowStatsCommand(workerStatistics, currency)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showStats(workerStatistics, currency)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowStatsCommand internal constructor(
        val workerStatistics: WorkerStatistics?,
        val currency: String?
    ) : ViewCommand<IncomeView>("showStats", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IncomeView) {
            view.showStats(workerStatistics, currency)
        }
    }

    /**
     * The count arrives already formatted as a string and is passed on unchanged.
     */
    override fun showTransactionCount(count: String?) {
        val command = ShowTransactionCountCommand(count)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showTransactionCount(count)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowTransactionCountCommand internal constructor(val count: String?) :
        ViewCommand<IncomeView>("showTransactionCount", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IncomeView) {
            view.showTransactionCount(count)
        }
    }

    /**
     * While detached, a true followed by a false are both kept and replayed in call order, so the
     * dialog ends up hidden.
     */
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

    inner class ShowProgressDialogCommand internal constructor(val enabled: Boolean) :
        ViewCommand<IncomeView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IncomeView) {
            view.showProgressDialog(enabled)
        }
    }

    /**
     * Follows the same order as the other methods: queue the command, return if detached, notify
     * each view, then mark it applied.
     */
    override fun showPBarIncome(flag: Boolean) {
        val command = ShowPBarIncomeCommand(flag)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showPBarIncome(flag)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowPBarIncomeCommand internal constructor(val flag: Boolean) :
        ViewCommand<IncomeView>("showPBarIncome", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IncomeView) {
            view.showPBarIncome(flag)
        }
    }

    /**
     * The transactions indicator has its own command, so its flag is queued and replayed
     * separately from the income and balance indicators.
     */
    override fun showPBarTransactions(flag: Boolean) {
        val command = ShowPBarTransactionsCommand(flag)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showPBarTransactions(flag)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowPBarTransactionsCommand internal constructor(val flag: Boolean) :
        ViewCommand<IncomeView>("showPBarTransactions", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IncomeView) {
            view.showPBarTransactions(flag)
        }
    }

    /**
     * Both flags are stored in one command, so a replay restores them together rather than one
     * without the other.
     */
    override fun showPBarBalance(show: Boolean, clickable: Boolean) {
        val command = ShowPBarBalanceCommand(show, clickable)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showPBarBalance(show, clickable)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowPBarBalanceCommand internal constructor(
        val show: Boolean,
        val clickable: Boolean
    ) : ViewCommand<IncomeView>("showPBarBalance", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IncomeView) {
            view.showPBarBalance(show, clickable)
        }
    }

    /**
     * A null balance is queued and replayed like any other value.
     */
    override fun showBalance(balance: Balance?) {
        val command = ShowBalanceCommand(balance)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showBalance(balance)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowBalanceCommand internal constructor(val balance: Balance?) :
        ViewCommand<IncomeView>("showBalance", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IncomeView) {
            view.showBalance(balance)
        }
    }

    /**
     * Carries no arguments; the command exists only so a request made while detached is still
     * delivered once after reattach.
     */
    override fun showBalanceFragment() {
        val command = ShowBalanceFragmentCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showBalanceFragment()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowBalanceFragmentCommand internal constructor() :
        ViewCommand<IncomeView>("showBalanceFragment", OneExecutionStateStrategy::class.java) {
        /**
         * Replay simply repeats the call on the newly attached view.
         */
        override fun apply(view: IncomeView) {
            view.showBalanceFragment()
        }
    }
}
