/*
 * Loads the income screen's three independent data sets, namely this week's worker statistics,
 * today's transactions report and the balance, whenever init is called. Each loader first shows
 * its progress bar, then calls a repository with a RequestCallbackListener whose onSuccess or
 * onError pushes the data, or null, to the view and hides the bar. Commands go through Moxy's
 * viewState, which passes them to the attached view and can replay them. The driver and profile
 * are read lazily from the repositories and shared by all loaders, and a successful balance load
 * also writes the new balance and currency back into the driver and its repository.
 */
package ru.telribex.driver.screen.income

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.WorkerStatistics
import ru.telribex.driver.data.entity.workshift.income.WorkerTransactionsReportData
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.response.profile.balance.BalanceResponse
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ErrorUtils
import timber.log.Timber

class IncomePresenter @Inject constructor(
    @param:ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
) : MvpPresenter<IncomeView>() {

    /**
     * The first use, in getWorkerStats, reads the stored driver, and the non-null assertion throws
     * if the repository has none.
     */
    private val currentDriver: CurrentDriver by lazy {
        currentDriverRepository.getCurrentDriver()!!
    }
    /**
     * Kept public because the fragment reads fractionalMoney from it when formatting the balance.
     */
    val profile: Profile by lazy {
        profileRepository.getProfile(currentDriver)!!
    }

    /**
     * Every date bound sent to the repository is a day string in this pattern.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    fun init() {
        getWorkerStats()
        getTransactionsToday()
        loadBalance()
    }

    private fun getWorkerStats() {
        viewState.showPBarIncome(true)

        // With Monday as week start, setting DAY_OF_WEEK to Monday moves to this week's Monday (a
        // Wednesday goes back two days), and adding 6 reaches Sunday of the same week.
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar[Calendar.DAY_OF_WEEK] = calendar.firstDayOfWeek
        val dateFrom = format.format(calendar.time)
        calendar.add(Calendar.DAY_OF_MONTH, 6)
        val dateTo = format.format(calendar.time)

        profileRepository.getWorkerStatistics(currentDriver, dateTo, dateFrom, object : RequestCallbackListener {
            override fun onError(throwable: Throwable) {
                // On failure a snackbar shows the error text and null stats make the fragment hide
                // the income tile.
                viewState.showSnackbar(ErrorUtils.description(throwable))

                // A missing host means no network, so that case skips the stack trace.
                if (throwable !is UnknownHostException) {
                    throwable.printStackTrace()
                }

                viewState.showStats(null, currentDriver.currency)
                viewState.showPBarIncome(false)
            }

            override fun onSuccess(result: WorkerStatistics) {
                viewState.showStats(result, currentDriver.currency)
                viewState.showPBarIncome(false)
            }

            override fun onPostExecute() {
            }

            override fun onPreExecute(d: Disposable) {
            }
        })
    }

    private fun loadBalance() {
        // The balance tile is made non-clickable until a result decides otherwise.
        viewState.showPBarBalance(true, false)

        profileRepository.loadBalance(currentDriver, currentDriver.cityId,
            object : RequestCallbackListener {
                override fun onError(throwable: Throwable) {
                    if (throwable !is UnknownHostException) {
                        throwable.printStackTrace()
                    }

                    viewState.showBalance(null)
                    viewState.showPBarBalance(false, false)
                }

                override fun onSuccess(result: BaseResponse) {
                    // The callback hands over a BaseResponse, which is cast to BalanceResponse to
                    // reach the balance payload.
                    val balance = (result as BalanceResponse).result
                    // Updating the in-memory driver and saving it through the repository keeps
                    // later readers of the driver in step with the shown balance.
                    currentDriver.balance = balance.value
                    currentDriver.currency = balance.currency

                    currentDriverRepository.setDriverBalance(currentDriver, balance.value, balance.currency)

                    viewState.showBalance(balance)
                    // After loading, the tile is clickable only if the profile allows refilling
                    // the balance by bank card.
                    viewState.showPBarBalance(false, profile.allowRefillBalanceByBankCard)
                }

                override fun onPostExecute() {
                }

                override fun onPreExecute(d: Disposable) {
                }
            })
    }

    private fun getTransactionsToday() {
        viewState.showPBarTransactions(true)

        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY

        // The same date is sent as both bounds, so the report covers today only and its total
        // becomes the shown count.
        val dateNow = format.format(calendar.time)

        profileRepository.getWorkerTransactions(currentDriver, dateNow, 0, dateNow,
            object : RequestCallbackListener {
                override fun onError(throwable: Throwable) {
                    if (throwable !is UnknownHostException) {
                        throwable.printStackTrace()
                    } else {
                        Timber.e("Unable to resolve host of URL: %s on getWorkerTransactions", "https://driver-api.example:8088/v3/api/")
                    }
                    viewState.showTransactionCount(null)
                    viewState.showPBarTransactions(false)
                }

                override fun onSuccess(result: WorkerTransactionsReportData) {
                    // The view takes the count as text, so the total is turned into a string here.
                    viewState.showTransactionCount(result.total.toString())
                    viewState.showPBarTransactions(false)
                }

                override fun onPostExecute() {
                }

                override fun onPreExecute(d: Disposable) {
                }
            })
    }
}
