/*
 * Gives Moxy a new BalanceView$$State to serve as BalancePresenter's view state.
 */
package ru.telribex.driver.screen.income.balance

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `BalancePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `BalanceView$$State`()
}
