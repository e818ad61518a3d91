/*
 * Holds the border options shown by BorderOptionsDialog, together with the current driver and that
 * driver's profile.
 */
package ru.telribex.driver.screen.dialogs.border_options

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class BorderOptionsPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
) : MvpPresenter<BorderOptionsView>() {

    var optionList: MutableList<IHasId> = arrayListOf()
    lateinit var currentDriver: CurrentDriver
    lateinit var profile: Profile

    /**
     * Must run before currentDriver or profile is read, since both are lateinit. The !! calls
     * throw a NullPointerException when no current driver or profile is stored. The given list is
     * copied into a new mutable list, with null becoming empty, and showOptionList then tells the
     * view to read optionList.
     */
    fun init(optionList: List<IHasId>?) {
        val currentDriver = currentDriverRepository.getCurrentDriver()!!
        val profile = profileRepository.getProfile(currentDriver)!!

        this.profile = profile
        this.currentDriver = currentDriver
        this.optionList = (optionList.orEmpty()).toMutableList()

        viewState.showOptionList()
    }

}
