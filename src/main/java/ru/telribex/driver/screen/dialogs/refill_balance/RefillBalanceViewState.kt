/*
 * Implements RefillBalanceView by wrapping each call in a named command and passing it through
 * Moxy's command queue. Each method registers its command, forwards the call to every attached
 * view, then reports it applied. Under the one-execution strategy a command issued with no view
 * attached stays queued until a view attaches, and is dropped once applied.
 */
package ru.telribex.driver.screen.dialogs.refill_balance

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.screen.base.ScreenState

class `RefillBalanceView$$State` : MvpViewState<RefillBalanceView>(), RefillBalanceView {

    override fun showScreenState(screenState: ScreenState) {
        val command = ShowScreenStateCommand(screenState)
        // Registers the command before delivery so that a view attaching later can still get it
        // when none is attached now.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showScreenState(screenState)
        }

        // Lets the strategy drop the command now that it has been shown.
        viewCommands.afterApply(command)
    }

    /**
     * Holds the argument so the call can be replayed once to a view that attaches after it was
     * issued.
     */
    inner class ShowScreenStateCommand internal constructor(val screenState: ScreenState) :
        ViewCommand<RefillBalanceView>("showScreenState", OneExecutionStateStrategy::class.java) {

        override fun apply(view: RefillBalanceView) {
            view.showScreenState(screenState)
        }
    }

    override fun showRefillUrl(url: String) {
        val command = ShowRefillUrlCommand(url)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRefillUrl(url)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRefillUrlCommand internal constructor(val url: String) :
        ViewCommand<RefillBalanceView>("showRefillUrl", OneExecutionStateStrategy::class.java) {

        override fun apply(view: RefillBalanceView) {
            view.showRefillUrl(url)
        }
    }

    override fun showPriceEditHint(hint: String) {
        val command = ShowPriceEditHintCommand(hint)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showPriceEditHint(hint)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowPriceEditHintCommand internal constructor(val hint: String) :
        ViewCommand<RefillBalanceView>("showPriceEditHint", OneExecutionStateStrategy::class.java) {

        override fun apply(view: RefillBalanceView) {
            view.showPriceEditHint(hint)
        }
    }

}
