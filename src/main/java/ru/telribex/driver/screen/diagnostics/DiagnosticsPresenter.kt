/*
 * Presenter for the diagnostics screen: on its first view attach it loads the current driver and
 * that driver's profile into fields. It also exposes a lookup of the stored sound for a channel
 * command.
 */
package ru.telribex.driver.screen.diagnostics

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.Sound
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.PreferencesRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class DiagnosticsPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val preferencesRepository: PreferencesRepository,
    private val profileRepository: ProfileRepository
) : MvpPresenter<DiagnosticsView>() {

    private var profile: Profile? = null
    private var currentDriver: CurrentDriver? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A current driver and a profile for that driver are required here; a null from either
        // repository throws NullPointerException during the first attach.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver!!)!!
    }

    /**
     * Passes the command straight to the preferences lookup, so a null result comes from the
     * repository unchanged.
     */
    fun getChannelSound(command: String): Sound? = preferencesRepository.getSound(command)
}
