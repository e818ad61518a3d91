/*
 * Gives Moxy a fresh IncomeView$$State to record and replay commands for IncomePresenter's view.
 */
package ru.telribex.driver.screen.income

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `IncomePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `IncomeView$$State`()
    }
}
