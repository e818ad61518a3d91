/*
 * Declares the calls the presenter makes on the order-info screen, covering addresses, client,
 * cart, costs, phone, options and edit controls, plus one-off events such as calling or closing
 * the point code input. OrderInfoView$$State implements the same methods, and each method's
 * annotation decides how that state queues the call.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.order.Options
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.delivery.Cart

interface OrderInfoView : MvpView {

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showAddresses(pointList: List<Point>)

    @OneExecution
    fun showClientData(clientFio: String, averageRating: Float)

    @OneExecution
    fun showCart(cart: Cart, costWithDiscount: Double, bonusValue: Double?)

    @OneExecution
    fun showComment(comment: String?)

    @OneExecution
    fun showEditButtons(allowEditCost: Boolean, allowEditAddresses: Boolean)

    @OneExecution
    fun showOptions(optionsList: List<Options>)

    @OneExecution
    fun showOrderTitle(date: String, number: String)

    @OneExecution
    fun showPhone(phone: String?, canShowNumber: Boolean)

    @OneExecution
    fun onOrderUpdated()

    @OneExecution
    fun onPointCodeInputClose(success: Boolean)

    @OneExecution
    fun onStartCalling(phone: String?)

    @OneExecution
    fun showTariffAndPayType(params: List<IHasId>)

    @OneExecution
    fun showPaymentType(paymentType: String)

    @OneExecution
    fun openTransportContract(orderId: String)

    @OneExecution
    fun showSnackbar(textResID: Int)

    @OneExecution
    fun showSummaryCost(
        isFix: Boolean,
        cost: String,
        currency: String,
        time: String,
        distance: String
    )
}
