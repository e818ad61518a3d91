/*
 * Declares what the weekly income screen can be told: an integer error message, statistics, the
 * report list, a page of report data, a progress toggle and a ready signal. Each call is shown
 * once and is not replayed to views that attach later.
 */
package ru.telribex.driver.screen.income.earnings.weekly

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.workshift.WorkerReport
import ru.telribex.driver.data.entity.workshift.WorkerReportData
import ru.telribex.driver.data.entity.workshift.WorkerStatistics

interface IncomeWeekView : MvpView {
    @OneExecution
    fun showError(message: Int)

    @OneExecution
    fun showStats(workerStatistics: WorkerStatistics, currency: String)

    @OneExecution
    fun showReport(reportList: MutableList<WorkerReport>, currency: String)

    @OneExecution
    fun showPage(workerReportData: WorkerReportData?)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun onPresenterReady()
}
