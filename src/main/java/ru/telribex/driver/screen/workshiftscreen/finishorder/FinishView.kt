/*
 * Declares the calls a presenter makes on the order-finishing screen. Every method is marked
 * @OneExecution, so Moxy delivers each call once to an attached view, and if no view is attached
 * it holds the call until one attaches.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface FinishView : MvpView {

    @OneExecution
    fun closeFinishFragment(orderId: String?, showRatingRequest: Boolean)

    @OneExecution
    fun updateBottomControlState(key: Int, isEnabled: Boolean)

    @OneExecution
    fun showAssignedOrder(orderId: String?)

    @OneExecution
    fun showCashlessPaymentFail()

    @OneExecution
    fun stopCashlessTimer()

    @OneExecution
    fun showOrderInfo(stage: Int, orderId: String?)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun sayFinishScreenText(text: String)

    @OneExecution
    fun startSendRouteService(orderId: String?)

    /**
     * There are two showSnackbar overloads: this one takes a string resource ID, and the next one
     * takes text that is already formed.
     */
    @OneExecution
    fun showSnackbar(textResID: Int)

    @OneExecution
    fun showSnackbar(text: String)

    @OneExecution
    fun showTaximeter()

    @OneExecution
    fun showOwnOrderList(orderId: String?, showRatingRequest: Boolean)

    @OneExecution
    fun showNetworkError(resource: Int, code: String)

    @OneExecution
    fun showFailedAmountDialog(amount: String?)

    @OneExecution
    fun showFeedbackDialog(orderId: String?)

    @OneExecution
    fun showSbpDialog(url: String)

}
