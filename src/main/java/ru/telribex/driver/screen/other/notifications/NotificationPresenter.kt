/*
 * Presenter for sound settings. It reads the list of Sound entries from PreferencesRepository and
 * saves edits by changing a Sound in place and calling its save. On first view attach it loads the
 * current driver and then that driver's profile. The sound methods never read either field.
 */
package ru.telribex.driver.screen.other.notifications

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.Sound
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.PreferencesRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.screen.diagnostics.DiagnosticsView
import javax.inject.Inject

class NotificationPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val preferencesRepository: PreferencesRepository,
    private val profileRepository: ProfileRepository
) : MvpPresenter<DiagnosticsView>() {

    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile

    /**
     * Both lookups use !!, so a null driver or profile throws NullPointerException here. The
     * driver must be loaded first because the profile lookup takes it as its argument.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
    }

    fun getChannelList(): List<Sound> = preferencesRepository.getSounds()

    /**
     * Sets only the channel, then passes the Sound's current path and default flag to the overload
     * below, which stores them again and calls save.
     */
    fun updateSound(sound: Sound, channelId: String) {
        sound.channelId = channelId
        updateSound(sound, sound.customPath, sound.isDefault)
    }

    fun updateSound(
        sound: Sound,
        customPath: String, isDefault: Boolean
    ) {
        sound.customPath=customPath
        sound.isDefault=isDefault
        sound.save()
    }


}
