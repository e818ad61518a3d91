/*
 * Loads the current driver and that driver's profile from their repositories, then passes both to
 * the view so it can set up its pager. When no current driver is stored, nothing is sent and
 * profile stays unassigned.
 */
package ru.telribex.driver.screen.communication

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class CommunicationPresenter @Inject constructor(
	@ApplicationContext val context: Context,
	private val currentDriverRepository: CurrentDriverRepository,
	private val profileRepository: ProfileRepository,
): MvpPresenter<CommunicationView>() {
	/**
	 * Reading this before init has assigned it throws, because lateinit has no default value.
	 */
	lateinit var profile: Profile
	private var currentDriver: CurrentDriver? = null
	
	fun init() {
		val currentDriver = currentDriverRepository.getCurrentDriver()
		if (currentDriver != null) {
			this.currentDriver = currentDriver
			// The !! throws if the repository returns null for a driver that does exist.
			profile = profileRepository.getProfile(currentDriver)!!
			viewState.configViewPager(profile, currentDriver)
		}
	}
}
