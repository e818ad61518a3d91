/*
 * Supplies ProfileView with the current driver's profile: a cached copy from ProfileRepository
 * first, then a fresh one from the network, then a count of document photos. Every result goes
 * through viewState, so Moxy routes it to the attached view. The repository must hold a current
 * driver with cityId and positionId set, or the !! checks throw.
 */
package ru.telribex.driver.screen.workscreen.profile

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.WorkerDocument
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class ProfilePresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository
) : MvpPresenter<ProfileView>() {
  private var profile: Profile? = null
  /**
   * Read lazily on first use in init; it throws if the repository has no current driver.
   */
  private val currentDriver by lazy { currentDriverRepository.getCurrentDriver()!! }
  /**
   * Created on first use, which happens in loadWorkerPhotos.
   */
  private val appPreferences by lazy { AppPreferencesRepository(context) }

  fun init() {
    profile = profileRepository.getProfile(currentDriver)
    // The cached profile is shown before the request so the screen is not empty; null means
    // nothing is cached yet.
    if (profile != null) viewState.showProfile(profile!!, profileRepository.getSelectedCar(currentDriver))

    loadProfile()
  }

  private fun loadProfile() {
    // The progress overlay is shown in onPreExecute and hidden again in both onError and
    // onSuccess.
    profileRepository.loadProfile(currentDriver, currentDriver.car, currentDriver.cityId!!, currentDriver.positionId!!, object : RequestCallbackListener {
      override fun onPreExecute(disposable: Disposable) {
        viewState.showProgressDialog(true)
      }

      override fun onPostExecute() {}

      override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        viewState.showProgressDialog(false)
      }

      override fun onSuccess(profile: Profile) {
        viewState.showProfile(profile, profileRepository.getSelectedCar(currentDriver))
        viewState.showProgressDialog(false)
      }
    })

    // Starts right after the profile request is issued, without waiting for its result, so the two
    // requests run independently.
    loadWorkerPhotos()
  }

  private fun loadWorkerPhotos() {
    profileRepository.getWorkerDocuments(currentDriver, object : RequestCallbackListener {
      override fun onPreExecute(disposable: Disposable) {}
      override fun onPostExecute() {}

      override fun onError(throwable: Throwable) {
        // On failure the error is only printed, and the documents row is left as it is.
        throwable.printStackTrace()
      }

      override fun onSuccess(objectList: List<Any>) {
        // total number of photos across all documents
        var count = 0

        (objectList as ArrayList<WorkerDocument>).forEach {
          count += it.urlList.size
        }

        // Only the stored value "1" under "on_shift" counts as on shift; a count of 0 sends show
        // as false.
        viewState.showDocuments(count > 0, count, appPreferences.getText("on_shift") == "1")
      }
    })
  }
}
