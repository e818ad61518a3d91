/*
 * Stands between WorkPresenter and the attached views for every WorkScreenView call. Each method
 * wraps its arguments in a command, hands it to viewCommands.beforeApply, forwards the call to
 * each attached view and then calls afterApply. The command's strategy decides whether it is kept
 * for views that attach later. The inner command classes hold the arguments and replay them
 * through apply.
 */
package ru.telribex.driver.screen.workscreen

import android.app.NotificationChannel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.Sound

class `WorkScreenView$$State` : MvpViewState<WorkScreenView>(), WorkScreenView {

    override fun showProgressDialog(enabled: Boolean) {
        val command = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)
        // With no view attached, the method returns after beforeApply: the command stays in
        // viewCommands and afterApply is skipped, so the strategy can deliver it when a view
        // attaches.
        if (hasNotView()) return
        for (view in views) {
            view.showProgressDialog(enabled)
        }
        // Lets the one-execution strategy remove the command now that it has been delivered.
        viewCommands.afterApply(command)
    }

    override fun initParams(profile: Profile) {
        val command = InitParamsCommand(profile)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.initParams(profile)
        }
        viewCommands.afterApply(command)
    }

    override fun createNotificationChannel(sound: Sound, channel: NotificationChannel) {
        val command = CreateNotificationChannelCommand(sound, channel)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.createNotificationChannel(sound, channel)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The tag string and strategy class are passed to ViewCommand; apply repeats the original call
     * with the stored arguments.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<WorkScreenView>(
        "showProgressDialog",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: WorkScreenView) {
            view.showProgressDialog(enabled)
        }
    }

    inner class InitParamsCommand(val profile: Profile) : ViewCommand<WorkScreenView>(
        "initParams",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: WorkScreenView) {
            view.initParams(profile)
        }
    }

    inner class CreateNotificationChannelCommand(val sound: Sound, val channel: NotificationChannel) : ViewCommand<WorkScreenView>(
            "createNotificationChannel",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: WorkScreenView) {
            view.createNotificationChannel(sound, channel)
        }
    }

}
