/*
 * Sits between CarInspectionPresenter and any attached CarInspectionView. Each view method builds
 * a command object, records it in viewCommands, and forwards the call to every attached view. All
 * commands use OneExecutionStateStrategy. If no view is attached, the command waits in the queue,
 * is applied once to the next view that attaches, and is then dropped. If views are attached,
 * afterApply removes the command right after delivery, so it is not replayed on a later reattach.
 * The inner command classes keep the call arguments so a queued call can be replayed later through
 * apply.
 */
package ru.telribex.driver.screen.photocontrol

import androidx.annotation.StringRes
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver

class `CarInspectionView$$State` : MvpViewState<CarInspectionView>(),
    CarInspectionView {
    override fun showProgressDialog(enabled: Boolean) {
        val command =
            ShowProgressDialogCommand(enabled)
        // beforeApply has to run before the view check so the command is queued even when no view
        // is attached.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, and that is what keeps the command queued for the next
        // view.
        if (hasNotView()) return
        for (view in views) {
            view.showProgressDialog(enabled)
        }
        // For a one-execution command this removes it from the queue, so a view that reattaches
        // does not see it again.
        viewCommands.afterApply(command)
    }

    override fun showSnackbar(@StringRes textResId: Int) {
        val command =
            ShowSnackbarCommand(textResId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showSnackbar(textResId)
        }
        viewCommands.afterApply(command)
    }

    override fun breakDownloading() {
        val command =
            BreakDownloadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.breakDownloading()
        }
        viewCommands.afterApply(command)
    }

    override fun setLoadingProgress(current: Int, progress: Int) {
        val command =
            SetLoadingProgressCommand(current, progress)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setLoadingProgress(current, progress)
        }
        viewCommands.afterApply(command)
    }

    override fun onPhotocontrolComplete(name: String, car: String, currentDriver: CurrentDriver) {
        val command =
            OnPhotocontrolCompleteCommand(name, car, currentDriver)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.onPhotocontrolComplete(name, car, currentDriver)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the argument so a queued showProgressDialog call can be applied later. The string is
     * the command's tag for Moxy.
     */
    inner class ShowProgressDialogCommand(val enabled: Boolean) :
        ViewCommand<CarInspectionView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CarInspectionView) {
            view.showProgressDialog(
                enabled
            )
        }
    }

    inner class ShowSnackbarCommand(@param:StringRes val textResId: Int) :
        ViewCommand<CarInspectionView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CarInspectionView) {
            view.showSnackbar(
                textResId
            )
        }
    }

    inner class BreakDownloadingCommand :
        ViewCommand<CarInspectionView>("breakDownloading", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CarInspectionView) {
            view.breakDownloading()
        }
    }

    inner class SetLoadingProgressCommand(val current: Int, val progress: Int) :
        ViewCommand<CarInspectionView>("setLoadingProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CarInspectionView) {
            view.setLoadingProgress(
                current,
                progress
            )
        }
    }

    /**
     * Keeps all three arguments, so a completion that arrives while the screen is detached is
     * delivered in full once a view attaches.
     */
    inner class OnPhotocontrolCompleteCommand(
        val name: String,
        val car: String,
        val currentDriver: CurrentDriver
    ) :
        ViewCommand<CarInspectionView>("onPhotocontrolComplete", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CarInspectionView) {
            view.onPhotocontrolComplete(
                name,
                car,
                currentDriver
            )
        }
    }
}
