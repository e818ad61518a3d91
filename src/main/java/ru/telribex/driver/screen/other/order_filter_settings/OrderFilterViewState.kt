/*
 * Moxy view state for OrderFilterView. Each method wraps its arguments in a command and records it
 * with beforeApply. It then forwards the call to every attached view and ends with afterApply.
 * Under the one-execution strategy a command stays queued only until it has run. A call made while
 * no view is attached is therefore delivered when a view attaches and is then dropped.
 */
package ru.telribex.driver.screen.other.order_filter_settings

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.order.OrderClassType
import ru.telribex.driver.screen.base.ScreenState

class `OrderFilterView$$State` : MvpViewState<OrderFilterView>(), OrderFilterView {

    override fun showPaymentType(type: String) {
        val command = ShowPaymentTypeCommand(type)
        viewCommands.beforeApply(command)
        // Returning before afterApply leaves the command queued for the next view that attaches.
        if (hasNotView()) return
        views.forEach { view -> view.showPaymentType(type) }
        viewCommands.afterApply(command)
    }

    /**
     * The string is the command's tag. Moxy calls apply with one view at a time when it replays
     * the queued command.
     */
    inner class ShowPaymentTypeCommand(val type: String) :
        ViewCommand<OrderFilterView>("showPaymentType", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderFilterView) = view.showPaymentType(type)
    }

    override fun showCallTypeList(classTypeList: List<OrderClassType>) {
        val command = ShowCallTypeListCommand(classTypeList)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.showCallTypeList(classTypeList) }
        viewCommands.afterApply(command)
    }

    inner class ShowCallTypeListCommand(val classTypeList: List<OrderClassType>) :
        ViewCommand<OrderFilterView>("showCallTypeList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderFilterView) = view.showCallTypeList(classTypeList)
    }

    override fun showScreenState(screenState: ScreenState) {
        val command = ShowScreenStateCommand(screenState)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view -> view.showScreenState(screenState) }
        viewCommands.afterApply(command)
    }

    inner class ShowScreenStateCommand(val screenState: ScreenState) :
        ViewCommand<OrderFilterView>("showScreenState", OneExecutionStateStrategy::class.java) {
        override fun apply(view: OrderFilterView) = view.showScreenState(screenState)
    }
}
