/*
 * Implements FinishView as a Moxy view state that sits between a presenter and its attached views,
 * so that presenter calls survive a view detaching and reattaching. Each interface method builds a
 * matching inner command that carries its arguments and passes it to viewCommands.beforeApply. It
 * then forwards the call directly to every attached view and finally calls afterApply. Every
 * command uses OneExecutionStateStrategy: beforeApply queues the command and afterApply removes
 * it. As a result, a command either reaches the views at once and is forgotten, or, while no view
 * is attached, stays queued until Moxy replays it through apply on the next attach.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Extends MvpViewState, which supplies the views set, the viewCommands queue and the hasNotView
 * check used by every method below. It implements FinishView so that a presenter can call it
 * exactly as it would call the screen.
 */
class `FinishView$$State` : MvpViewState<FinishView>(),FinishView {

    /**
     * Holds the arguments of one closeFinishFragment call. The tag string and strategy class
     * passed to ViewCommand decide how the queue treats the command, and here, as everywhere in
     * this class, that is OneExecution.
     */
    inner class CloseFinishFragmentCommand(
            val orderId: String?,
            val showRatingRequest: Boolean
        ) : ViewCommand<FinishView>("closeFinishFragment", OneExecutionStateStrategy::class.java) {
            /**
             * apply runs when a queued command is replayed onto a view that attaches later, and it
             * repeats the original call with the stored arguments.
             */
            override fun apply(view: FinishView) {
                view.closeFinishFragment(orderId, showRatingRequest)
            }
        }

    /**
     * Example: with no view attached, the command is queued and the method returns at hasNotView.
     * When a view attaches later, it receives closeFinishFragment once and the command is dropped.
     * With one view attached, that view gets the call directly and afterApply removes the queued
     * copy.
     */
    override fun closeFinishFragment(orderId: String?, showRatingRequest: Boolean) {
            val command = CloseFinishFragmentCommand(orderId, showRatingRequest)
            // beforeApply must run before the hasNotView check. Otherwise a call made while the
            // screen is detached would be lost instead of waiting for the next view.
            viewCommands.beforeApply(command)

            // When no view is attached, return here so the command stays queued and afterApply
            // never runs for it.
            if (hasNotView()) return

            // The call goes straight to each view instead of through command.apply. Both paths
            // invoke the same view method with the same arguments.
            for (view in views) {
                view.closeFinishFragment(orderId, showRatingRequest)
            }

            // afterApply lets the strategy drop the delivered command, so a view that reattaches
            // later does not get it a second time.
            viewCommands.afterApply(command)
        }

