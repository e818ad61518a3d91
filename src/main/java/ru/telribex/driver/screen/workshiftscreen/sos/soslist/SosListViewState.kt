/*
 * Stands between SosListPresenter and its views: each method wraps the call in a command, hands it
 * to the command queue, forwards it to every attached view and then lets the queue drop it. The
 * inner command classes keep the arguments so that a queued call can be applied later to a view
 * that attaches.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.soslist

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.DarkwingDuck

class SosListViewState : MvpViewState<SosListView>(), SosListView {
    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)
        // With no view attached it returns before afterApply, so under the one-execution strategy
        // the command stays queued and is applied once when a view attaches.
        if (hasNotView()) return

        for (view in views) {
            view.showProgressDialog(enabled)
        }

        viewCommands.afterApply(command)
    }

    override fun showDarkwingDuckList(list: List<DarkwingDuck>) {
        val command = ShowDarkwingDuckListCommand(list)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showDarkwingDuckList(list)
        }

        viewCommands.afterApply(command)
    }

    override fun onPresenterReady() {
        val command = OnPresenterReadyCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.onPresenterReady()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean) :
        ViewCommand<SosListView>("showProgressDialog",
            OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SosListView) {
            mvpView.showProgressDialog(this.enabled)
        }
    }

    /**
     * Holds the list reference itself, so a command applied later shows that same list object.
     */
    inner class ShowDarkwingDuckListCommand(val list: List<DarkwingDuck>) :
        ViewCommand<SosListView>("showDarkwingDuckList",
            OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SosListView) {
            mvpView.showDarkwingDuckList(this.list)
        }
    }

    inner class OnPresenterReadyCommand : ViewCommand<SosListView>("onPresenterReady",
        OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: SosListView) {
            mvpView.onPresenterReady()
        }
    }
}
