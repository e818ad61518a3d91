/*
 * Stands between OrderDetailPresenter and its attached views by wrapping every view method as a
 * command that Moxy's command queue records before it is applied. If no view is attached, the
 * method returns after queuing and the command waits there. Otherwise the command runs on every
 * attached view, and afterApply lets the strategy drop it. All commands use
 * OneExecutionStateStrategy, so each is delivered once, either right away or to the next view that
 * attaches.
 */
package ru.telribex.driver.screen.income.earnings.detail_data

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.transactions.OrderDataInfo

class `OrderDetailView$$State` : MvpViewState<OrderDetailView>(), OrderDetailView {
    /**
     * beforeApply must come before the early return so the command is queued even when delivery is
     * skipped. The other show methods follow the same three steps.
     */
    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        // views can hold more than one attached view; each gets the same call with the same
        // arguments.
        for (view in views) {
            view.showError(message)
        }

        viewCommands.afterApply(command)
    }

    override fun showAddresses(pointList: List<Point>) {
        val command = ShowAddressesCommand(pointList)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAddresses(pointList)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Progress toggles are one-shot too. A show and a hide queued while detached are both
     * delivered, in that order, when a view attaches.
     */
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

    override fun showFirstBlock(date: String, summaryCost: String?, currency: String?) {
        val command = ShowFirstBlockCommand(date, summaryCost, currency)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showFirstBlock(date, summaryCost, currency)
        }

        viewCommands.afterApply(command)
    }

    override fun showOrderData(orderDetailData: OrderDataInfo, currency: String) {
        val command = ShowOrderDataCommand(orderDetailData, currency)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showOrderData(orderDetailData, currency)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command keeps the list reference without copying it, so a delayed delivery sees the list
     * as it is at delivery time.
     */
    override fun showTrack(trackList: MutableList<Point>) {
        val command = ShowTrackCommand(trackList)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showTrack(trackList)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each command class captures the arguments of one call and replays them in apply. The string
     * is the command tag, and the class is the strategy the queue uses to keep or drop it.
     */
    inner class ShowErrorCommand constructor(val message: Int) : ViewCommand<OrderDetailView>("showError", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OrderDetailView) {
            view.showError(message)
        }
    }

    inner class ShowProgressDialogCommand constructor(val enabled: Boolean) : ViewCommand<OrderDetailView>("showProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OrderDetailView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class ShowAddressesCommand constructor(val pointList: List<Point>) : ViewCommand<OrderDetailView>("showAddresses", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OrderDetailView) {
            view.showAddresses(pointList)
        }
    }

    /**
     * summaryCost and currency stay nullable here and reach the view unchanged.
     */
    inner class ShowFirstBlockCommand constructor(val date: String, val summaryCost: String?, val currency: String?) : ViewCommand<OrderDetailView>("showFirstBlock", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OrderDetailView) {
            view.showFirstBlock(date, summaryCost, currency)
        }
    }

    inner class ShowOrderDataCommand constructor(val orderDetailData: OrderDataInfo, val currency: String) : ViewCommand<OrderDetailView>("showOrderData", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OrderDetailView) {
            view.showOrderData(orderDetailData, currency)
        }
    }

    /**
     * apply is what the queue calls when it delivers a waiting showTrack to a newly attached view.
     */
    inner class ShowTrackCommand constructor(val trackList: MutableList<Point>) : ViewCommand<OrderDetailView>("showTrack", OneExecutionStateStrategy::class.java) {

        override fun apply(view: OrderDetailView) {
            view.showTrack(trackList)
        }
    }

}
