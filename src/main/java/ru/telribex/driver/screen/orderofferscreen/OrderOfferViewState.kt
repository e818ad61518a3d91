/*
 * Sends each OrderOfferView call to the attached views and records it in Moxy's command queue, so
 * a call made with no view attached is replayed later. Every override follows the same order: wrap
 * the arguments in a ViewCommand, pass it to viewCommands.beforeApply, return if no view is
 * attached, call the method on each attached view, then pass the same command to
 * viewCommands.afterApply. Each inner command class stores the arguments and applies them again
 * through apply when Moxy restores state to a newly attached view. All commands use
 * OneExecutionStateStrategy, matching the @OneExecution annotations on the interface.
 */
package ru.telribex.driver.screen.orderofferscreen

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.Status
import ru.telribex.driver.data.entity.order.delivery.Cart
import ru.telribex.driver.data.entity.profile.Profile

/**
 * Inherits views, hasNotView and viewCommands from MvpViewState, and every override below uses
 * them. Code holding this state calls these overrides in place of a concrete view.
 */
class `OrderOfferView$$State` : MvpViewState<OrderOfferView>(), OrderOfferView {
    /**
     * Shared flow, shown here: if onStartCalling is called with a phone string while a view is
     * attached, the command is queued, that view is called, and afterApply lets the one-execution
     * strategy drop the command. With no view attached, the early return leaves the command queued
     * for replay.
     */
    override fun onStartCalling(phone: String) {
        val command = OnStartCallingCommand(phone)
        // beforeApply has to run before the view check. Otherwise a call made while no view is
        // attached would be lost instead of queued.
        viewCommands.beforeApply(command)

        // Returning here also skips afterApply, so the command stays in the queue until a view
        // attaches and Moxy applies it through OnStartCallingCommand.apply.
        if (hasNotView()) return

        // views can hold more than one attached view, and each one gets the same arguments.
        for (element in views) {
            element.onStartCalling(phone)
        }
        // Runs only after every view has been called. This lets the strategy remove the command,
        // so a later attach does not repeat it.
        viewCommands.afterApply(command)
    }

