/*
 * Stands between ChatPresenter and its views: each init call becomes an InitCommand that is handed
 * to the command queue and then applied to every attached view, so a call made while no view is
 * attached can still be delivered later.
 */
package ru.telribex.driver.screen.communication.chat

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile

class `ChatView$$State` : MvpViewState<ChatView>(), ChatView {
    override fun init(profile: Profile, driver: CurrentDriver) {
        val command = InitCommand(profile, driver)
        // beforeApply runs before the attachment check, so the command is queued even when the
        // early return below skips delivery.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        views.forEach {
            it.init(profile, driver)
        }
        // afterApply runs only after live delivery, giving the one-execution strategy the chance
        // to drop the command so it is not replayed.
        viewCommands.afterApply(command)
    }

    inner class InitCommand(
        val profile: Profile,
        val currentDriver: CurrentDriver
    ) : ViewCommand<ChatView>(
        "init",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: ChatView) = view.init(profile, currentDriver)
    }
}
