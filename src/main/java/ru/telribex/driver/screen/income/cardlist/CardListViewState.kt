/*
 * Implements CardListView as a Moxy view state that queues each call as a command and forwards it
 * to attached views. Each method builds a command and passes it to viewCommands.beforeApply. If no
 * view is attached, it returns there and leaves the command queued for Moxy to apply later.
 * Otherwise it calls every attached view directly and then afterApply, which under the
 * one-execution strategy drops the command so it is not replayed.
 */
package ru.telribex.driver.screen.income.cardlist

import androidx.annotation.StringRes
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver

class `CardListView$$State` : MvpViewState<CardListView>(), CardListView {

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        // Queuing must come before the hasNotView check, or calls made while no view is attached
        // would be lost.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.showProgressDialog(enabled)
        }

        // Reached only after the views got the call, so the command leaves the queue only once it
        // has run.
        viewCommands.afterApply(command)
    }

    override fun showBankCards(cardList: List<String>, currentDriver: CurrentDriver) {
        // The command keeps the same list and driver references, so a delayed apply sees their
        // state at that later time.
        val command = ShowBankCardsCommand(cardList, currentDriver)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.showBankCards(cardList, currentDriver)
        }

        viewCommands.afterApply(command)
    }

    override fun showSnackbar(@StringRes textResID: Int) {
        val command = ShowSnackbarCommand(textResID)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.showSnackbar(textResID)
        }

        viewCommands.afterApply(command)
    }

    override fun refresh() {
        val command = RefreshCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { view ->
            view.refresh()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The tag names the method, and the strategy class tells Moxy how to treat this command in the
     * queue.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<CardListView>(
        "showProgressDialog", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: CardListView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class ShowBankCardsCommand(val cardList: List<String>, val currentDriver: CurrentDriver) : ViewCommand<CardListView>(
        "showBankCards", OneExecutionStateStrategy::class.java
    ) {
        /**
         * Used when Moxy applies a queued command to a view that attaches later.
         */
        override fun apply(view: CardListView) {
            view.showBankCards(cardList, currentDriver)
        }
    }

    inner class ShowSnackbarCommand(val textResID: Int) : ViewCommand<CardListView>(
        "showSnackbar", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: CardListView) {
            view.showSnackbar(textResID)
        }
    }

    inner class RefreshCommand : ViewCommand<CardListView>(
        "refresh", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: CardListView) {
            view.refresh()
        }
    }
}
