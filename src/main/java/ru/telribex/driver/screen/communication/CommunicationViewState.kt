/*
 * Sends each configViewPager call to every attached view and records it as a command, so its
 * strategy decides whether a later view still receives it.
 */
package ru.telribex.driver.screen.communication

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile

open class `CommunicationView$$State` : MvpViewState<CommunicationView>(), CommunicationView {
	override fun configViewPager(
		profile: Profile,
		currentDriver: CurrentDriver?,
	) {
		val command = ConfigViewPagerCommand(profile, currentDriver)
		// Runs before the view check so the call is recorded even when no view is attached.
		viewCommands.beforeApply(command)

		// With no view attached, afterApply is skipped and the command stays recorded.
		if (hasNotView()) return

		for (view: CommunicationView in views) {
			view.configViewPager(profile, currentDriver)
		}

		viewCommands.afterApply(command)
	}
	
	open inner class ConfigViewPagerCommand internal constructor(
		val profile: Profile,
		val currentDriver: CurrentDriver?,
	) : ViewCommand<CommunicationView>("configViewPager", OneExecutionStateStrategy::class.java) {
		
		/**
		 * Replays the stored arguments onto a view that attaches after the original call.
		 */
		override fun apply(view: CommunicationView) {
			view.configViewPager(profile, currentDriver)
		}
	}
}
