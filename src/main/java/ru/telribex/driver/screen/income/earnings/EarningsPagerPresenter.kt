/*
 * Builds tab titles and yyyy-MM-dd boundaries for the current Monday–Sunday week and the three
 * before it, newest first. calculate rebuilds both lists on every call, adding each week's end
 * date and then its start date, so four titles come with eight request dates. onFirstViewAttach
 * loads the current driver and its profile, and throws if either repository returns null.
 */
package ru.telribex.driver.screen.income.earnings

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class EarningsPagerPresenter @Inject
constructor(@ApplicationContext val context: Context,
            private val currentDriverRepository: CurrentDriverRepository,
            private val profileRepository: ProfileRepository)
    : MvpPresenter<EarningsPagerView>() {

    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile

    private var dateTitles: MutableList<String> = mutableListOf()

    private var requestDates: MutableList<String> = mutableListOf()

    // Each getter hands out the list current at the time of the call; a later calculate replaces
    // that list rather than refilling it.
    public val titles: List<String> get() = dateTitles
    public val reqDates: List<String> get() = requestDates

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
    }

    public fun calculate() {
        dateTitles = mutableListOf()
        requestDates = mutableListOf()
        val formatterWithoutRuMonth = SimpleDateFormat("d", Locale.getDefault())
        val formatterWithRuMonth = SimpleDateFormat("d MMM", Locale.getDefault())
        val requestFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val c = Calendar.getInstance()
        c.firstDayOfWeek = Calendar.MONDAY
            //for start week at Monday
            c.set(Calendar.DAY_OF_WEEK, c.firstDayOfWeek)
            val startMonth = c[Calendar.MONTH]
            // Six days on is that week's Sunday, the end date, which is added first.
            c.add(Calendar.DAY_OF_MONTH, 6)
            var endMonth = c[Calendar.MONTH]
            /**last request date*/
            requestDates.add(requestFormat.format(c.time))
            /**last title*/
            var title = formatterWithRuMonth.format(c.time)
            // Sunday's week still starts on the same Monday, so this returns there for the start
            // date.
            c.set(Calendar.DAY_OF_WEEK, c.firstDayOfWeek)
            // A week inside one month shows the month only after its end day, as in 3-9 and the
            // month; a week that crosses months shows the month on both ends.
            title = if (startMonth != endMonth) {
                formatterWithRuMonth.format(c.time) + "-" + title
            } else {
                formatterWithoutRuMonth.format(c.time) + "-" + title
            }
            dateTitles.add(title)
            requestDates.add(requestFormat.format(c.time));
        // Each pass steps back one day to the previous Sunday, then six more days to its Monday,
        // giving the three older weeks.
        for (a in 0..2) {
            c.add(Calendar.DAY_OF_MONTH, -1)
            title = formatterWithRuMonth.format(c.time)
            requestDates.add(requestFormat.format(c.time))
            endMonth = c[Calendar.MONTH]
            c.add(Calendar.DAY_OF_MONTH, -6)
            title = if (endMonth != c[Calendar.MONTH]) {
                formatterWithRuMonth.format(c.time) + "-" + title
            } else {
                formatterWithoutRuMonth.format(c.time) + "-" + title
            }
            requestDates.add(requestFormat.format(c.time))
            dateTitles.add(title)
        }
    }

}
