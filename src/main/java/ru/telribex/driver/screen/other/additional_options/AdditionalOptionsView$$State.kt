/*
 * Sits between a presenter and its attached AdditionalOptionsView instances, turning each view
 * call into a command object. Every override follows the same order: record the command in
 * viewCommands, forward the call to every attached view, then report it applied. Each command uses
 * the one-execution strategy. A call made while no view is attached stays queued and is replayed
 * when a view attaches. A delivered call is dropped so it is not replayed again.
 */
package ru.telribex.driver.screen.other.additional_options

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.profile.other.ProfileAdditionalOption
import ru.telribex.driver.screen.base.ScreenState

class `AdditionalOptionsView$$State` : MvpViewState<AdditionalOptionsView>(), AdditionalOptionsView {
    override fun showProfileOptions(
        driverOptionList: List<ProfileAdditionalOption>,
        carOptionList: List<ProfileAdditionalOption>
    ) {
        val command = ShowProfileOptionsCommand(driverOptionList, carOptionList)
        // beforeApply must run before the hasNotView check. Otherwise a call made with no view
        // attached would be lost instead of kept for later delivery.
        viewCommands.beforeApply(command)
        if (hasNotView())
            return

        for (view in views)
            view.showProfileOptions(driverOptionList, carOptionList)

        // Reached only after delivery to the views. With the one-execution strategy this removes
        // the command, so a view that attaches later does not receive it again.
        viewCommands.afterApply(command)
    }

    override fun removeAddedViews() {
        val command = RemoveAddedViewsCommand()
        viewCommands.beforeApply(command)
        if (hasNotView())
            return

        for (view in views)
            view.removeAddedViews()

        viewCommands.afterApply(command)
    }

    override fun showScreenState(screenState: ScreenState) {
        val command = ShowScreenStateCommand(screenState)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return

        for (view in views)
            view.showScreenState(screenState)

        viewCommands.afterApply(command)
    }

    inner class ShowProfileOptionsCommand internal constructor(
        val driverOptionList: List<ProfileAdditionalOption>,
        val carOptionList: List<ProfileAdditionalOption>
    ) : ViewCommand<AdditionalOptionsView>("showProfileOptions", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AdditionalOptionsView) {
            view.showProfileOptions(driverOptionList, carOptionList)
        }
    }

    inner class RemoveAddedViewsCommand internal constructor() :
        ViewCommand<AdditionalOptionsView>("removeAddedViews", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AdditionalOptionsView) {
            view.removeAddedViews()
        }
    }

    inner class ShowScreenStateCommand internal constructor(val screenState: ScreenState) :
        ViewCommand<AdditionalOptionsView>("showScreenState", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AdditionalOptionsView) {
            view.showScreenState(screenState)
        }
    }
}
