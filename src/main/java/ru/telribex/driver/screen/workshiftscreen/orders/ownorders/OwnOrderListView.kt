/*
 * Commands the presenter sends to the own-order screen; each uses the one-execution strategy, so a
 * command is held until a view receives it once and is then dropped.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.ownorders

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrder

interface OwnOrderListView : MvpView {

    @OneExecution
    fun showOwnOrderList(orderList: List<OwnOrder>)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun startTaximeter(stage: Int)

    @OneExecution
    fun startOrderOffer(orderId: String, type: String)

}
