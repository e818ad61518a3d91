/*
 * Loads the current driver and their profile when the view first attaches, then tells the view it
 * is ready so the fragment can start its requests. Statistics and report pages are fetched through
 * ProfileRepository. Each callback adds its disposable to one shared CompositeDisposable, switches
 * the progress dialog on and off, and forwards either the result or an error message id to the
 * view state. Because currentDriver and profile are lateinit, no request or getter may run before
 * onFirstViewAttach.
 */
package ru.telribex.driver.screen.income.earnings.weekly

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.WorkerReportData
import ru.telribex.driver.data.entity.workshift.WorkerStatistics
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ErrorUtils

class IncomeWeekPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository
) : MvpPresenter<IncomeWeekView>() {

    private lateinit var currentDriver: CurrentDriver
    lateinit var profile: Profile

    private val disposables = CompositeDisposable()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Both lookups throw if no driver or profile is stored, so the screen cannot open without
        // them.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!

        this.viewState.onPresenterReady()
    }

    /**
     * "RUB" is used whenever the driver has no currency, the same fallback the callbacks pass to
     * the view.
     */
    fun getCurrency(): String = currentDriver.currency ?: "RUB"

    override fun onDestroy() {
        // Disposing the composite cancels any request still running, and any disposable added to
        // it later is disposed right away, so no callback reaches a destroyed presenter.
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * The dates are nullable here but are force-unwrapped before the call, so a missing date
     * throws.
     */
    fun getWorkerStats(endDate: String?, startDate: String?) {
        profileRepository.getWorkerStatistics(
            currentDriver,
            endDate!!,
            startDate!!,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    disposables.add(disposable)
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                // Every error is shown to the user; the stack trace is printed only when the cause
                // is not an unknown-host failure.
                override fun onError(throwable: Throwable) {
                    viewState.showError(ErrorUtils.description(throwable))
                    if (throwable !is UnknownHostException) {
                        throwable.printStackTrace()
                    }
                }

                override fun onSuccess(workerStatistics: WorkerStatistics) {
                    viewState.showStats(workerStatistics, currentDriver.currency ?: "RUB")
                }
            })
    }

    fun getWorkerReports(endDate: String, page: Int, startDate: String) {
        profileRepository.getWorkerReports(
            currentDriver,
            endDate,
            page,
            startDate,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    disposables.add(disposable)
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onError(throwable: Throwable) {
                    viewState.showError(ErrorUtils.description(throwable))
                    if (throwable !is UnknownHostException) {
                        throwable.printStackTrace()
                    }
                }

                override fun onSuccess(workerReportData: WorkerReportData) {
                    // showPage must run before showReport, because the fragment posts its
                    // placeholder insert in showPage so that it lands after the list is replaced.
                    viewState.showPage(workerReportData)
                    viewState.showReport(
                        workerReportData.data.toMutableList(),
                        currentDriver.currency ?: "RUB"
                    )
                }
            })
    }

}
