/*
 * Loads the photo types a driver must capture and tells PhotocontrolView whether to start a new
 * inspection, run a recapture or close. init must be called first: it reads the current driver and
 * the profile, both required to be non-null, and then requests the photo types. The request
 * callback drives the progress dialog, snackbars, initPassButton and close.
 */
package ru.telribex.driver.screen.workshiftscreen.photocontrol

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import org.greenrobot.eventbus.EventBus

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.photocontrol.PhotoType
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.events.ShowSnackbarEvent
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ErrorUtils

class PhotocontrolPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository
) : MvpPresenter<PhotocontrolView>() {

    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile

    fun init() {
        // Both lookups use !!, so a missing driver or profile throws here and no request is made.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        getPhotoTypes()
    }

    private fun getPhotoTypes() {
        profileRepository.getPhotoTypes(currentDriver, object: RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onError(throwable: Throwable) {
                if (throwable is ResponseError) {
                    EventBus.getDefault().post(ShowSnackbarEvent(ErrorUtils.description(throwable.info)))
                    // This error code means no inspection is required, so the screen closes after
                    // the snackbar.
                    if (throwable.info == "PHOTOCONTROL_IS_NOT_NEEDED") {
                        viewState.close()
                    }
                } else {
                    // Failures other than ResponseError show a snackbar described without any
                    // server error code.
                    EventBus.getDefault().post(ShowSnackbarEvent(ErrorUtils.description("")))
                }
            }

            override fun onSuccess(objectList: List<Any>) {
                // The list is used only when every element is a PhotoType
                @Suppress("UNCHECKED_CAST")
                (if (objectList.all { it is PhotoType }) objectList as List<PhotoType> else null)?.let { photoList ->
                    if (photoList.isNotEmpty()) {
                        // The first element's isNew selects the mode for the whole list; for
                        // example, [A(isNew=false), B] opens recapture with both photos.
                        viewState.initPassButton(ArrayList(photoList), photoList[0].isNew)
                    } else {
                        viewState.close()
                    }
                } ?: viewState.close()
            }
        })
    }
}