    /**
     * If a true call and then a false call are queued while no view is attached, both replay in
     * that order, because each call creates a separate command.
     */
    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showProgressDialog(enabled)
        }
        viewCommands.afterApply(command)
    }

    override fun showOrderLoading(enabled: Boolean) {
        val command = ShowOrderLoadingCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showOrderLoading(enabled)
        }
        viewCommands.afterApply(command)
    }

    /**
     * enabled and text travel together in one command, so a replay shows the same text that came
     * with the dialog state.
     */
    override fun showCustomProgressDialog(enabled: Boolean, text: String) {
        val command = ShowCustomProgressDialogCommand(enabled, text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showCustomProgressDialog(enabled, text)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The six arguments go into ShowAddressesCommand in call order. The nullable time and distance
     * strings pass through as null with no checks here.
     */
    override fun showAddresses(pointList: List<Point>, timeToClient: String?, disToClient: String?, timeOrder: String?, disOrder: String?, showDestinationInfo: Boolean) {
        val command = ShowAddressesCommand(pointList, timeToClient, disToClient, timeOrder, disOrder, showDestinationInfo)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showAddresses(pointList, timeToClient, disToClient, timeOrder, disOrder, showDestinationInfo)
        }
        viewCommands.afterApply(command)
    }

    /**
     * HideCostCommand has no fields, so each call creates an empty command that exists only to be
     * queued and replayed.
     */
    override fun hideCost() {
        val command = HideCostCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.hideCost()
        }
        viewCommands.afterApply(command)
    }

    /**
     * A null cart is forwarded as is, both live and on replay, and this class never tests it.
     */
    override fun showCart(cart: Cart?) {
        val command = ShowCartCommand(cart)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showCart(cart)
        }
        viewCommands.afterApply(command)
    }

    override fun showClient(name: String, rating: Float) {
        val command = ShowClientCommand(name, rating)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showClient(name, rating)
        }
        viewCommands.afterApply(command)
    }

    override fun showPhone(phone: String, canShowNumber: Boolean) {
        val command = ShowPhoneCommand(phone, canShowNumber)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showPhone(phone, canShowNumber)
        }
        viewCommands.afterApply(command)
    }

    override fun showComment(comment: String?) {
        val command = ShowCommentCommand(comment)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showComment(comment)
        }
        viewCommands.afterApply(command)
    }

    /**
     * isFix and the four strings reach the view exactly as passed, with no formatting of cost,
     * distance or currency here.
     */
    override fun showSummaryCost(isFix: Boolean, cost: String, distance: String, paymentType: String, currency: String) {
        val command = ShowSummaryCostCommand(isFix, cost, distance, paymentType, currency)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showSummaryCost(isFix, cost, distance, paymentType, currency)
        }
        viewCommands.afterApply(command)
    }

    override fun showPayment(paymentType: String) {
        val command = ShowPaymentCommand(paymentType)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showPayment(paymentType)
        }
        viewCommands.afterApply(command)
    }

    /**
     * params is stored by reference in the command, so the view receives the list as it stands
     * when apply runs.
     */
    override fun showTariffAndPayType(params: List<IHasId>) {
        val command = ShowTariffAndPayTypeCommand(params)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showTariffAndPayType(params)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each call becomes its own command. If several calls arrive while no view is attached, all of
     * them replay in call order on attach, not just the last one.
     */
    override fun showTimer(sec: Int) {
        val command = ShowTimerCommand(sec)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showTimer(sec)
        }
        viewCommands.afterApply(command)
    }

    override fun sendRouteList(uri: String) {
        val command = SendRouteListCommand(uri)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.sendRouteList(uri)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Forwards timeToClientList to each view without reading or copying it.
     */
    override fun setTimeToClient(timeToClientList: MutableList<Int>) {
        val command = SetTimeToClientCommand(timeToClientList)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.setTimeToClient(timeToClientList)
        }
        viewCommands.afterApply(command)
    }

    override fun beginOrder() {
        val command = BeginOrderCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.beginOrder()
        }
        viewCommands.afterApply(command)
    }

    /**
     * textResId is an Int passed straight through, and nothing here checks it.
     */
    override fun showSnackbar(textResId: Int) {
        val command = ShowSnackbarCommand(textResId)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showSnackbar(textResId)
        }
        viewCommands.afterApply(command)
    }

    override fun showTimeToClient(show: Boolean) {
        val command = ShowTimeToClientCommand(show)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showTimeToClient(show)
        }
        viewCommands.afterApply(command)
    }

    /**
     * back and closeOffer follow the same flow, so a navigation call made while no view is
     * attached still runs once on the next attach.
     */
    override fun back(text: String) {
        val command = BackCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.back(text)
        }
        viewCommands.afterApply(command)
    }

    override fun closeOffer() {
        val command = CloseOfferCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.closeOffer()
        }
        viewCommands.afterApply(command)
    }

    /**
     * profile and status are kept as object references in ShowControlButtonsCommand, together with
     * the two Int arguments.
     */
    override fun showControlButtons(profile: Profile, status: Status, positiveText: Int, negativeText: Int) {
        val command = ShowControlButtonsCommand(profile, status, positiveText, negativeText)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showControlButtons(profile, status, positiveText, negativeText)
        }
        viewCommands.afterApply(command)
    }

    override fun showError(message: Int) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showError(message)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Last override. A new OrderOfferView method needs another override in this shape plus an
     * inner command class below.
     */
    override fun showOrderTitle(date: String, number: String) {
        val command = ShowOrderTitleCommand(date, number)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (element in views) {
            element.showOrderTitle(date, number)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the argument for a delayed showProgressDialog. The string given to ViewCommand is the
     * command's tag, and OneExecutionStateStrategy sets how the queue treats it.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<OrderOfferView>(
            "showProgressDialog",
            OneExecutionStateStrategy::class.java
    ){
        /**
         * Moxy calls this when it replays the queue to an attached view, repeating the original
         * call with the stored value.
         */
        override fun apply(view: OrderOfferView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class ShowOrderLoadingCommand(val enabled: Boolean) : ViewCommand<OrderOfferView>(
            "showOrderLoading",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showOrderLoading(enabled)
        }
    }

    inner class ShowCustomProgressDialogCommand(val enabled: Boolean, val text: String) : ViewCommand<OrderOfferView>(
            "showCustomProgressDialog",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showCustomProgressDialog(enabled, text)
        }
    }

    /**
     * Fields match the showAddresses parameters one for one, including the four nullable strings,
     * so a replay reproduces the exact call.
     */
    inner class ShowAddressesCommand(val pointList: List<Point>, val timeToClient: String?, val disToClient: String?, val timeOrder: String?, val disOrder: String?, val showDestinationInfo: Boolean) : ViewCommand<OrderOfferView>(
            "showAddresses",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showAddresses(pointList, timeToClient, disToClient, timeOrder, disOrder, showDestinationInfo)
        }
    }

    /**
     * Takes no constructor parameters because hideCost takes none. BeginOrderCommand and
     * CloseOfferCommand are built the same way.
     */
    inner class HideCostCommand : ViewCommand<OrderOfferView>(
            "hideCost",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.hideCost()
        }
    }

    inner class ShowCartCommand(val cart: Cart?) : ViewCommand<OrderOfferView>(
            "showCart",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showCart(cart)
        }
    }

    inner class ShowClientCommand(val name: String, val rating: Float) : ViewCommand<OrderOfferView>(
            "showClient",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showClient(name, rating)
        }
    }

    inner class ShowPhoneCommand(val phone: String, val canShowNumber: Boolean) : ViewCommand<OrderOfferView>(
            "showPhone",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showPhone(phone, canShowNumber)
        }
    }

    /**
     * Placed among the commands in a different order from the overrides. The order has no effect,
     * since each override names its command class directly.
     */
    inner class OnStartCallingCommand(val phone: String) : ViewCommand<OrderOfferView>(
            "onStartCalling",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.onStartCalling(phone)
        }
    }

    inner class ShowCommentCommand(val comment: String?) : ViewCommand<OrderOfferView>(
            "showComment",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showComment(comment)
        }
    }

    inner class ShowSummaryCostCommand(val isFix: Boolean, val cost: String, val distance: String, val paymentType: String, val currency: String) : ViewCommand<OrderOfferView>(
            "showSummaryCost",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showSummaryCost(isFix, cost, distance, paymentType, currency)
        }
    }

    inner class ShowPaymentCommand(val paymentType: String) : ViewCommand<OrderOfferView>(
            "showPayment",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showPayment(paymentType)
        }
    }

    /**
     * The view gets whatever IHasId objects the caller passed, in the same list.
     */
    inner class ShowTariffAndPayTypeCommand(val params: List<IHasId>) : ViewCommand<OrderOfferView>(
            "showTariffAndPayType",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showTariffAndPayType(params)
        }
    }

    /**
     * One command per showTimer call, each carrying its own sec value.
     */
    inner class ShowTimerCommand(val sec: Int) : ViewCommand<OrderOfferView>(
            "showTimer",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showTimer(sec)
        }
    }

    inner class SendRouteListCommand(val uri: String) : ViewCommand<OrderOfferView>(
            "sendRouteList",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.sendRouteList(uri)
        }
    }

    /**
     * Holds the MutableList object itself, so any changes made to it after the call and before
     * replay are visible when apply runs.
     */
    inner class SetTimeToClientCommand(val timeToClientList: MutableList<Int>) : ViewCommand<OrderOfferView>(
            "setTimeToClient",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.setTimeToClient(timeToClientList)
        }
    }

    inner class BeginOrderCommand : ViewCommand<OrderOfferView>(
            "beginOrder",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.beginOrder()
        }
    }

    inner class ShowSnackbarCommand(val textResId: Int) : ViewCommand<OrderOfferView>(
            "showSnackbar",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showSnackbar(textResId)
        }
    }

    inner class ShowTimeToClientCommand(val show: Boolean) : ViewCommand<OrderOfferView>(
            "showTimeToClient",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showTimeToClient(show)
        }
    }

    inner class BackCommand(val text: String) : ViewCommand<OrderOfferView>(
            "back",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.back(text)
        }
    }

    inner class CloseOfferCommand : ViewCommand<OrderOfferView>(
            "closeOffer",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.closeOffer()
        }
    }

    /**
     * apply passes profile, status and the two Int values back in their original order. Swapping
     * positiveText and negativeText here would swap them only on replay.
     */
    inner class ShowControlButtonsCommand(val profile: Profile, val status: Status, val positiveText: Int, val negativeText: Int) : ViewCommand<OrderOfferView>(
            "showControlButtons",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showControlButtons(profile, status, positiveText, negativeText)
        }
    }

    inner class ShowErrorCommand(val message: Int) : ViewCommand<OrderOfferView>(
            "showError",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: OrderOfferView) {
            view.showError(message)
        }
    }

    /**
     * Last command class. date and number are plain strings forwarded without parsing.
     */
    inner class ShowOrderTitleCommand(val date: String, val number: String) : ViewCommand<OrderOfferView>(
            "showOrderTitle",
            OneExecutionStateStrategy::class.java
    ){
        /**
         * Replay path for showOrderTitle, used when the call happened with no view attached.
         */
        override fun apply(view: OrderOfferView) {
            view.showOrderTitle(date, number)
        }
    }
}
