/*
 * Looks up the current driver and its profile and passes both to the events view, whose
 * showProfile starts the socket loading. When there is no current driver, init does nothing and
 * showProfile is never called.
 */
package ru.telribex.driver.screen.communication.events

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class EventsPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
) : MvpPresenter<EventsView>() {

    private var currentDriver: CurrentDriver? = null
    private lateinit var profile: Profile

    fun init() {
        currentDriverRepository.getCurrentDriver()?.let { driver ->
            currentDriver = driver
            // The !! throws if the repository has no profile for this driver, so init fails
            // instead of reaching the view.
            profile = profileRepository.getProfile(driver)!!
            viewState.showProfile(profile, driver)
        }
    }


}
