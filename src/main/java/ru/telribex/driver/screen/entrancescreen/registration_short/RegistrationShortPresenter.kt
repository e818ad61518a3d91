/*
 * Drives the short registration screen: it adds a taxi service for a driver sign and domain, and
 * it loads the privacy policy page. addService checks stored drivers first and then passes the
 * request to the taxi service repository. The repository's callbacks toggle the progress dialog
 * and report errors. On success they save the service and a new current driver before opening the
 * work screen. requestPrivatePolicySource runs its request on an IO coroutine in presenterScope
 * and moves to the main dispatcher for every view call.
 */
package ru.telribex.driver.screen.entrancescreen.registration_short

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moxy.MvpPresenter
import moxy.presenterScope

import ru.telribex.driver.data.entity.ServiceInfo
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.response.RequestResult
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.TaxiServiceRepository
import ru.telribex.driver.utils.ErrorUtils

class RegistrationShortPresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileRepository: ProfileRepository,
    private val taxiServiceRepository: TaxiServiceRepository,
    private val currentDriverRepository: CurrentDriverRepository
) : MvpPresenter<RegistrationShortView>() {

    /**
     * A duplicate is refused before any network work. If a stored driver has this sign under this
     * domain, the alert is shown and no request is made. For example, sign 7 stored under domain a
     * blocks adding 7 at a, but not 7 at b.
     */
    fun addService(context: Context, domain: String, sign: String, password: String) {
        if (isDriverExist(domain, sign)) {
            viewState.showDriverExistAlert()
            return
        }
        taxiServiceRepository.addTaxiService(context, domain, sign, password, object : RequestCallbackListener {
            override fun onPreExecute(d: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            // Every failure shows a message. A ResponseError whose info is exactly "EMPTY_VALUE
            // device_token" also asks the view to restart the activity.
            override fun onError(ex: Throwable) {
                ex.printStackTrace()
                viewState.showError(ErrorUtils.description(ex))

                if (ex is ResponseError) {
                    if (ex.info== "EMPTY_VALUE device_token") {
                        viewState.restartActivity()
                    }
                }
            }

            override fun onSuccess(serviceInfo: ServiceInfo) {
                // The service is first saved with its sign and domain. It is saved again once it
                // points at the driver built from its secret key, logo and name. The work screen
                // opens only after both saves and the driver save.
                serviceInfo.driverSign = sign
                serviceInfo.domen = domain
                serviceInfo.save()
                val driver: CurrentDriver = currentDriverRepository.initCurrentDriver(
                    sign,
                    serviceInfo.workerSecretKey, domain, serviceInfo.companyLogo, serviceInfo.companyName, "", password
                )
                serviceInfo.currentDriver = driver
                serviceInfo.save()
                driver.save()
                viewState.startWorkActivity()
            }
        })
    }

    /**
     * True only when a driver with this sign exists and its tenant equals the domain; a missing
     * driver gives false.
     */
    private fun isDriverExist(domain: String, driverSign: String): Boolean {
        val currentDriver = currentDriverRepository.getCurrentDriverBySign(driverSign)
        return currentDriver != null && currentDriver.tenant == domain
    }

    fun requestPrivatePolicySource() {
        // The dialog is shown on the calling thread before the coroutine starts, and each branch
        // below hides it again.
        viewState.showProgressDialog(true)
        // The request runs on IO, and each result branch switches to Main before touching the
        // view.
        presenterScope.launch(Dispatchers.IO) {
            when (val result = profileRepository.getConfidentialPageSourceRequest()) {
                is RequestResult.Success -> withContext(Dispatchers.Main) {
                    viewState.showProgressDialog(false)
                    // A missing result or page becomes an empty string, so the view always
                    // receives non-null HTML.
                    val confidential = result.data.result?.page.orEmpty()
                    viewState.showPrivatePolicy(confidential)
                }
                is RequestResult.Warning -> withContext(Dispatchers.Main) {
                    viewState.showProgressDialog(false)
                    viewState.showError(ErrorUtils.description(result.info))
                }
                is RequestResult.Error -> {
                    withContext(Dispatchers.Main) {
                        viewState.showProgressDialog(false)
                        viewState.showError(ErrorUtils.description(result.throwable))
                    }
                    FirebaseCrashlytics.getInstance().recordException(result.throwable)
                }
            }
        }
    }

    /**
     * Reads the list straight from the repository on the caller's thread.
     */
    fun getServiceList(): List<ServiceInfo> = taxiServiceRepository.getListTaxiServices()
}
