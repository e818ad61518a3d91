/*
 * Turns each TariffView call into a command object so Moxy can deliver it to attached views and to
 * views that attach later. Every method follows the same order: build the command, queue it with
 * beforeApply, return early if no view is attached, call the method on each attached view, then
 * finish with afterApply. All commands use the one-execution strategy, so a command stays queued
 * only until some view has received it.
 */
package ru.telribex.driver.screen.workscreen.tariff

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.WorkerTariff

@Suppress("PropertyName", "ClassName", "FunctionName")
open class `TariffView$$State` : MvpViewState<TariffView>(), TariffView {

    override fun showEmptyList() {
        val command = ShowEmptyListCommand()
        // The command is queued before the attachment check. A call made while no view is attached
        // is therefore kept and delivered when a view next attaches.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showEmptyList()
        }

        // Under the one-execution strategy, afterApply removes the command from the queue, so a
        // view that attaches later does not get it again.
        viewCommands.afterApply(command)
    }

    override fun showActiveTariffs(list: ArrayList<WorkerTariff>, driver: CurrentDriver) {
        // The command keeps the same list reference the presenter passed in. Later additions to
        // that list are therefore visible if the command is replayed.
        val command = ShowActiveTariffsCommand(list, driver)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showActiveTariffs(list, driver)
        }

        viewCommands.afterApply(command)
    }

    override fun showOnceTariffs(list: ArrayList<WorkerTariff>, driver: CurrentDriver) {
        val command = ShowOnceTariffsCommand(list, driver)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showOnceTariffs(list, driver)
        }

        viewCommands.afterApply(command)
    }

    override fun showSubTariffs(list: ArrayList<WorkerTariff>, driver: CurrentDriver) {
        val command = ShowSubTariffsCommand(list, driver)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSubTariffs(list, driver)
        }

        viewCommands.afterApply(command)
    }

    override fun closeTariffWindow() {
        val command = CloseTariffWindowCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.closeTariffWindow()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each inner command replays one view method with the arguments captured at call time. The
     * string name is how Moxy's strategy identifies the command.
     */
    inner class ShowEmptyListCommand : ViewCommand<TariffView>("showEmptyList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TariffView) {
            view.showEmptyList()
        }
    }

    inner class ShowActiveTariffsCommand(val tariffs: ArrayList<WorkerTariff>, val currentDriver: CurrentDriver) : ViewCommand<TariffView>("showActiveTariffs", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TariffView) {
            view.showActiveTariffs(tariffs, currentDriver)
        }
    }

    inner class ShowOnceTariffsCommand(val tariffs: ArrayList<WorkerTariff>, val currentDriver: CurrentDriver) : ViewCommand<TariffView>("showOnceTariffs", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TariffView) {
            view.showOnceTariffs(tariffs, currentDriver)
        }
    }

    inner class ShowSubTariffsCommand(val tariffs: ArrayList<WorkerTariff>, val currentDriver: CurrentDriver) : ViewCommand<TariffView>("showSubTariffs", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TariffView) {
            view.showSubTariffs(tariffs, currentDriver)
        }
    }

    inner class CloseTariffWindowCommand : ViewCommand<TariffView>("closeTariffWindow", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TariffView) {
            view.closeTariffWindow()
        }
    }
}
