/*
 * Declares what a presenter can ask the income screen to show: statistics with a currency, a
 * transaction count, a balance, progress indicators, a snackbar, or the balance fragment. Every
 * method is marked one-execution, so a call made while no view is attached is delivered once when
 * one attaches.
 */
package ru.telribex.driver.screen.income

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.Balance
import ru.telribex.driver.data.entity.workshift.WorkerStatistics

interface IncomeView : MvpView {
    @OneExecution
    fun showSnackbar(textResID: Int)

    /**
     * Both arguments are nullable, so an implementation must handle null statistics or currency.
     */
    @OneExecution
    fun showStats(workerStatistics: WorkerStatistics?, currency: String?)

    @OneExecution
    fun showTransactionCount(count: String?)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showPBarIncome(flag: Boolean)

    @OneExecution
    fun showPBarTransactions(flag: Boolean)

    @OneExecution
    fun showPBarBalance(show: Boolean, clickable: Boolean)

    @OneExecution
    fun showBalance(balance: Balance?)

    @OneExecution
    fun showBalanceFragment()
}
