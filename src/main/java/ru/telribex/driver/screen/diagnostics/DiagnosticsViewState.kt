/*
 * Relays showProgressDialog calls to every attached DiagnosticsView through a command, so that
 * Moxy's one-execution strategy can hold the last call for a view attaching later.
 */
package ru.telribex.driver.screen.diagnostics

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `DiagnosticsView$$State` :
    MvpViewState<DiagnosticsView>(), DiagnosticsView {

    inner class ShowProgressDialogCommand(
        val enabled: Boolean
    ) : ViewCommand<DiagnosticsView>(
        "showProgressDialog", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: DiagnosticsView) {
            view.showProgressDialog(enabled)
        }
    }

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        // With no view attached, the queued command stays and runs on the next attach; otherwise
        // afterApply removes it after delivery.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProgressDialog(enabled) }
        viewCommands.afterApply(command)
    }

}
