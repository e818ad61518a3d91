/*
 * Declares the calls a presenter uses to drive the order offer screen: loading indicators, route
 * points, client, cost, timer, control buttons and navigation. Each method carries @OneExecution.
 * With Moxy, a call reaches an attached view once, or it is held and delivered once when a view
 * attaches.
 */
package ru.telribex.driver.screen.orderofferscreen

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.Status
import ru.telribex.driver.data.entity.order.delivery.Cart
import ru.telribex.driver.data.entity.profile.Profile

/**
 * Extends MvpView so Moxy can route calls through OrderOfferView$$State. Any method added here
 * needs a matching override there, or that concrete class will not compile.
 */
interface OrderOfferView : MvpView {
    @OneExecution
    fun showProgressDialog(enabled: Boolean)
    @OneExecution
    fun showOrderLoading(enabled: Boolean)
    @OneExecution
    fun showCustomProgressDialog(enabled: Boolean, text: String)
    @OneExecution
    fun showAddresses(pointList: List<Point>, timeToClient: String?, disToClient: String?, timeOrder: String?, disOrder: String?, showDestinationInfo: Boolean)
    @OneExecution
    fun hideCost()
    @OneExecution
    fun showCart(cart: Cart?)
    @OneExecution
    fun showClient(name: String, rating: Float)
    @OneExecution
    fun showPhone(phone: String, canShowNumber: Boolean)
    @OneExecution
    fun onStartCalling(phone: String)
    @OneExecution
    fun showComment(comment: String?)
    @OneExecution
    fun showSummaryCost(isFix: Boolean, cost: String, distance: String, paymentType: String, currency: String)
    @OneExecution
    fun showPayment(paymentType: String)
    @OneExecution
    fun showTariffAndPayType(params: List<IHasId>)
    @OneExecution
    fun showTimer(sec: Int)
    @OneExecution
    fun sendRouteList(uri: String)
    /**
     * Takes a MutableList, so no copy is made on the way through the view state.
     */
    @OneExecution
    fun setTimeToClient(timeToClientList: MutableList<Int>)
    @OneExecution
    fun beginOrder()
    @OneExecution
    fun showSnackbar(textResId: Int)
    @OneExecution
    fun showTimeToClient(show: Boolean)
    @OneExecution
    fun back(text: String)
    @OneExecution
    fun closeOffer()
    @OneExecution
    fun showControlButtons(profile: Profile, status: Status, positiveText: Int, negativeText: Int)
    @OneExecution
    fun showError(message: Int)
    @OneExecution
    fun showOrderTitle(date: String, number: String)

}
