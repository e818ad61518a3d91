/*
 * Builds the list for the view from the work-shift repository and reads the navigation setting for
 * the current driver. Moxy calls onFirstViewAttach once; it loads the current driver and profile
 * and then signals the view, which answers by calling updateList. The view calls updateList again
 * on events and after deletions.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.soslist

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Calendar
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.DarkwingDuck
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.PreferencesRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository

class SosListPresenter @Inject constructor(
    @param:ApplicationContext val context : Context,
    private val currentDriverRepository : CurrentDriverRepository,
    private val preferencesRepository: PreferencesRepository,
    private val profileRepository: ProfileRepository,
    private val workShiftRepository: WorkShiftRepository
) : MvpPresenter<SosListView>() {

    private lateinit var profile : Profile
    private lateinit var currentDriver : CurrentDriver

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Requires a current driver and a profile for it; the !! throws if either is missing.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        viewState.onPresenterReady()
    }

    fun updateList(){
        val list = ArrayList<DarkwingDuck>()
        val listBd = workShiftRepository.getDarkwingDuckList()
        val current = Calendar.getInstance().time.time
        if (listBd.isNotEmpty()) {
            // only other drivers' alerts from the last three hours
            for (duck in listBd){
                // Keeps an entry only when its callsign differs from the current driver's sign and
                // timerHelp is less than 10,800,000 ms before now: with timerHelp = T, it is kept
                // at T + 10,799,999 and dropped at T + 10,800,000.
                if (duck.driverCallsign != currentDriverRepository.getCurrentDriver()?.driverSign
                    && duck.timerHelp+3600*1000*3 > current){
                    list.add(duck)
                }
            }
        }
        viewState.showDarkwingDuckList(list)
    }

    val navi : Int
        get() {
            val currentDriver = currentDriverRepository.getCurrentDriver()
            val currentDriverSign = currentDriver?.driverSign
            // A null driver, sign, preferences or navi all give 0.
            return currentDriverSign?.let {
                preferencesRepository.getPreferences(
                    it
                )?.navi
            } ?: 0
        }
}
