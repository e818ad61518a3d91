/*
 * Loads the current driver and that driver's profile, then sends two profile flags to the order
 * list view through its Moxy view state.
 */
package ru.telribex.driver.screen.workshiftscreen.orders

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class OrderListPresenter @Inject constructor(
        @ApplicationContext
        val context: Context,
        private val currentDriverRepository: CurrentDriverRepository,
        private val profileRepository: ProfileRepository
) : MvpPresenter<OrderListView>() {

    private lateinit var currentDriver: CurrentDriver
    lateinit var profile: Profile

    /**
     * Call this before reading profile. The driver is fetched first because the profile lookup
     * needs it, and if either lookup returns null, the !! throws NullPointerException.
     */
    fun init() {
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        viewState.allowCreateOrder(profile.allowWorkerToCreateOrder)
        viewState.showPriceDistrict(profile.showFilterByPriceAndDistrict)
    }

}
