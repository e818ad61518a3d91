/*
 * Buffers InfoView calls for Moxy so the presenter can make them whether or not a view is
 * attached. Each method wraps its arguments in a command and hands it to the queue with
 * beforeApply. If no view is attached it returns early, leaving the command to be replayed on the
 * next attach; otherwise it calls every attached view and then afterApply, which under the
 * one-execution strategy drops the command so it is not replayed.
 */
package ru.telribex.driver.screen.workscreen.browser

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `InfoView$$State`
    : MvpViewState<InfoView>(), InfoView {

    override fun showPage(page: String?) {
        val command = ShowPageCommand(page)
        viewCommands.beforeApply(command)
        // Example: a showPage that arrives while the fragment's view is detached is delivered once
        // when the view reattaches.
        if (hasNotView()) { return }
        for (view in views) {
            view.showPage(page)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for (view in views) {
            view.showProgressDialog(enabled)
        }
        viewCommands.afterApply(command)
    }

    override fun onPresenterReady() {
        val command = OnPresenterReadyCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for (view in views) {
            view.onPresenterReady()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowPageCommand(val page: String?) : ViewCommand<InfoView>("showPage", OneExecutionStateStrategy::class.java) {

        override fun apply(view: InfoView) {
            view.showPage(page)
        }
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<InfoView>("showProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: InfoView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class OnPresenterReadyCommand : ViewCommand<InfoView>("onPresenterReady", OneExecutionStateStrategy::class.java) {

        override fun apply(view: InfoView) {
            view.onPresenterReady()
        }
    }
}
