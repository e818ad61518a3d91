/*
 * Relays each view call to all attached views and records it as a command in viewCommands.
 * beforeApply registers the command first. With no view attached, the method returns early and the
 * command stays queued for replay to the next attached view. afterApply lets the strategy prune
 * commands once they have been applied.
 */
package ru.telribex.driver.screen.workscreen.profile.documents

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.profile.WorkerDocument

class `DocumentsView$$State` : MvpViewState<DocumentsView>(), DocumentsView {

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, so a one-execution command is not yet consumed and is
        // still delivered later.
        if (hasNotView()) return

        for (view in views) {
            view.showProgressDialog(enabled)
        }

        viewCommands.afterApply(command)
    }

    override fun showDocuments(documentList: List<WorkerDocument>) {
        val command = ShowDocumentsCommand(documentList)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showDocuments(documentList)
        }

        viewCommands.afterApply(command)
    }

    /**
     * OneExecution: dropped after it has been applied once, so a reattached view never sees a
     * stale progress toggle.
     */
    inner class ShowProgressDialogCommand(
        @JvmField val enabled: Boolean
    ) : ViewCommand<DocumentsView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: DocumentsView) {
            view.showProgressDialog(enabled)
        }
    }

    /**
     * AddToEndSingle: replaces any earlier showDocuments command, so a reattached view gets only
     * the latest list.
     */
    inner class ShowDocumentsCommand(
        @JvmField val documentList: List<WorkerDocument>
    ) : ViewCommand<DocumentsView>("showDocuments", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DocumentsView) {
            view.showDocuments(documentList)
        }
    }

}
