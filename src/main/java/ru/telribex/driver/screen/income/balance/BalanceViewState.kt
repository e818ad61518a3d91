/*
 * Implements BalanceView as the presenter's viewState, turning each call into a command that Moxy
 * queues and delivers to attached views. Every method keeps the same order: build the command,
 * beforeApply, return if no view is attached, call each attached view, then afterApply. Under
 * OneExecutionStateStrategy, beforeApply queues the command and afterApply removes it. A call made
 * while no view is attached therefore stays queued and runs once through the command's apply when
 * a view attaches, while a call delivered directly is not replayed later.
 */
package ru.telribex.driver.screen.income.balance

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.screen.base.ScreenState

open class `BalanceView$$State` : MvpViewState<BalanceView>(), BalanceView {

    override fun showProgressDialog(enabled: Boolean) {
        val cmd = ShowProgressDialogCommand(enabled)
        // Queued before the view check so the command survives when no view is attached.
        viewCommands.beforeApply(cmd)

        // Returning here skips afterApply, leaving the command queued for the next view to attach.
        if (hasNotView()) return

        // Attached views are called directly; apply is used only when queued commands are
        // replayed.
        for (view in views) view.showProgressDialog(enabled)

        // Removing the delivered command keeps it from running again on reattach.
        viewCommands.afterApply(cmd)
    }

    /**
     * The tag names the view method, and the strategy class decides how long the command stays
     * queued.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean)
        : ViewCommand<BalanceView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BalanceView) {
            view.showProgressDialog(enabled)
        }
    }

    override fun showBalance(balance: String, currency: String?) {
        val cmd = ShowBalanceCommand(balance, currency)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) return

        for (view in views) view.showBalance(balance, currency)

        viewCommands.afterApply(cmd)
    }

    inner class ShowBalanceCommand(val balance: String, val currency: String?)
        : ViewCommand<BalanceView>("showBalance", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BalanceView) {
            view.showBalance(balance, currency)
        }
    }

    /**
     * isRefillBalanceSession takes its default from the interface, so callers that omit it send
     * false.
     */
    override fun showWebPage(url: String?, readyToCardBinding: Boolean, isRefillBalanceSession: Boolean) {
        val cmd = ShowWebPageCommand(url, readyToCardBinding, isRefillBalanceSession)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) return

        for (view in views) view.showWebPage(url, readyToCardBinding, isRefillBalanceSession)

        viewCommands.afterApply(cmd)
    }

    inner class ShowWebPageCommand(val url: String?, val readyToCardBinding: Boolean, val isRefillBalanceSession: Boolean)
        : ViewCommand<BalanceView>("showWebPage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BalanceView) {
            view.showWebPage(url, readyToCardBinding, isRefillBalanceSession)
        }
    }

    /**
     * card may be null, which the presenter sends when the list is empty or the request failed.
     */
    override fun checkCards(flag: Boolean, card: String?) {
        val cmd = CheckCardsCommand(flag, card)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) return

        for (view in views) view.checkCards(flag, card)

        viewCommands.afterApply(cmd)
    }

    inner class CheckCardsCommand(val flag: Boolean, val card: String?)
        : ViewCommand<BalanceView>("checkCards", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BalanceView) {
            view.checkCards(flag, card)
        }
    }

    override fun showRefillButton(flag: Boolean) {
        val cmd = ShowRefillButtonCommand(flag)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) return

        for (view in views) view.showRefillButton(flag)

        viewCommands.afterApply(cmd)
    }

    inner class ShowRefillButtonCommand(val flag: Boolean)
        : ViewCommand<BalanceView>("showRefillButton", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BalanceView) {
            view.showRefillButton(flag)
        }
    }

    override fun showSnackbar(textResID: Int) {
        val cmd = ShowSnackbarCommand(textResID)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) return

        for (view in views) view.showSnackbar(textResID)

        viewCommands.afterApply(cmd)
    }

    inner class ShowSnackbarCommand(val textResID: Int)
        : ViewCommand<BalanceView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BalanceView) {
            view.showSnackbar(textResID)
        }
    }

    override fun showScreenState(screenState: ScreenState) {
        val cmd = ShowScreenStateCommand(screenState)
        viewCommands.beforeApply(cmd)

        if (hasNotView()) return

        for (view in views) view.showScreenState(screenState)

        viewCommands.afterApply(cmd)
    }

    inner class ShowScreenStateCommand(val screenState: ScreenState)
        : ViewCommand<BalanceView>("showScreenState", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BalanceView) {
            view.showScreenState(screenState)
        }
    }

}
