/*
 * Drives the screen's shift-closing logic. When the first view attaches, it loads the current
 * driver and that driver's profile. It must do this before checkCarMileage or endWorkShift run,
 * because both read these lateinit fields. checkCarMileage chooses between asking for mileage and
 * ending the shift at once. endWorkShift maps the request callbacks onto view commands. Success is
 * reported only when the server result is 1.
 */
package ru.telribex.driver.screen.workshiftscreen.fakegps

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository

class FakeGpsPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val workShiftRepository: WorkShiftRepository,
): MvpPresenter<FakeGpsView>() {
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The !! throws if either repository returns null, so the screen needs a stored driver and
        // profile to open.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile       = profileRepository.getProfile(currentDriver)!!
    }

    fun endWorkShift(carMileage: String) {
        // onPreExecute shows the progress dialog and onPostExecute hides it, which brackets the
        // request.
        workShiftRepository.endWork(currentDriver, carMileage, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            // Errors are printed, the progress dialog is hidden and a generic error is shown.
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                viewState.showProgressDialog(false)
                viewState.showSnackbar(R.string.error_empty)
            }

            override fun onSuccess(result: Int) {
                // Only a result of 1 counts as closed. The local driver is then marked inactive,
                // its shift id is cleared and the record is saved before the view navigates away.
                // Any other value leaves the driver untouched and shows the generic error.
                if (result == 1) {
                    currentDriver.active = false
                    currentDriver.workerShiftId = null
                    currentDriver.save()

                    viewState.exitShiftWork()
                } else
                    viewState.showSnackbar(R.string.error_empty)
            }
        })
    }

    fun checkCarMileage() {
        // Mileage is asked for only when all three conditions hold. For example, a profile with
        // mileage control but a non-company car, or no selected car, ends the shift with an empty
        // mileage string.
        val selectedCar = profileRepository.getSelectedCar(currentDriver)
        if (profile.controlOwnCarMileage &&
            selectedCar != null &&
            selectedCar.isCompanyCar
        ) {
            viewState.showCarMileageDialog()
        } else
            endWorkShift("")

    }
}
