/*
 * Declares the calls a presenter makes on the income transactions screen. Every method is marked
 * @OneExecution, so each call is delivered once, even if no view is attached when it is made.
 */
package ru.telribex.driver.screen.income.transactions

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.workshift.income.WorkerTransactionsReportData

interface IncomeTransactionsView : MvpView {

    @OneExecution
    fun initCalendar(currency: String)

    @OneExecution
    fun showError(message: Int)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showPage(data: WorkerTransactionsReportData)

    @OneExecution
    fun showTransactionList(data: WorkerTransactionsReportData, currency: String?)
}
