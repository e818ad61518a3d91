/*
 * Declares the one view callback the presenter uses to set up the pager.
 */
package ru.telribex.driver.screen.communication

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile

interface CommunicationView : MvpView {
	/**
	 * The call is applied once and is not replayed to views that attach again later.
	 */
	@OneExecution
	fun configViewPager(profile: Profile, currentDriver: CurrentDriver?)
}
