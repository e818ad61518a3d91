/*
 * Loads the current driver and profile when the view first attaches, and passes the profile
 * currency to the view so it can set up its date window. Each page request then reports through
 * one callback: progress before and after, errors as a string resource, and success as showPage
 * followed by showTransactionList, in the order the fragment relies on.
 */
package ru.telribex.driver.screen.income.transactions

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.income.WorkerTransactionsReportData
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ErrorUtils

class IncomeTransactionsPresenter @Inject constructor(
        @ApplicationContext val context: Context,
        private val currentDriverRepository: CurrentDriverRepository,
        private val profileRepository: ProfileRepository,
) : MvpPresenter<IncomeTransactionsView>() {

    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Получаем данные по водителю и его профиль
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!

        viewState.initCalendar(profile.workerCurrency)
    }

    /**
     * Both dates must be non-null because of the !! below; the fragment sets them in initCalendar
     * before its first call. The page is passed through unchanged.
     */
    fun getWorkerTransactions(endDate: String?, page: Int, startDate: String?) {
        val taskListener: RequestCallbackListener = object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onError(throwable: Throwable) {
                viewState.showError(ErrorUtils.description(throwable))
                // Stack traces are printed for every error except UnknownHostException.
                if (throwable !is UnknownHostException) {
                    throwable.printStackTrace()
                }
            }

            override fun onSuccess(result: WorkerTransactionsReportData) {
                viewState.showPage(result)
                viewState.showTransactionList(result, currentDriver.currency)
            }
        }

        profileRepository.getWorkerTransactions(currentDriver, endDate!!, page, startDate!!, taskListener)
    }
}
