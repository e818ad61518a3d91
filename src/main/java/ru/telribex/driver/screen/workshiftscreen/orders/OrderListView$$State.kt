/*
 * Sits between OrderListPresenter and any attached OrderListView, wrapping each call in a command
 * handled by Moxy's one-execution strategy. The command is sent to every attached view and then
 * dropped. If no view is attached, the command stays queued, and a view that attaches later
 * receives it once.
 */
package ru.telribex.driver.screen.workshiftscreen.orders

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `OrderListView$$State` : MvpViewState<OrderListView>(), OrderListView {

    override fun allowCreateOrder(allowed: Boolean) {
        val command = AllowCreateOrderCommand( allowed)
        // The command is queued before the view check so it is kept when no view is attached;
        // afterApply runs only after the command has been delivered.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.allowCreateOrder(allowed)
        }

        viewCommands.afterApply(command)
    }

    inner class AllowCreateOrderCommand internal constructor(val allowed: Boolean) : ViewCommand<OrderListView>("allowCreateOrder", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderListView) {
            view.allowCreateOrder(allowed)
        }
    }

    override fun showPriceDistrict(show: Boolean) {
        val command = ShowPriceDistrictCommand( show)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showPriceDistrict(show)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowPriceDistrictCommand internal constructor(val show: Boolean) : ViewCommand<OrderListView>("showPriceDistrict", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderListView) {
            view.showPriceDistrict(show)
        }
    }

}
