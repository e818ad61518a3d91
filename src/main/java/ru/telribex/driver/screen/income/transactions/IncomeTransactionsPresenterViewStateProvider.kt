/*
 * Gives Moxy the IncomeTransactionsView$$State object that records the commands sent to the view.
 */
package ru.telribex.driver.screen.income.transactions

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `IncomeTransactionsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IncomeTransactionsView$$State`()
    }
}
