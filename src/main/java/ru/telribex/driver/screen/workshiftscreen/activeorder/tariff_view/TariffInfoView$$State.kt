/*
 * Moxy view state for TariffInfoView. Each view call is wrapped in a command, recorded in the
 * command queue, forwarded to every attached view, then handed back to the queue. All three
 * commands use OneExecutionStateStrategy, so a command issued while no view is attached is kept,
 * delivered once on the next attach, then dropped.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view

import androidx.core.util.Pair

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `TariffInfoView$$State` : MvpViewState<TariffInfoView>(), TariffInfoView {

    override fun showTariffData(area: String, paramList: List<Pair<String, String>>) {
        val command: ViewCommand<TariffInfoView> = ShowTariffDataCommand(area, paramList)

        // beforeApply runs before the hasNotView check, so the command is queued even when no view
        // is attached to receive it.
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for (view in views) {
                view.showTariffData(area, paramList)
            }
            // afterApply runs only after delivery, which lets the strategy drop the command so it
            // is not replayed.
            viewCommands.afterApply(command)
        }
    }


    override fun showTariffLabel(tariffName: String, area: String, isDay: Boolean) {
        val command: ViewCommand<TariffInfoView> =
            ShowTariffLabelCommand(tariffName, area, isDay)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for (view in views) {
                view.showTariffLabel(tariffName, area, isDay)
            }
            viewCommands.afterApply(command)
        }
    }

    override fun showProgressDialog(enabled: Boolean) {
        val command: ViewCommand<TariffInfoView> = ShowProgressDialogCommand(enabled)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            for (view in views) {
                view.showProgressDialog(enabled)
            }
            viewCommands.afterApply(command)
        }
    }

    /**
     * Keeps the call's arguments so the queue can replay them through apply on a later attach.
     */
    inner class ShowTariffDataCommand(
        val area : String,
        val paramList: List<Pair<String, String>>
    ) : ViewCommand<TariffInfoView>("showTariffData", OneExecutionStateStrategy::class.java){
        override fun apply(view: TariffInfoView) {
            view.showTariffData(area, paramList)
        }
    }


    inner class ShowTariffLabelCommand(
        val tariffName: String,
        val area: String,
        val isDay: Boolean
    ) : ViewCommand<TariffInfoView>(
        "showTariffLabel",
        OneExecutionStateStrategy::class.java
    ) {
        public override fun apply(view: TariffInfoView) {
            view.showTariffLabel(tariffName, area, isDay)
        }
    }

    inner class ShowProgressDialogCommand(val enabled: Boolean) : ViewCommand<TariffInfoView>(
        "showProgressDialog",
        OneExecutionStateStrategy::class.java
    ) {
        public override fun apply(view: TariffInfoView) {
            view.showProgressDialog(enabled)
        }
    }

}
