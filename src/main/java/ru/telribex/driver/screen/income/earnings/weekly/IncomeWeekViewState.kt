/*
 * Sits between a presenter and its IncomeWeekView instances and implements the same interface, so
 * calls can be made whether or not a view is attached. Each method wraps its arguments in a
 * command, passes it to the command queue, forwards the call to every attached view and then marks
 * it applied. The inner command classes hold the arguments so the queue can replay them. Every
 * command uses the one-execution strategy, so a call made while no view is attached waits in the
 * queue and is delivered once when a view attaches.
 */
package ru.telribex.driver.screen.income.earnings.weekly

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.workshift.WorkerReport
import ru.telribex.driver.data.entity.workshift.WorkerReportData
import ru.telribex.driver.data.entity.workshift.WorkerStatistics

class `IncomeWeekView$$State` :
    MvpViewState<IncomeWeekView>(),
    IncomeWeekView {

    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        // beforeApply must run before the view check because it is what queues the command, so the
        // early return below still leaves it to be replayed on attach.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach { it.showError(message) }
        // Calling afterApply after delivery lets the one-execution strategy drop the command, so
        // it is not shown again on the next attach.
        viewCommands.afterApply(command)
    }

    /**
     * This is the replay form of showError; the method name and strategy class tell the queue
     * which call this is and how long to keep it.
     */
    inner class ShowErrorCommand(val message: Int) : ViewCommand<IncomeWeekView>(
        "showError", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IncomeWeekView) {
            view.showError(message)
        }
    }

    override fun showStats(workerStatistics: WorkerStatistics, currency: String) {
        val command = ShowStatsCommand(workerStatistics, currency)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach { it.showStats(workerStatistics, currency) }
        viewCommands.afterApply(command)
    }

    inner class ShowStatsCommand(val workerStatistics: WorkerStatistics, val currency: String) : ViewCommand<IncomeWeekView>(
        "showStats", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IncomeWeekView) {
            view.showStats(workerStatistics, currency)
        }
    }

    /**
     * The command keeps the same list reference, not a copy, so changes made to the list before a
     * queued replay appear in what the view receives.
     */
    override fun showReport(reportList: MutableList<WorkerReport>, currency: String) {
        val command = ShowReportCommand(reportList, currency)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach { it.showReport(reportList, currency) }
        viewCommands.afterApply(command)
    }

    inner class ShowReportCommand(val reportList: MutableList<WorkerReport>, val currency: String) : ViewCommand<IncomeWeekView>(
        "showReport", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IncomeWeekView) {
            view.showReport(reportList, currency)
        }
    }

    override fun showPage(workerReportData: WorkerReportData?) {
        val command = ShowPageCommand(workerReportData)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach { it.showPage(workerReportData) }
        viewCommands.afterApply(command)
    }

    inner class ShowPageCommand(val workerReportData: WorkerReportData?) : ViewCommand<IncomeWeekView>(
        "showPage", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IncomeWeekView) {
            view.showPage(workerReportData)
        }
    }

    /**
     * Each call is queued separately, so showing and then hiding the dialog while detached replays
     * both calls in order on attach.
     */
    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach { it.showProgressDialog(enabled) }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<IncomeWeekView>(
        "showProgressDialog", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IncomeWeekView) {
            view.showProgressDialog(enabled)
        }
    }

    override fun onPresenterReady() {
        val command = OnPresenterReadyCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        views.forEach { it.onPresenterReady() }
        viewCommands.afterApply(command)
    }

    inner class OnPresenterReadyCommand : ViewCommand<IncomeWeekView>(
        "onPresenterReady", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IncomeWeekView) {
            view.onPresenterReady()
        }
    }
}
