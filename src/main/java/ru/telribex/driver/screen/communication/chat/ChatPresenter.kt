/*
 * Loads the current driver and that driver's profile and hands both to the chat view through a
 * single init call. Both fields are lateinit: they stay unset, and reading them throws, until init
 * has run and found a current driver.
 */
package ru.telribex.driver.screen.communication.chat

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class ChatPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
) :
    MvpPresenter<ChatView>() {

    lateinit var currentDriver: CurrentDriver
    lateinit var profile: Profile

    fun init() {
        currentDriverRepository.getCurrentDriver()?.let { driver ->
            currentDriver = driver
            // The !! throws if the repository returns no profile for this driver, so init fails
            // instead of sending the view an incomplete pair.
            profile = profileRepository.getProfile(currentDriver)!!
            viewState.init(profile, currentDriver)
        }
    }
}
