/*
 * Declares what a presenter can ask the free order list screen to do: show orders, toggle a
 * progress dialog and signal readiness, each delivered once.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.freeorders

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.order.list.freeorders.FreeOrder

interface FreeOrderListView: MvpView {

    @OneExecution
    fun showFreeOrderList(orderList: List<FreeOrder>)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun onPresenterReady()
}
