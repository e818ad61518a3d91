/*
 * Commands BalancePresenter sends to the balance screen. Each is OneExecution, so Moxy delivers a
 * call once and does not replay it when a view reattaches.
 */
package ru.telribex.driver.screen.income.balance

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.screen.base.ScreenState

interface BalanceView : MvpView {

    @OneExecution
    fun checkCards(flag: Boolean, card: String?)

    @OneExecution
    fun showBalance(balance: String, currency: String?)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showRefillButton(flag: Boolean)

    @OneExecution
    fun showScreenState(screenState: ScreenState)

    @OneExecution
    fun showSnackbar(textResID: Int)

    @OneExecution
    fun showWebPage(url: String?, readyToCardBinding: Boolean, isRefillBalanceSession: Boolean = false)
}
