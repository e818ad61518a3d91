/*
 * Stands in front of any attached photo control screens. Each call is wrapped in a command and
 * queued, then forwarded to every attached view and dropped from the queue. Under the
 * one-execution strategy, a command issued while no view is attached stays queued. It is replayed
 * through apply on the next attach and then discarded, so each runs once.
 */
package ru.telribex.driver.screen.workshiftscreen.photocontrol

import java.util.ArrayList

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.photocontrol.PhotoType

class `PhotocontrolView$$State` :
    MvpViewState<PhotocontrolView>(),
    PhotocontrolView {

    override fun initPassButton(photoList: ArrayList<PhotoType>, isNew: Boolean) {
        val command = InitPassButtonCommand(photoList, isNew)
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, which is what leaves the command queued for the next
        // view to attach.
        if (hasNotView()) return
        views.forEach { view ->
            view.initPassButton(photoList, isNew)
        }
        viewCommands.afterApply(command)
    }

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.showProgressDialog(enabled)
        }
        viewCommands.afterApply(command)
    }

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.close()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the list and flag so a queued call can be replayed unchanged.
     */
    inner class InitPassButtonCommand(
        val photoList: ArrayList<PhotoType>,
        val isNew: Boolean
    ) : ViewCommand<PhotocontrolView>(
        "initPassButton",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: PhotocontrolView) {
            view.initPassButton(photoList, isNew)
        }
    }

    inner class ShowProgressDialogCommand(
        val enabled: Boolean
    ) : ViewCommand<PhotocontrolView>(
        "showProgressDialog",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: PhotocontrolView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class CloseCommand : ViewCommand<PhotocontrolView>(
        "close",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: PhotocontrolView) {
            view.close()
        }
    }

}
