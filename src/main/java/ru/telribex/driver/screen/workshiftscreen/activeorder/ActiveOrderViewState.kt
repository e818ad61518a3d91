/*
 * Implements ActiveOrderView as a Moxy view state that sits between the presenter and any number
 * of attached views. Each interface call is wrapped in a matching inner command object and handed
 * to the command queue with beforeApply. It is then forwarded directly to every attached view and
 * passed to afterApply. With the one-execution strategy that every command here uses, beforeApply
 * queues the command and afterApply removes it. A call made while views are attached leaves
 * nothing behind; a call made with no view returns early and stays queued until the next view
 * attaches and has it applied once. The views set and the viewCommands queue come from
 * MvpViewState and are shared by all the methods.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile

/**
 * Extends MvpViewState for the queue and the attached-view set, and implements ActiveOrderView so
 * a presenter can hold it as an ordinary view; every override below follows the same four steps
 * shown in beginCall.
 */
class `ActiveOrderView$$State` : MvpViewState<ActiveOrderView>(), ActiveOrderView {

    /**
     * Worked path: the presenter calls beginCall while no view is attached. The command is queued,
     * hasNotView is true and the method returns before afterApply. On the next attach Moxy applies
     * BeginCallCommand once and removes it, so the call action is not repeated on later attaches.
     */
    override fun beginCall(phone: String?) {
        val command = BeginCallCommand(phone)
        // Must run before the view check, because it is the only step that records the call;
        // placed after the early return, calls made with no view attached would be lost.
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, which is what keeps a one-execution command in the
        // queue until a view attaches.
        if (hasNotView()) return

        // Each currently attached view receives the call exactly once, directly and not through
        // the command object.
        views.forEach {
            it.beginCall(phone)
        }

        // Removes the command just delivered, so a view attaching later does not receive it again.
        viewCommands.afterApply(command)
    }

    /**
     * The Int state passes through untouched; its values are defined by the presenter and the
     * view, not by this class.
     */
    override fun changeButtonState(state: Int) {
        val command = ChangeButtonStateCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.changeButtonState(state)
        }

