/*
 * Commands the pre-order screen accepts: show the filtered list with its filter state, and toggle
 * a progress dialog.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.preorders

import kotlin.Pair

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.order.list.preorders.PreOrder
import ru.telribex.driver.data.entity.workshift.Parking

interface PreOrderListView : MvpView {

    /**
     * Both commands are delivered once under Moxy's one-execution strategy, not replayed to views
     * that attach later.
     */
    @OneExecution
    fun showOrderList(
        orderList: List<PreOrder>,
        parkingList: List<Parking>,
        filterList: List<String?>,
        filterCost: Pair<Double, Double>?
    )

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

}
