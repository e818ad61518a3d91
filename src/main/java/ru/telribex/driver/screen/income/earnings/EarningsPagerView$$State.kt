/*
 * Relays showProgressDialog to attached views through a command queue: beforeApply records the
 * command, each view gets the call, then afterApply drops it under the one-execution strategy.
 * With no view attached, the command stays queued and apply runs it on the next view.
 */
package ru.telribex.driver.screen.income.earnings

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `EarningsPagerView$$State` :  MvpViewState<EarningsPagerView>(),  EarningsPagerView {

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProgressDialog(enabled)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<EarningsPagerView>("showProgressDialog",
        OneExecutionStateStrategy::class.java) {

        override fun apply(view: EarningsPagerView) = view.showProgressDialog(enabled)
    }
}
