/*
 * Moxy view-state proxy for the border-options view that presenters call in place of the real
 * view. It queues each showOptionList command and forwards it to every attached view. The
 * one-execution strategy then drops the command once it has been delivered.
 */
package ru.telribex.driver.screen.dialogs.border_options

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `BorderOptionsView$$State`: MvpViewState<BorderOptionsView>(), BorderOptionsView {

    override fun showOptionList() {
        val command = ShowOptionListCommand()
        // The command is queued before delivery, so with no view attached it stays pending until a
        // view attaches. afterApply then lets the one-execution strategy remove it so it is not
        // replayed again.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showOptionList()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowOptionListCommand internal constructor():
        ViewCommand<BorderOptionsView>("showOptionList", OneExecutionStateStrategy::class.java) {

        override fun apply(view: BorderOptionsView) {
            view.showOptionList()
        }

    }

}
