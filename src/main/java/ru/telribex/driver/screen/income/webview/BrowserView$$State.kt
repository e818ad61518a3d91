/*
 * Sits between the presenter and the attached views. Each BrowserView call becomes a command that
 * is recorded in viewCommands, applied to every attached view, then passed to afterApply. Under
 * OneExecutionStateStrategy, a command sent while no view is attached stays queued. It is applied
 * once when a view attaches and then dropped.
 */
package ru.telribex.driver.screen.income.webview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `BrowserView$$State` : MvpViewState<BrowserView>(), BrowserView {
    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        // The command is recorded before the view check so a call made with no attached view is
        // kept for later.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showProgressDialog(enabled)
        }
        // This lets the one-execution strategy remove the command now that the views have received
        // it.
        viewCommands.afterApply(command)
    }

    /**
     * apply is what replays a queued command to a view that attaches later.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean) :
        ViewCommand<BrowserView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BrowserView) {
            view.showProgressDialog(enabled)
        }
    }

    override fun showWebView(url: String, success: Boolean) {
        val command = ShowWebViewCommand(url, success)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showWebView(url, success)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowWebViewCommand(val url: String, val success: Boolean) :
        ViewCommand<BrowserView>("showWebView", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BrowserView) {
            view.showWebView(url, success)
        }
    }

    override fun checkedBankCard(flag: Boolean) {
        val command = CheckedBankCardCommand(flag)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.checkedBankCard(flag)
        }
        viewCommands.afterApply(command)
    }

    inner class CheckedBankCardCommand(val flag: Boolean) :
        ViewCommand<BrowserView>("checkedBankCard", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BrowserView) {
            view.checkedBankCard(flag)
        }
    }
}
