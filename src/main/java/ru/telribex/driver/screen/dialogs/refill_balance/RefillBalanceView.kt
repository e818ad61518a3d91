package ru.telribex.driver.screen.dialogs.refill_balance

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.screen.base.ScreenState

/**
 * Each command is OneExecution, so a view that attaches later gets no replay of a hint, URL or
 * screen state already shown.
 */
interface RefillBalanceView : MvpView {

    @OneExecution
    fun showScreenState(screenState: ScreenState)

    @OneExecution
    fun showRefillUrl(url: String)

    @OneExecution
    fun showPriceEditHint(hint: String)
}
