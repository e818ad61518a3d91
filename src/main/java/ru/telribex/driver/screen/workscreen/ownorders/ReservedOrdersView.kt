package ru.telribex.driver.screen.workscreen.ownorders

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrder

interface ReservedOrdersView : MvpView {
    /**
     * Each call is delivered to a view once and is not replayed when a view reattaches.
     */
    @OneExecution
    fun showOwnOrderList(orderListResponse: List<OwnOrder>)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)
}
