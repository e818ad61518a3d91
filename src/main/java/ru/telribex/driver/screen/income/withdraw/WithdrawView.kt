/*
 * Lists the calls WithdrawPresenter makes on the withdrawal screen. Each is marked @OneExecution,
 * so Moxy delivers it once and does not replay it when a view reattaches.
 */
package ru.telribex.driver.screen.income.withdraw

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.workshift.Withdraw
import ru.telribex.driver.data.entity.workshift.WithdrawLimit

interface WithdrawView : MvpView {
    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    /**
     * Takes an Int, since ErrorUtils supplies its error text as resource ids.
     */
    @OneExecution
    fun showSnackbar(textResID: Int)

    @OneExecution
    fun showBalance(balance: Double?, currency: String)

    @OneExecution
    fun showSuccessWithdraw(success: Boolean, limit: WithdrawLimit?)

    @OneExecution
    fun showWithdrawList(withdrawList: MutableList<Withdraw>)

    @OneExecution
    fun showCurrentDriver(currentDriver: CurrentDriver)

}
