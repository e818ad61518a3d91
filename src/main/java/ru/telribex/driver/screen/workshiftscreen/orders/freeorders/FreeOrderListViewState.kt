/*
 * Sits between the presenter and any attached FreeOrderListView, and turns each call into a
 * command object before passing it on. Every method first hands its command to viewCommands. If no
 * view is attached it returns early; otherwise it calls each attached view and then marks the
 * command as applied. Under the one-execution strategy a command is held from beforeApply until
 * afterApply, so a call made while no view is attached stays pending and is applied once a view
 * attaches.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.freeorders

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.order.list.freeorders.FreeOrder

class `FreeOrderListView$$State` : MvpViewState<FreeOrderListView>(), FreeOrderListView {

    override fun showFreeOrderList(orderList: List<FreeOrder>) {
        val command = ShowFreeOrderListCommand(orderList)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showFreeOrderList(orderList) }

        viewCommands.afterApply(command)
    }

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showProgressDialog(enabled) }

        viewCommands.afterApply(command)
    }

    override fun onPresenterReady() {
        val command = OnPresenterReadyCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onPresenterReady() }

        viewCommands.afterApply(command)
    }

    /**
     * Each command stores its arguments so that apply can replay the call on a view that attaches
     * later.
     */
    inner class ShowFreeOrderListCommand(val orderList: List<FreeOrder>): ViewCommand<FreeOrderListView>("showFreeOrderList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FreeOrderListView) = view.showFreeOrderList(orderList)
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean): ViewCommand<FreeOrderListView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FreeOrderListView) = view.showProgressDialog(enabled)
    }

    inner class OnPresenterReadyCommand(): ViewCommand<FreeOrderListView>("onPresenterReady", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FreeOrderListView) = view.onPresenterReady()
    }
}
