/*
 * Relays showProfile calls to every attached EventsView, wrapping each call in a
 * ShowProfileCommand so that Moxy's one-execution strategy can hold it for a view that attaches
 * later.
 */
package ru.telribex.driver.screen.communication.events

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile

class `EventsView$$State` : MvpViewState<EventsView>(), EventsView {

    inner class ShowProfileCommand(val profile: Profile, val currentDriver: CurrentDriver?) :
        ViewCommand<EventsView>(
            "showProfile",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: EventsView) {
            view.showProfile(profile, currentDriver)
        }
    }

    override fun showProfile(profile: Profile, currentDriver: CurrentDriver?) {
        val command = ShowProfileCommand(profile, currentDriver)
        // beforeApply queues the command first, so with no view attached it stays queued and is
        // replayed on the next attach; afterApply removes it once it has been delivered.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProfile(profile, currentDriver) }
        viewCommands.afterApply(command)
    }
}
