/*
 * Stands in for the view on the presenter side: each interface call is wrapped in a command,
 * recorded in viewCommands and forwarded to every attached view. All four methods follow the same
 * steps, beforeApply, then delivery, then afterApply. The command classes hold the arguments, so a
 * call made while no view is attached can be applied later through apply().
 */
package ru.telribex.driver.screen.workshiftscreen.orders.ownorders

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrder

open class `OwnOrderListView$$State`: MvpViewState<OwnOrderListView>(), OwnOrderListView {

    override fun showOwnOrderList(orderList: List<OwnOrder>) {
        val command = ShowOwnOrderListCommand(orderList)
        // With no view attached the method returns after beforeApply, which leaves the command
        // recorded for the next view that attaches.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showOwnOrderList(orderList)
        }

        // Runs only after delivery, so the one-execution strategy can drop the command once it has
        // reached the views.
        viewCommands.afterApply(command)
    }

    /**
     * Carries the list so the call can be replayed on a view that attaches later; the name string
     * and strategy class tell viewCommands how to handle it.
     */
    inner class ShowOwnOrderListCommand(val orderList: List<OwnOrder>) : ViewCommand<OwnOrderListView>("showOwnOrderList", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OwnOrderListView) {
            view.showOwnOrderList(orderList)
        }
    }

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgressDialog(enabled)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<OwnOrderListView>("showProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OwnOrderListView) {
            view.showProgressDialog(enabled)
        }
    }

    override fun startTaximeter(stage: Int) {
        val command = StartTaximeterCommand(stage)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.startTaximeter(stage)
        }

        viewCommands.afterApply(command)
    }

    inner class StartTaximeterCommand(val stage: Int) : ViewCommand<OwnOrderListView>("startTaximeter", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OwnOrderListView) {
            view.startTaximeter(stage)
        }
    }

    override fun startOrderOffer(orderId: String, type: String) {
        val command = StartOrderOfferCommand(orderId, type)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.startOrderOffer(orderId, type)
        }

        viewCommands.afterApply(command)
    }

    inner class StartOrderOfferCommand(val orderId: String, val type: String) : ViewCommand<OwnOrderListView>("startOrderOffer", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OwnOrderListView) {
            view.startOrderOffer(orderId, type)
        }
    }

}
