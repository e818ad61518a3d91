/*
 * Runs the car photo inspection screen. It loads the current driver and profile once, uploads each
 * photo through ProfileRepository, and then closes the report. Results reach the screen only
 * through viewState, so they are queued while no view is attached. sendPhoto reports progress for
 * each photo, and any error stops the upload and shows a snackbar. sendPhotoComplete passes the
 * driver's name and selected car to the view. Both upload methods depend on onFirstViewAttach
 * having stored currentDriver first.
 */
package ru.telribex.driver.screen.photocontrol

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import java.io.File
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ErrorUtils

class CarInspectionPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository
) : MvpPresenter<CarInspectionView>() {

    /**
     * Set only in onFirstViewAttach, and only when the repository returns a driver; otherwise it
     * stays uninitialized.
     */
    private lateinit var currentDriver: CurrentDriver
    private var profile: Profile? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Runs once per presenter, so the driver and profile are read a single time even if the
        // view is recreated.
        currentDriverRepository.getCurrentDriver()?.let {
            currentDriver = it
            profile = profileRepository.getProfile(currentDriver)
        }
    }

    fun sendPhoto(file: File, photoId: String, current: Int, size: Int) {
        // Covers the case where onFirstViewAttach found no driver, because reading the lateinit
        // field would throw UninitializedPropertyAccessException.
        if (!::currentDriver.isInitialized) {
            viewState.breakDownloading()
            viewState.showSnackbar(ErrorUtils.description(IllegalStateException("Current driver is not loaded")))
            return
        }
        profileRepository.sendPhotosToReview(currentDriver, file, photoId, object : RequestCallbackListener {
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()

                // On failure the view is told to stop downloading, the error is recorded in
                // Crashlytics, and ErrorUtils turns it into a string resource id for the snackbar.
                viewState.breakDownloading()
                FirebaseCrashlytics.getInstance().recordException(throwable)
                viewState.showSnackbar(ErrorUtils.description(throwable))
            }

            override fun onSuccess() {
                // Passes the caller's counters through unchanged, so photo 3 of 8 arrives as
                // setLoadingProgress(3, 8).
                viewState.setLoadingProgress(current, size)
            }

            override fun onPostExecute() {}

            override fun onPreExecute(disposable: Disposable) {}
        })
    }

    fun sendPhotoComplete() {
        profileRepository.completeUploadPhotoReport(currentDriver, object : RequestCallbackListener {
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()

                viewState.breakDownloading()
                FirebaseCrashlytics.getInstance().recordException(throwable)
                viewState.showSnackbar(ErrorUtils.description(throwable))
            }

            override fun onSuccess() {
                // Sends an empty car string when the repository has no selected car for this
                // driver.
                viewState.onPhotocontrolComplete(
                    profile!!.workerFio,
                    profileRepository.getSelectedCar(currentDriver)?.workerCarDescr
                        ?: "", currentDriver
                )
            }

            override fun onPostExecute() {}

            override fun onPreExecute(disposable: Disposable) {}
        })
    }
}