        viewCommands.afterApply(command)
    }

    /**
     * This and changeStageOrderInTaximeter build different command classes with different tags, so
     * queued calls of the two stay separate entries even with the same stage value.
     */
    override fun changeStageOrder(orderStage: Int) {
        val command = ChangeStageOrderCommand(orderStage)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.changeStageOrder(orderStage)
        }

        viewCommands.afterApply(command)
    }

    override fun changeStageOrderInTaximeter(orderStage: Int) {
        val command = ChangeStageOrderInTaximeterCommand(orderStage)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.changeStageOrderInTaximeter(orderStage)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The address list is stored by reference, not copied. If the caller later changes a mutable
     * list behind it, a command still queued for a detached view will deliver the changed
     * contents.
     */
    override fun clickYandexMaps(addresses: List<Point>) {
        val command = ClickYandexMapsCommand(addresses)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.clickYandexMaps(addresses)
        }

        viewCommands.afterApply(command)
    }

    override fun clickYandexNavi(addresses: List<Point>) {
        val command = ClickYandexNaviCommand(addresses)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.clickYandexNavi(addresses)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The coordinate-based navigation calls carry one lat/lon pair, unlike the list-based ones
     * above, so which point is used is decided entirely by the caller.
     */
    override fun clickWazeNavi(lat: Double, lon: Double) {
        val command = ClickWazeNaviCommand(lat, lon)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.clickWazeNavi(lat, lon)
        }

        viewCommands.afterApply(command)
    }

    override fun clickMapsMeNavi(lat: Double, lon: Double) {
        val command = ClickMapsMeNaviCommand(lat, lon)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.clickMapsMeNavi(lat, lon)
        }

        viewCommands.afterApply(command)
    }

    override fun clickTwoGisNavi(lat: Double, lon: Double) {
        val command = ClickTwoGisNaviCommand(lat, lon)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.clickTwoGisNavi(lat, lon)
        }

        viewCommands.afterApply(command)
    }

    override fun clickGoogleNavi(addresses: List<Point>) {
        val command = ClickGoogleNaviCommand(addresses)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.clickGoogleNavi(addresses)
        }

        viewCommands.afterApply(command)
    }

    /**
     * orderId may be null and is forwarded as is; handling of a null id is left to the view.
     */
    override fun clickInteractiveMap(orderId: String?, stage: Int) {
        val command = ClickInteractiveMapCommand(orderId, stage)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.clickInteractiveMap(orderId, stage)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Even with no arguments the call goes through the queue, so a close issued while no view is
     * attached still reaches the next view that attaches.
     */
    override fun closeOrder() {
        val command = CloseOrderCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.closeOrder()
        }

        viewCommands.afterApply(command)
    }

    /**
     * closeOrder and finishOrder are separate commands. If both are called while detached, both
     * stay queued and are applied in call order on attach.
     */
    override fun finishOrder() {
        val command = FinishOrderCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.finishOrder()
        }

        viewCommands.afterApply(command)
    }

    /**
     * hidePrice and hidePriceAndAddress are independent commands, and one-execution does not let
     * either replace the other. Issued while detached, both are replayed in the order they were
     * made.
     */
    override fun hidePrice(hide: Boolean) {
        val command = HidePriceCommand(hide)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hidePrice(hide)
        }

        viewCommands.afterApply(command)
    }

    override fun hidePriceAndAddress(hide: Boolean) {
        val command = HidePriceAndAddressCommand(hide)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hidePriceAndAddress(hide)
        }

        viewCommands.afterApply(command)
    }

    /**
     * All three arguments are captured in one command, so a delayed delivery still hands the view
     * the list, the flag and the stage that belonged together at call time.
     */
    override fun showAddresses(addresses: List<Point>, addressAvailable: Boolean, stage: Int) {
        val command = ShowAddressesCommand(addresses, addressAvailable, stage)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showAddresses(addresses, addressAvailable, stage)
        }

        viewCommands.afterApply(command)
    }

    override fun showCall(enabled: Boolean) {
        val command = ShowCallCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showCall(enabled)
        }

        viewCommands.afterApply(command)
    }

    override fun showChat(enabled: Boolean) {
        val command = ShowChatCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showChat(enabled)
        }

        viewCommands.afterApply(command)
    }

    override fun showCurrency(currency: String?) {
        val command = ShowCurrencyCommand(currency)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showCurrency(currency)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The result code is forwarded unchanged; how it maps to a message is up to the view.
     */
    override fun showNetworkError(result: Int) {
        val command = ShowNetworkErrorCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showNetworkError(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showStop(enabled: Boolean) {
        val command = ShowStopCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showStop(enabled)
        }

        viewCommands.afterApply(command)
    }

    override fun showCancel(enabled: Boolean) {
        val command = ShowCancelCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showCancel(enabled)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Takes preformatted text; the queue logic is identical to showTimePause below even though the
     * argument types differ.
     */
    override fun showTimeWait(timeWait: String?) {
        val command = ShowTimeWaitCommand(timeWait)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showTimeWait(timeWait)
        }

        viewCommands.afterApply(command)
    }

    override fun showTimePause(timeWait: Long) {
        val command = ShowTimePauseCommand(timeWait)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showTimePause(timeWait)
        }

        viewCommands.afterApply(command)
    }

    override fun showTimeAll(timeAll: String?) {
        val command = ShowTimeAllCommand(timeAll)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showTimeAll(timeAll)
        }

        viewCommands.afterApply(command)
    }

    override fun showDisAll(disAll: String?) {
        val command = ShowDisAllCommand(disAll)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showDisAll(disAll)
        }

        viewCommands.afterApply(command)
    }

    override fun showPause(isVisible: Boolean) {
        val command = ShowPauseCommand(isVisible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showPause(isVisible)
        }

        viewCommands.afterApply(command)
    }

    override fun showPayment(payment: String?) {
        val command = ShowPaymentCommand(payment)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showPayment(payment)
        }

        viewCommands.afterApply(command)
    }

    override fun showPrice(textLeft: String?, textRight: String?) {
        val command = ShowPriceCommand(textLeft, textRight)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showPrice(textLeft, textRight)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each call is its own one-shot command. A true followed by a false issued while detached are
     * both queued and applied in that order, so the view ends with the dialog hidden after briefly
     * showing it.
     */
    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showProgressDialog(enabled)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Example: showTime(title, null, color) while detached queues a ShowTimeCommand holding all
     * three values. The null time is kept and passed to the view unchanged on attach.
     */
    override fun showTime(title: Int, time: String?, color: Int) {
        val command = ShowTimeCommand(title, time, color)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showTime(title, time, color)
        }

        viewCommands.afterApply(command)
    }

    override fun showOrderInfo(stage: Int, orderId: String?) {
        val command = ShowOrderInfoCommand(stage, orderId)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showOrderInfo(stage, orderId)
        }

        viewCommands.afterApply(command)
    }

    /**
     * textResID is passed through as an Int; resolving it to text happens in the view.
     */
    override fun showSnackbar(textResID: Int) {
        val command = ShowSnackbarCommand(textResID)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showSnackbar(textResID)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A parameterless command; issued while detached, the view still receives it once on attach.
     */
    override fun setNaviIsShown() {
        val command = SetNaviIsShownCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.setNaviIsShown()
        }

        viewCommands.afterApply(command)
    }

    /**
     * profile and cost are both nullable and stored as given. A queued SpeakCommand keeps its
     * Profile reference until it is applied to a view.
     */
    override fun speak(profile: Profile?, cost: String?) {
        val command = SpeakCommand(profile, cost)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.speak(profile, cost)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Follows the same queue, forward and remove sequence as every other method; nothing is
     * recorded after delivery.
     */
    override fun rePushEvent() {
        val command = RePushEventCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.rePushEvent()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Command classes are inner, so each instance also holds a reference to this view state
     * alongside its arguments. The first constructor argument is a tag equal to the method name.
     * The strategy class tells the queue to keep the command only until it has been applied once.
     */
    inner class BeginCallCommand(val phone: String?)
        : ViewCommand<ActiveOrderView>("beginCall", OneExecutionStateStrategy::class.java) {
        /**
         * Called by Moxy when a queued command is delivered to a newly attached view; it repeats
         * the original call with the stored argument.
         */
        override fun apply(view: ActiveOrderView) {
            view.beginCall(phone)
        }
    }

    inner class ChangeButtonStateCommand(val state: Int)
        : ViewCommand<ActiveOrderView>("changeButtonState", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.changeButtonState(state)
        }
    }

    inner class ChangeStageOrderCommand(val orderStage: Int)
        : ViewCommand<ActiveOrderView>("changeStageOrder", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.changeStageOrder(orderStage)
        }
    }

    inner class ChangeStageOrderInTaximeterCommand(val orderStage: Int)
        : ViewCommand<ActiveOrderView>("changeStageOrderInTaximeter", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.changeStageOrderInTaximeter(orderStage)
        }
    }

    /**
     * Holds the same list reference that clickYandexMaps received.
     */
    inner class ClickYandexMapsCommand(val addresses: List<Point>)
        : ViewCommand<ActiveOrderView>("clickYandexMaps", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.clickYandexMaps(addresses)
        }
    }

    inner class ClickYandexNaviCommand(val addresses: List<Point>)
        : ViewCommand<ActiveOrderView>("clickYandexNavi", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.clickYandexNavi(addresses)
        }
    }

    /**
     * Latitude and longitude are kept as two separate Double fields and passed back in the same
     * order.
     */
    inner class ClickWazeNaviCommand(val lat: Double, val lon: Double)
        : ViewCommand<ActiveOrderView>("clickWazeNavi", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.clickWazeNavi(lat, lon)
        }
    }

    inner class ClickMapsMeNaviCommand(val lat: Double, val lon: Double)
        : ViewCommand<ActiveOrderView>("clickMapsMeNavi", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.clickMapsMeNavi(lat, lon)
        }
    }

    inner class ClickTwoGisNaviCommand(val lat: Double, val lon: Double)
        : ViewCommand<ActiveOrderView>("clickTwoGisNavi", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.clickTwoGisNavi(lat, lon)
        }
    }

    inner class ClickGoogleNaviCommand(val addresses: List<Point>)
        : ViewCommand<ActiveOrderView>("clickGoogleNavi", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.clickGoogleNavi(addresses)
        }
    }

    /**
     * Stores the nullable orderId together with the stage so both arrive together on delayed
     * delivery.
     */
    inner class ClickInteractiveMapCommand(val orderId: String?, val stage: Int)
        : ViewCommand<ActiveOrderView>("clickInteractiveMap", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.clickInteractiveMap(orderId, stage)
        }
    }

    /**
     * Declared without a parameter list, matching the no-argument construction in closeOrder.
     */
    inner class CloseOrderCommand
        : ViewCommand<ActiveOrderView>("closeOrder", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.closeOrder()
        }
    }

    inner class FinishOrderCommand
        : ViewCommand<ActiveOrderView>("finishOrder", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.finishOrder()
        }
    }

    inner class HidePriceCommand(val hide: Boolean)
        : ViewCommand<ActiveOrderView>("hidePrice", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.hidePrice(hide)
        }
    }

    inner class HidePriceAndAddressCommand(val hide: Boolean)
        : ViewCommand<ActiveOrderView>("hidePriceAndAddress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.hidePriceAndAddress(hide)
        }
    }

    /**
     * The field order matches showAddresses, which apply relies on to pass the values back
     * positionally.
     */
    inner class ShowAddressesCommand(val addresses: List<Point>, val addressAvailable: Boolean, val stage: Int)
        : ViewCommand<ActiveOrderView>("showAddresses", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showAddresses(addresses, addressAvailable, stage)
        }
    }

    inner class ShowCallCommand(val enabled: Boolean)
        : ViewCommand<ActiveOrderView>("showCall", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showCall(enabled)
        }
    }

    inner class ShowChatCommand(val enabled: Boolean)
        : ViewCommand<ActiveOrderView>("showChat", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showChat(enabled)
        }
    }

    inner class ShowCurrencyCommand(val currency: String?)
        : ViewCommand<ActiveOrderView>("showCurrency", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showCurrency(currency)
        }
    }

    inner class ShowNetworkErrorCommand(val result: Int)
        : ViewCommand<ActiveOrderView>("showNetworkError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showNetworkError(result)
        }
    }

    inner class ShowStopCommand(val enabled: Boolean)
        : ViewCommand<ActiveOrderView>("showStop", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showStop(enabled)
        }
    }

    inner class ShowCancelCommand(val enabled: Boolean)
        : ViewCommand<ActiveOrderView>("showCancel", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showCancel(enabled)
        }
    }

    inner class ShowTimeWaitCommand(val timeWait: String?)
        : ViewCommand<ActiveOrderView>("showTimeWait", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showTimeWait(timeWait)
        }
    }

    /**
     * The field keeps the Long type of showTimePause, so no conversion happens between the call
     * and its delivery.
     */
    inner class ShowTimePauseCommand(val timeWait: Long)
        : ViewCommand<ActiveOrderView>("showTimePause", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showTimePause(timeWait)
        }
    }

    inner class ShowTimeAllCommand(val timeAll: String?)
        : ViewCommand<ActiveOrderView>("showTimeAll", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showTimeAll(timeAll)
        }
    }

    inner class ShowDisAllCommand(val disAll: String?)
        : ViewCommand<ActiveOrderView>("showDisAll", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showDisAll(disAll)
        }
    }

    inner class ShowPauseCommand(val isVisible: Boolean)
        : ViewCommand<ActiveOrderView>("showPause", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showPause(isVisible)
        }
    }

    inner class ShowPaymentCommand(val payment: String?)
        : ViewCommand<ActiveOrderView>("showPayment", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showPayment(payment)
        }
    }

    inner class ShowPriceCommand(val textLeft: String?, val textRight: String?)
        : ViewCommand<ActiveOrderView>("showPrice", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showPrice(textLeft, textRight)
        }
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean)
        : ViewCommand<ActiveOrderView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showProgressDialog(enabled)
        }
    }

    /**
     * Holds the nullable time between the two Int values, matching the order of showTime's
     * parameters.
     */
    inner class ShowTimeCommand(val title: Int, val time: String?, val color: Int)
        : ViewCommand<ActiveOrderView>("showTime", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showTime(title, time, color)
        }
    }

    inner class ShowOrderInfoCommand(val stage: Int, val orderId: String?)
        : ViewCommand<ActiveOrderView>("showOrderInfo", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showOrderInfo(stage, orderId)
        }
    }

    inner class ShowSnackbarCommand(val textResID: Int)
        : ViewCommand<ActiveOrderView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.showSnackbar(textResID)
        }
    }

    /**
     * Carries no data; applying it only calls setNaviIsShown on the view.
     */
    inner class SetNaviIsShownCommand
        : ViewCommand<ActiveOrderView>("setNaviIsShown", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.setNaviIsShown()
        }
    }

    /**
     * Keeps both nullable values as received, including null, for delivery to the view.
     */
    inner class SpeakCommand(val profile: Profile?, val cost: String?)
        : ViewCommand<ActiveOrderView>("speak", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.speak(profile, cost)
        }
    }

    /**
     * The last command class; like the others, it is tagged with its method name and uses the
     * one-execution strategy.
     */
    inner class RePushEventCommand
        : ViewCommand<ActiveOrderView>("rePushEvent", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ActiveOrderView) {
            view.rePushEvent()
        }
    }

}
