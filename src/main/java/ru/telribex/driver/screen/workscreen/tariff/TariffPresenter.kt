/*
 * Loads the current driver and their profile, sorts the profile's worker tariffs into active,
 * one-time and subscription groups, and sends each non-empty group to the view. init must run
 * before setTariff, because both need the lateinit currentDriver. The three group lists are fields
 * that keep whatever earlier calls added. Picking a tariff stores the clicked view's tag as the
 * driver's tariff id, saves the driver and closes the window.
 */
package ru.telribex.driver.screen.workscreen.tariff

import android.view.View
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.WorkerTariff
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class TariffPresenter @Inject constructor(private val currentDriverRepository: CurrentDriverRepository,
                                          private val profileRepository: ProfileRepository): MvpPresenter<TariffView>() {

    private lateinit var currentDriver: CurrentDriver
    private var workerTariffs: List<WorkerTariff> = emptyList()
    private val subTariffs = ArrayList<WorkerTariff>()
    private val onceTariffs = ArrayList<WorkerTariff>()
    private val activeTariffs = ArrayList<WorkerTariff>()
    private var profile: Profile? = null

    fun init() {
        // The !! makes init throw if the repository has no current driver, so the presenter never
        // continues without one.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)
        showTariffList()
    }

    private fun showTariffList() {
        // profile!! throws here if getProfile returned null in init.
        workerTariffs = profileRepository.getWorkerTariffs(currentDriver, profile!!)
        if (workerTariffs.isNotEmpty()) {
            for (workerTariff in workerTariffs) {
                // A tariff whose tariff field is "active" goes only to the active group, even if
                // its type is ONCE or SUBSCRIPTION. An entry that matches none of the three checks
                // is skipped.
                if (workerTariff.tariff == "active") {
                    activeTariffs.add(workerTariff)
                    continue
                }
                if (workerTariff.workerTariffType == "ONCE") {
                    onceTariffs.add(workerTariff)
                    continue
                }
                if (workerTariff.workerTariffType == "SUBSCRIPTION") {
                    subTariffs.add(workerTariff)
                }
            }
            // Each group is shown only if it is non-empty, so a result with only ONCE tariffs
            // calls showOnceTariffs alone. showEmptyList runs only when the repository returned no
            // tariffs, not when every entry was skipped.
            if (activeTariffs.isNotEmpty()) {
                viewState.showActiveTariffs(activeTariffs, currentDriver)
            }
            if (onceTariffs.isNotEmpty()) {
                viewState.showOnceTariffs(onceTariffs, currentDriver)
            }
            if (subTariffs.isNotEmpty()) {
                viewState.showSubTariffs(subTariffs, currentDriver)
            }
        } else {
            viewState.showEmptyList()
        }
    }

    fun setTariff(view: View) {
        // The tag set on the clicked view is used as the tariff id to store.
        currentDriver.workerTariffId = view.tag.toString()
        currentDriver.save()
        viewState.closeTariffWindow()
    }

}
