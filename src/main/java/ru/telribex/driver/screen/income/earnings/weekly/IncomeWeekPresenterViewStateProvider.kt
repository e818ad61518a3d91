/*
 * Supplies a fresh IncomeWeekView$$State as the view state for IncomeWeekPresenter.
 */
package ru.telribex.driver.screen.income.earnings.weekly

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `IncomeWeekPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IncomeWeekView$$State`()
    }
}
