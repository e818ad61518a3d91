/*
 * Drives the SOS button screen. On first attach it loads the current driver and that driver's
 * profile, then tells the view it is ready. The view answers by calling checkCurrentDriver, which
 * switches the button to its active state if a record for this driver's callsign already exists.
 * setSos and unSos send their request through the work shift repository and show progress around
 * it. They change the view's SOS state only on success.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.sosbutton

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository

class SosButtonPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val workShiftRepository: WorkShiftRepository
) : MvpPresenter<SosButtonView>() {

    private lateinit var currentDriver: CurrentDriver
    private var profile: Profile? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Both loads assert non-null, so a missing driver or profile throws here; every later call
        // relies on currentDriver having been set by this step.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        viewState.onPresenterReady()
    }

    fun setSos(lat: Double?, lon: Double?) {
        // The coordinates must be non-null or this throws; the fragment passes values from a
        // recorded location, and errors are only printed, leaving the view's SOS state unchanged.
        workShiftRepository.setSignalSos(currentDriver, lat!!, lon!!,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }
                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }
                override fun onError(th: Throwable) {
                    th.printStackTrace()
                }
                override fun onSuccess() {
                    viewState.enableSos()
                }
            })
    }

    fun unSos(lat: Double?, lon: Double?) {
        workShiftRepository.unsetSignalSos(currentDriver, lat!!, lon!!,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }
                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }
                override fun onError(th: Throwable) {
                    th.printStackTrace()
                }
                override fun onSuccess() {
                    viewState.disableSos()
                }
            })
    }

    fun checkCurrentDriver() {
        // A null result leaves the button in its default state; this check only ever turns SOS on,
        // never off.
        val dd = workShiftRepository.getDarkwingDuckByField("driverCallsign", currentDriver.driverSign)
        if (dd != null) viewState.enableSos()
    }

}
