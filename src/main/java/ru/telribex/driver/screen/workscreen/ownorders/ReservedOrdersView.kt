package ru.telribex.driver.screen.workscreen.ownorders

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrder

interface ReservedOrdersView : MvpView {
    /**
     * The latest list is kept and delivered again when a view reattaches.
     */
    @AddToEndSingle
    fun showOwnOrderList(orderListResponse: List<OwnOrder>)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)
}
