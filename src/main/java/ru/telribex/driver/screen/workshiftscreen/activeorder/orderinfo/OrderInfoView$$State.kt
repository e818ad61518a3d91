/*
 * Moxy view state for OrderInfoView: the presenter calls these overrides in place of the real
 * view. Each call is wrapped in a command, passed through the shared viewCommands queue, and
 * forwarded to every attached view. Every method runs the same steps in the same order: build the
 * command, beforeApply, return early if no view is attached, forward the call, then afterApply.
 * Every command uses OneExecutionStateStrategy. A call made while no view is attached waits in the
 * queue and is replayed once on the next attach. A call delivered to a live view is dropped from
 * the queue at once.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.order.Options
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.delivery.Cart

// Named the way Moxy looks up the view state of OrderInfoView.
class `OrderInfoView$$State` : MvpViewState<OrderInfoView>(), OrderInfoView {

    /**
     * Every override below copies this template. Keep the order of beforeApply, the view check,
     * forwarding and afterApply in any new method, or replay on reattach will no longer match the
     * other calls.
     */
    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        // Under OneExecutionStateStrategy, beforeApply appends the command to the queue. It has to
        // run before the view check so that a call made while detached is not lost.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, so the command stays queued. Moxy applies it to the
        // next view that attaches and then removes it.
        if (hasNotView()) return
        // Every attached view receives the same arguments. With two views attached, the call runs
        // twice, but the command is still queued and removed only once.
        views.forEach { it.showProgressDialog(enabled) }
        // Under this strategy, afterApply removes the command from the queue, so a call already
        // delivered is not replayed when a view reattaches later.
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps the arguments so Moxy can replay the call. Moxy calls apply on a view that
     * attaches after the call was made, and the name string passed to ViewCommand labels the
     * command in the queue.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean) :
        ViewCommand<OrderInfoView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showProgressDialog(enabled)
        }
    }

    override fun showAddresses(pointList: List<Point>) {
        val command = ShowAddressesCommand(pointList)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // The command stores the list reference as is. If the caller changes that list before a
        // detached view reattaches, the replay shows the changed contents.
        views.forEach { it.showAddresses(pointList) }
        viewCommands.afterApply(command)
    }

    inner class ShowAddressesCommand(val pointList: List<Point>) :
        ViewCommand<OrderInfoView>("showAddresses", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showAddresses(pointList)
        }
    }

    override fun showClientData(clientFio: String, averageRating: Float) {
        val command = ShowClientDataCommand(clientFio, averageRating)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showClientData(clientFio, averageRating) }
        viewCommands.afterApply(command)
    }

    inner class ShowClientDataCommand(val clientFio: String, val averageRating: Float) :
        ViewCommand<OrderInfoView>("showClientData", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showClientData(clientFio, averageRating)
        }
    }

    /**
     * The cart and both amounts travel in one command, so a replay restores them together in a
     * single call rather than piece by piece. A null bonusValue is forwarded unchanged.
     */
    override fun showCart(cart: Cart, costWithDiscount: Double, bonusValue: Double?) {
        val command = ShowCartCommand(cart, costWithDiscount, bonusValue)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showCart(cart, costWithDiscount, bonusValue) }
        viewCommands.afterApply(command)
    }

    inner class ShowCartCommand(
        val cart: Cart,
        val costWithDiscount: Double,
        val bonusValue: Double?
    ) :
        ViewCommand<OrderInfoView>("showCart", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showCart(cart, costWithDiscount, bonusValue)
        }
    }

    override fun showComment(comment: String?) {
        val command = ShowCommentCommand(comment)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showComment(comment) }
        viewCommands.afterApply(command)
    }

    inner class ShowCommentCommand(val comment: String?) :
        ViewCommand<OrderInfoView>("showComment", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showComment(comment)
        }
    }

    override fun showEditButtons(allowEditCost: Boolean, allowEditAddresses: Boolean) {
        val command = ShowEditButtonsCommand(allowEditCost, allowEditAddresses)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showEditButtons(allowEditCost, allowEditAddresses) }
        viewCommands.afterApply(command)
    }

    inner class ShowEditButtonsCommand(val allowEditCost: Boolean, val allowEditAddresses: Boolean) :
        ViewCommand<OrderInfoView>("showEditButtons", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showEditButtons(allowEditCost, allowEditAddresses)
        }
    }

    override fun showOptions(optionsList: List<Options>) {
        val command = ShowOptionsCommand(optionsList)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showOptions(optionsList) }
        viewCommands.afterApply(command)
    }

    inner class ShowOptionsCommand(val optionsList: List<Options>) :
        ViewCommand<OrderInfoView>("showOptions", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showOptions(optionsList)
        }
    }

    override fun showOrderTitle(date: String, number: String) {
        val command = ShowOrderTitleCommand(date, number)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showOrderTitle(date, number) }
        viewCommands.afterApply(command)
    }

    inner class ShowOrderTitleCommand(val date: String, val number: String) :
        ViewCommand<OrderInfoView>("showOrderTitle", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showOrderTitle(date, number)
        }
    }

    override fun showPhone(phone: String?, canShowNumber: Boolean) {
        val command = ShowPhoneCommand(phone, canShowNumber)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showPhone(phone, canShowNumber) }
        viewCommands.afterApply(command)
    }

    inner class ShowPhoneCommand(val phone: String?, val canShowNumber: Boolean) :
        ViewCommand<OrderInfoView>("showPhone", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showPhone(phone, canShowNumber)
        }
    }

    /**
     * This call takes no arguments, so its command has no fields, and a queued onOrderUpdated
     * replays as a bare notification.
     */
    override fun onOrderUpdated() {
        val command = OnOrderUpdatedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onOrderUpdated() }
        viewCommands.afterApply(command)
    }

    inner class OnOrderUpdatedCommand :
        ViewCommand<OrderInfoView>("onOrderUpdated", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.onOrderUpdated()
        }
    }

    /**
     * The success value is captured at call time. If the view is detached when the input closes,
     * the replay on attach reports that stored result.
     */
    override fun onPointCodeInputClose(success: Boolean) {
        val command = OnPointCodeInputCloseCommand(success)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onPointCodeInputClose(success) }
        viewCommands.afterApply(command)
    }

    inner class OnPointCodeInputCloseCommand(val success: Boolean) :
        ViewCommand<OrderInfoView>("onPointCodeInputClose", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.onPointCodeInputClose(success)
        }
    }

    /**
     * A null phone is not filtered here and reaches every view unchanged.
     */
    override fun onStartCalling(phone: String?) {
        val command = OnStartCallingCommand(phone)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.onStartCalling(phone) }
        viewCommands.afterApply(command)
    }

    inner class OnStartCallingCommand(val phone: String?) :
        ViewCommand<OrderInfoView>("onStartCalling", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.onStartCalling(phone)
        }
    }

    override fun showTariffAndPayType(params: List<IHasId>) {
        val command = ShowTariffAndPayTypeCommand(params)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showTariffAndPayType(params) }
        viewCommands.afterApply(command)
    }

    inner class ShowTariffAndPayTypeCommand(val params: List<IHasId>) :
        ViewCommand<OrderInfoView>("showTariffAndPayType", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showTariffAndPayType(params)
        }
    }

    override fun showPaymentType(paymentType: String) {
        val command = ShowPaymentTypeCommand(paymentType)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showPaymentType(paymentType) }
        viewCommands.afterApply(command)
    }

    inner class ShowPaymentTypeCommand(val paymentType: String) :
        ViewCommand<OrderInfoView>("showPaymentType", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showPaymentType(paymentType)
        }
    }

    /**
     * This strategy does not merge commands. If two contracts are requested while detached, both
     * commands stay queued and both are opened on attach, in call order.
     */
    override fun openTransportContract(orderId: String) {
        val command = OpenTransportContractCommand(orderId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.openTransportContract(orderId) }
        viewCommands.afterApply(command)
    }

    inner class OpenTransportContractCommand(val orderId: String) :
        ViewCommand<OrderInfoView>("openTransportContract", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.openTransportContract(orderId)
        }
    }

    override fun showSnackbar(textResID: Int) {
        val command = ShowSnackbarCommand(textResID)
        viewCommands.beforeApply(command)
        // Example: showSnackbar(a) and then showSnackbar(b), both made while detached, stay queued
        // together. On attach the view gets a and then b, and both are removed, so neither shows
        // again on a later reattach.
        if (hasNotView()) return
        views.forEach { it.showSnackbar(textResID) }
        viewCommands.afterApply(command)
    }

    inner class ShowSnackbarCommand(val textResID: Int) :
        ViewCommand<OrderInfoView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showSnackbar(textResID)
        }
    }

    override fun showSummaryCost(
        isFix: Boolean,
        cost: String,
        currency: String,
        time: String,
        distance: String
    ) {
        // All five values go into one command, so a replay redraws the summary with the values of
        // that single call rather than a mix of calls.
        val command = ShowSummaryCostCommand(isFix, cost, currency, time, distance)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showSummaryCost(isFix, cost, currency, time, distance) }
        viewCommands.afterApply(command)
    }

    inner class ShowSummaryCostCommand(
        val isFix: Boolean,
        val cost: String,
        val currency: String,
        val time: String,
        val distance: String
    ) :
        ViewCommand<OrderInfoView>("showSummaryCost", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderInfoView) {
            view.showSummaryCost(isFix, cost, currency, time, distance)
        }
    }
}
