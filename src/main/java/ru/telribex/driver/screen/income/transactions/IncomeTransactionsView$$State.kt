/*
 * Records every IncomeTransactionsView call as a Moxy command and sends it on to the attached
 * views. Each override wraps its arguments in a command and passes it to viewCommands.beforeApply.
 * If views are attached, it then calls the same method on each one and passes the command to
 * afterApply. The inner command classes replay a stored call on a single view. All five use
 * OneExecutionStateStrategy, so under Moxy's rules a command is queued only until it has been
 * applied once. It is not replayed to views that attach later.
 */
package ru.telribex.driver.screen.income.transactions

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.workshift.income.WorkerTransactionsReportData

class `IncomeTransactionsView$$State` : MvpViewState<IncomeTransactionsView>(), IncomeTransactionsView {

    override fun initCalendar(currency: String) {
        val command = InitCalendarCommand(currency)
        viewCommands.beforeApply(command)
        // With no view attached, returning here skips afterApply, so the command stays queued in
        // viewCommands and is delivered when a view attaches.
        if (hasNotView()) return

        // More than one view can be attached; each one receives the same arguments.
        views.forEach { it.initCalendar(currency) }
        viewCommands.afterApply(command)
    }

    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showError(message) }
        viewCommands.afterApply(command)
    }

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showProgressDialog(enabled) }
        viewCommands.afterApply(command)
    }

    override fun showPage(data: WorkerTransactionsReportData) {
        val command = ShowPageCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showPage(data) }
        viewCommands.afterApply(command)
    }

    /**
     * The nullable currency is stored and forwarded unchanged, so a null reaches the view as null.
     */
    override fun showTransactionList(data: WorkerTransactionsReportData, currency: String?) {
        val command = ShowTransactionListCommand(data, currency)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showTransactionList(data, currency) }
        viewCommands.afterApply(command)
    }

    /**
     * The string is the command's tag, and the strategy class tells the view-state queue how to
     * keep or drop this command around beforeApply and afterApply.
     */
    inner class InitCalendarCommand(val currency: String) : ViewCommand<IncomeTransactionsView>("initCalendar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IncomeTransactionsView) {
            view.initCalendar(currency)
        }
    }

    inner class ShowErrorCommand(val message: Int) : ViewCommand<IncomeTransactionsView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IncomeTransactionsView) {
            view.showError(message)
        }
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<IncomeTransactionsView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IncomeTransactionsView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class ShowPageCommand(val data: WorkerTransactionsReportData) : ViewCommand<IncomeTransactionsView>("showPage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IncomeTransactionsView) {
            view.showPage(data)
        }
    }

    /**
     * The command keeps both arguments so that a delayed delivery calls the view with exactly the
     * values given to showTransactionList.
     */
    inner class ShowTransactionListCommand(val data: WorkerTransactionsReportData, val currency: String?) : ViewCommand<IncomeTransactionsView>("showTransactionList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IncomeTransactionsView) {
            view.showTransactionList(data, currency)
        }
    }
}