    inner class UpdateBottomControlStateCommand(
            val key: Int,
            val isEnabled: Boolean
        ) : ViewCommand<FinishView>("updateBottomControlState", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.updateBottomControlState(key, isEnabled)
            }
        }

    /**
     * key and isEnabled pass through unchanged. Under OneExecution, several calls made while
     * detached each stay queued and are replayed in the order they were made.
     */
    override fun updateBottomControlState(key: Int, isEnabled: Boolean) {
            val command = UpdateBottomControlStateCommand(key, isEnabled)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.updateBottomControlState(key, isEnabled)
            }

            viewCommands.afterApply(command)
        }

    inner class ShowAssignedOrderCommand(
            val orderId: String?
        ) : ViewCommand<FinishView>("showAssignedOrder", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.showAssignedOrder(orderId)
            }
        }

    override fun showAssignedOrder(orderId: String?) {
            val command = ShowAssignedOrderCommand(orderId)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.showAssignedOrder(orderId)
            }

            viewCommands.afterApply(command)
        }

    /**
     * Commands for methods without arguments have no fields, so a new instance per call only
     * records that the call happened.
     */
    inner class ShowCashlessPaymentFailCommand :
            ViewCommand<FinishView>("showCashlessPaymentFail", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.showCashlessPaymentFail()
            }
        }

    override fun showCashlessPaymentFail() {
            val command = ShowCashlessPaymentFailCommand()
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.showCashlessPaymentFail()
            }

            viewCommands.afterApply(command)
        }

    inner class StopCashlessTimerCommand :
            ViewCommand<FinishView>("stopCashlessTimer", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.stopCashlessTimer()
            }
        }

    /**
     * The same queue-then-forward order applies here. A stop made while detached therefore still
     * reaches the next view that attaches.
     */
    override fun stopCashlessTimer() {
            val command = StopCashlessTimerCommand()
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.stopCashlessTimer()
            }

            viewCommands.afterApply(command)
        }

    inner class ShowOrderInfoCommand(
            val stage: Int,
            val orderId: String?
        ) : ViewCommand<FinishView>("showOrderInfo", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.showOrderInfo(stage, orderId)
            }
        }

    /**
     * stage and orderId are stored together, so a replayed command shows the same stage for the
     * same order as the original call.
     */
    override fun showOrderInfo(stage: Int, orderId: String?) {
            val command = ShowOrderInfoCommand(stage, orderId)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.showOrderInfo(stage, orderId)
            }

            viewCommands.afterApply(command)
        }

    inner class ShowProgressDialogCommand(
            val enabled: Boolean
        ) : ViewCommand<FinishView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.showProgressDialog(enabled)
            }
        }

    /**
     * showProgressDialog(true) and showProgressDialog(false) are queued as separate commands. If
     * both happen while detached, both are replayed in order, and the last call replayed is the
     * one the view handles last.
     */
    override fun showProgressDialog(enabled: Boolean) {
            val command = ShowProgressDialogCommand(enabled)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.showProgressDialog(enabled)
            }

            viewCommands.afterApply(command)
        }

    inner class SayFinishScreenTextCommand(
            val text: String
        ) : ViewCommand<FinishView>("sayFinishScreenText", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.sayFinishScreenText(text)
            }
        }

    /**
     * The text is stored as given and replayed unchanged. A call made while detached is spoken
     * only after a view attaches.
     */
    override fun sayFinishScreenText(text: String) {
            val command = SayFinishScreenTextCommand(text)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.sayFinishScreenText(text)
            }

            viewCommands.afterApply(command)
        }

    inner class StartSendRouteServiceCommand(
            val orderId: String?
        ) : ViewCommand<FinishView>("startSendRouteService", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.startSendRouteService(orderId)
            }
        }

    /**
     * orderId may be null, and it is handed to the view as is. This class does not check it.
     */
    override fun startSendRouteService(orderId: String?) {
            val command = StartSendRouteServiceCommand(orderId)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.startSendRouteService(orderId)
            }

            viewCommands.afterApply(command)
        }

    inner class ShowSnackbarCommand(
            val textResID: Int
        ) : ViewCommand<FinishView>("showSnackbar", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.showSnackbar(textResID)
            }
        }

    override fun showSnackbar(textResID: Int) {
            val command = ShowSnackbarCommand(textResID)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.showSnackbar(textResID)
            }

            viewCommands.afterApply(command)
        }

    /**
     * The two showSnackbar overloads each need their own command class, which is why this one is
     * called ShowSnackbar1Command. Both report the same tag "showSnackbar", so the tag alone does
     * not tell which overload queued a command.
     */
    inner class ShowSnackbar1Command(
            val text: String
        ) : ViewCommand<FinishView>("showSnackbar", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.showSnackbar(text)
            }
        }

    /**
     * Mirrors the resource-ID overload above, but stores the ready text instead of an ID.
     */
    override fun showSnackbar(text: String) {
            val command = ShowSnackbar1Command(text)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.showSnackbar(text)
            }

            viewCommands.afterApply(command)
        }

    inner class ShowTaximeterCommand :
            ViewCommand<FinishView>("showTaximeter", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.showTaximeter()
            }
        }

    override fun showTaximeter() {
            val command = ShowTaximeterCommand()
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.showTaximeter()
            }

            viewCommands.afterApply(command)
        }

    inner class ShowOwnOrderListCommand(
            val orderId: String?,
            val showRatingRequest: Boolean
        ) : ViewCommand<FinishView>("showOwnOrderList", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.showOwnOrderList(orderId, showRatingRequest)
            }
        }

    /**
     * showRatingRequest travels with orderId, so a replay after reattaching repeats the same
     * rating choice.
     */
    override fun showOwnOrderList(orderId: String?, showRatingRequest: Boolean) {
            val command = ShowOwnOrderListCommand(orderId, showRatingRequest)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.showOwnOrderList(orderId, showRatingRequest)
            }

            viewCommands.afterApply(command)
        }

    inner class ShowNetworkErrorCommand(
            val resource: Int,
            val code: String
        ) : ViewCommand<FinishView>("showNetworkError", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.showNetworkError(resource, code)
            }
        }

    /**
     * resource and code reach the view exactly as given. Nothing here maps or formats them.
     */
    override fun showNetworkError(resource: Int, code: String) {
            val command = ShowNetworkErrorCommand(resource, code)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.showNetworkError(resource, code)
            }

            viewCommands.afterApply(command)
        }

    inner class ShowFailedAmountDialogCommand(
            val amount: String?
        ) : ViewCommand<FinishView>("showFailedAmountDialog", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.showFailedAmountDialog(amount)
            }
        }

    /**
     * A null amount is queued and forwarded as null, just like a non-null one.
     */
    override fun showFailedAmountDialog(amount: String?) {
            val command = ShowFailedAmountDialogCommand(amount)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.showFailedAmountDialog(amount)
            }

            viewCommands.afterApply(command)
        }

    inner class ShowFeedbackDialogCommand(
            val orderId: String?
        ) : ViewCommand<FinishView>("showFeedbackDialog", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.showFeedbackDialog(orderId)
            }
        }

    /**
     * Follows the same sequence: queue, return early if detached, forward to every view, then
     * release the command.
     */
    override fun showFeedbackDialog(orderId: String?) {
            val command = ShowFeedbackDialogCommand(orderId)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.showFeedbackDialog(orderId)
            }

            viewCommands.afterApply(command)
        }

    inner class ShowSbpDialogCommand(
            val url: String
        ) : ViewCommand<FinishView>("showSbpDialog", OneExecutionStateStrategy::class.java) {
            override fun apply(view: FinishView) {
                view.showSbpDialog(url)
            }
        }

    /**
     * url is a non-null String, so Kotlin rejects a null argument at the call site before any
     * command is built or queued.
     */
    override fun showSbpDialog(url: String) {
            val command = ShowSbpDialogCommand(url)
            viewCommands.beforeApply(command)

            if (hasNotView()) return

            for (view in views) {
                view.showSbpDialog(url)
            }

            viewCommands.afterApply(command)
        }
}
