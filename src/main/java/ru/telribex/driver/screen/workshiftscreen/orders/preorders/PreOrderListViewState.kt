/*
 * Implements PreOrderListView by wrapping each call in a command, recording it in viewCommands and
 * forwarding it to every attached view. The one-execution strategy keeps a command only until it
 * has been delivered once, so a call made while no view is attached waits for the next view.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.preorders

import kotlin.Pair

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.order.list.preorders.PreOrder
import ru.telribex.driver.data.entity.workshift.Parking

class `PreOrderListView$$State` : MvpViewState<PreOrderListView>(), PreOrderListView {

    /**
     * apply lets a recorded command be replayed on a view that attaches later.
     */
    inner class ShowOrderListCommand(
        val orderList: List<PreOrder>,
        val parkingList: List<Parking>,
        val filterList: List<String?>,
        val filterCost: Pair<Double, Double>?
    ) : ViewCommand<PreOrderListView>("showOrderList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PreOrderListView) = view.showOrderList(
            orderList,
            parkingList,
            filterList,
            filterCost
        )
    }

    override fun showOrderList(
        orderList: List<PreOrder>,
        parkingList: List<Parking>,
        filterList: List<String?>,
        filterCost: Pair<Double, Double>?
    ) {
        val command = ShowOrderListCommand(
            orderList,
            parkingList,
            filterList,
            filterCost
        )
        // Recording happens before the view check, so a call made with no view attached is queued
        // rather than lost.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showOrderList(command.orderList, command.parkingList, command.filterList, command.filterCost) }
        // Running afterApply after delivery lets the strategy remove the command that was just
        // delivered.
        viewCommands.afterApply(command)
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<PreOrderListView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PreOrderListView) = view.showProgressDialog(enabled)
    }

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        // Same order as showOrderList: record, return if no view, deliver, then let the strategy
        // discard the command.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProgressDialog(command.enabled) }
        viewCommands.afterApply(command)
    }

}
