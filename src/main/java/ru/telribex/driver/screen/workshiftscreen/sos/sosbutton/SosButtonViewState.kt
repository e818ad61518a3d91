/*
 * Sits between the SOS button presenter and its attached views. Each call becomes a command that
 * is queued, delivered to all attached views and then removed. Every command uses the
 * one-execution strategy, so a call made while no view is attached waits in the queue. An example
 * is enableSos arriving from a network reply during a rotation. The waiting command runs once on
 * the next attach.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.sosbutton

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `SosButtonView$$State`: MvpViewState<SosButtonView>(), SosButtonView {

    override fun onPresenterReady() {
        val command = OnPresenterReadyCommand()
        viewCommands.beforeApply(command)
        // Leaving early skips afterApply, which keeps the command queued for replay.
        if (hasNotView()) return
        views.forEach { view ->
            view.onPresenterReady()
        }
        viewCommands.afterApply(command)
    }

    override fun enableSos() {
        val command = EnableSosCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.enableSos()
        }
        viewCommands.afterApply(command)
    }

    override fun disableSos() {
        val command = DisableSosCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.disableSos()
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

    /**
     * Keeps the enabled flag so a replayed command restores the same progress state.
     */
    inner class ShowProgressDialogCommand(
        val enabled: Boolean
    ) : ViewCommand<SosButtonView>(
        "showProgressDialog",
        OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: SosButtonView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class EnableSosCommand : ViewCommand<SosButtonView>(
        "enableSos",
        OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: SosButtonView) {
            view.enableSos()
        }
    }

    inner class DisableSosCommand : ViewCommand<SosButtonView>(
        "disableSos",
        OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: SosButtonView) {
            view.disableSos()
        }
    }

    /**
     * Replaying this after a reattach makes the view call checkCurrentDriver again, which may
     * reissue enableSos.
     */
    inner class OnPresenterReadyCommand : ViewCommand<SosButtonView>(
        "onPresenterReady",
        OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: SosButtonView) {
            view.onPresenterReady()
        }
    }

}
