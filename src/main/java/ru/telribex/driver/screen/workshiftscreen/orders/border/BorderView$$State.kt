/*
 * Implements BorderView as a Moxy view state that records every call as a command object before
 * passing it to the attached views. Each method follows the same order: build the command, then
 * give it to viewCommands.beforeApply, where OneExecutionStateStrategy appends it to the pending
 * queue. If no view is attached, the method stops there; otherwise it calls the same method on
 * each attached view and then calls afterApply. Commands still in the queue are replayed once, in
 * call order, when a view attaches.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.border

import java.util.ArrayList
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.border.TariffInfo
import ru.telribex.driver.data.entity.profile.Profile

class `BorderView$$State` : MvpViewState<BorderView>(), BorderView {

    /**
     * The command holds references to the Profile and the cost string, so a queued beginOrder
     * replays with the same Profile object, including any changes made to it after the call.
     */
    override fun beginOrder(profile: Profile, costForSpeaking: String) {
        val command = BeginOrderCommand(profile, costForSpeaking)
        viewCommands.beforeApply(command)

        // hasNotView is true when no view is attached, and returning here skips afterApply, which
        // leaves the command queued for a later attach.
        if (hasNotView()) {
            return
        }

        // If two views are attached, both receive the call, then afterApply runs once and removes
        // the single queued command.
        for (view in views) {
            view.beginOrder(profile, costForSpeaking)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Moxy calls apply on replay; the name string identifies the command, and the strategy class
     * makes it drop after one delivery.
     */
    inner class BeginOrderCommand internal constructor(val profile: Profile, val costForSpeaking: String) : ViewCommand<BorderView>("beginOrder", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.beginOrder(profile, costForSpeaking)
        }
    }

    /**
     * A language set while the screen is detached still reaches the view when it attaches, because
     * the command waits in the queue.
     */
    override fun initLanguage(language: String) {
        val command = InitLanguageCommand(language)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.initLanguage(language)
        }

        viewCommands.afterApply(command)
    }

    inner class InitLanguageCommand internal constructor(val language: String) : ViewCommand<BorderView>("initLanguage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.initLanguage(language)
        }
    }

    /**
     * The Profile and the CurrentDriver are captured together, so the replayed dialog gets exactly
     * the pair passed in this call.
     */
    override fun showAutocompleteDialog(profile: Profile, currentDriver: CurrentDriver) {
        val command = ShowAutocompleteDialogCommand( profile, currentDriver)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAutocompleteDialog( profile, currentDriver)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAutocompleteDialogCommand internal constructor(val profile: Profile, val currentDriver: CurrentDriver) : ViewCommand<BorderView>("showAutocompleteDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.showAutocompleteDialog(profile, currentDriver)
        }
    }

    /**
     * Each call queues its own command even when the flags are identical: calling
     * showOptionsLoading(true, false) twice while detached replays it twice.
     */
    override fun showOptionsLoading(loading: Boolean, showBtn: Boolean) {
        val command = ShowOptionsLoadingCommand( loading, showBtn)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showOptionsLoading(loading, showBtn)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowOptionsLoadingCommand internal constructor(val loading: Boolean, val showBtn: Boolean) : ViewCommand<BorderView>("showOptionsLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.showOptionsLoading(loading, showBtn)
        }
    }

    /**
     * An error raised while detached is not lost; it is shown once on the next attach and not
     * again on any later attach.
     */
    override fun showError(textResID: Int) {
        val command = ShowErrorCommand( textResID)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(textResID)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand internal constructor(val textResID: Int) : ViewCommand<BorderView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.showError(textResID)
        }
    }

    /**
     * show and cost always travel together, so a replay passes the cost string even when show is
     * false.
     */
    override fun showEstimatedCost(show: Boolean, cost: String) {
        val command = ShowEstimatedCostCommand( show, cost)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showEstimatedCost(show, cost)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowEstimatedCostCommand internal constructor(val show: Boolean, val cost: String) : ViewCommand<BorderView>("showEstimatedCost", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.showEstimatedCost(show, cost)
        }
    }

    /**
     * Calling showProgressBar(true) and then showProgressBar(false) while detached queues two
     * commands. On attach the view gets true and then false, so the bar ends hidden, and both
     * commands are then gone.
     */
    override fun showProgressBar(flag: Boolean) {
        val command = ShowProgressBarCommand(flag)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgressBar(flag)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressBarCommand internal constructor(val flag: Boolean) : ViewCommand<BorderView>("showProgressBar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.showProgressBar(flag)
        }
    }

    /**
     * showEstimatedCostBar and showEstimatedCost are separate commands, and neither replaces the
     * other in the queue.
     */
    override fun showEstimatedCostBar(enabled: Boolean) {
        val command = ShowEstimatedCostBarCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showEstimatedCostBar(enabled)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowEstimatedCostBarCommand internal constructor(val enabled: Boolean) : ViewCommand<BorderView>("showEstimatedCostBar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.showEstimatedCostBar(enabled)
        }
    }

    /**
     * A replayed showProgressDialog(true) is undone only by a later showProgressDialog(false)
     * call, not by the view attaching again.
     */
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

    inner class ShowProgressDialogCommand internal constructor(val enabled: Boolean) : ViewCommand<BorderView>("showProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.showProgressDialog(enabled)
        }
    }

    /**
     * errorDescription is passed unchanged to every attached view and to the queued command.
     */
    override fun showNetworkError(errorDescription: Int) {
        val command = ShowNetworkErrorCommand(errorDescription)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNetworkError(errorDescription)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowNetworkErrorCommand internal constructor(val errorDescription: Int) : ViewCommand<BorderView>("showNetworkError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.showNetworkError(errorDescription)
        }
    }

    /**
     * showSnackbar follows the same one-shot rule, so a snackbar requested during a detach appears
     * once when the view returns and not on later attaches.
     */
    override fun showSnackbar(textResID: Int) {
        val command = ShowSnackbarCommand(textResID)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackbar(textResID)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowSnackbarCommand internal constructor(val textResID: Int) : ViewCommand<BorderView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.showSnackbar(textResID)
        }
    }

    /**
     * tariff may be null and is passed through unchanged, so a queued null reaches the view just
     * as a real TariffInfo would.
     */
    override fun showTariff(tariff: TariffInfo?) {
        val command = ShowTariffCommand( tariff)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showTariff(tariff)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowTariffCommand internal constructor(val tariff: TariffInfo?) : ViewCommand<BorderView>("showTariff", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.showTariff(tariff)
        }
    }

    /**
     * The command keeps the caller's ArrayList object itself, so any edits to that list before a
     * replay are visible to the view when the dialog is shown.
     */
    override fun showTariffsDialog(tariffInfoList: ArrayList<TariffInfo>, clientTariffDialogTitle: String, defItemNum: Int) {
        val command = ShowTariffsDialogCommand( tariffInfoList, clientTariffDialogTitle, defItemNum)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showTariffsDialog(tariffInfoList, clientTariffDialogTitle, defItemNum)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowTariffsDialogCommand internal constructor(val tariffInfoList: ArrayList<TariffInfo>, val clientTariffDialogTitle: String, val defItemNum: Int) :
            ViewCommand<BorderView>("showTariffsDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BorderView) {
            view.showTariffsDialog(tariffInfoList, clientTariffDialogTitle, defItemNum)
        }
    }
}
