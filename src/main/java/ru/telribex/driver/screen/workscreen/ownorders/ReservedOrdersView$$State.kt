package ru.telribex.driver.screen.workscreen.ownorders

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrder

/**
 * This stands in for the view. Each call records a command, forwards it to attached views, then
 * lets the strategy decide whether to keep it.
 */
open class `ReservedOrdersView$$State` : MvpViewState<ReservedOrdersView>(), ReservedOrdersView {
    override fun showOwnOrderList(orderListResponse: List<OwnOrder>) {
        val command = ShowOwnOrderListCommand(orderListResponse)
        // The command is recorded before the view check, so with no view attached it stays queued
        // for the next attach.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        // Every attached view receives the call; afterApply then keeps only this latest list
        // command so views that attach later receive it again.
        views.forEach { view -> view.showOwnOrderList(orderListResponse) }

        viewCommands.afterApply(command)
    }

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view -> view.showProgressDialog(enabled) }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the list reference so it can be delivered to a view that attaches later.
     */
    inner class ShowOwnOrderListCommand(
        @JvmField val orderListResponse: List<OwnOrder>
    ) : ViewCommand<ReservedOrdersView>("showOwnOrderList", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ReservedOrdersView) {
            view.showOwnOrderList(orderListResponse)
        }
    }

    inner class ShowProgressDialogCommand(
        @JvmField val enabled: Boolean
    ) : ViewCommand<ReservedOrdersView>("showProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ReservedOrdersView) {
            view.showProgressDialog(enabled)
        }
    }
}
