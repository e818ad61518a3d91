/*
 * Registers the driver with a taxi service on a domain and loads the privacy policy page,
 * reporting every result to the screen through viewState commands. addService checks locally for
 * the same sign on the same domain before any network call. On success it saves the service,
 * builds the current driver from it and links the two. The policy request runs on IO in
 * presenterScope and returns to Main for each view update.
 */
package ru.telribex.driver.screen.entrancescreen.registration_with_domain

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics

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

class RegistrationDomainPresenter @Inject constructor(
        private val profileRepository: ProfileRepository,
        private val taxiServiceRepository: TaxiServiceRepository
) : MvpPresenter<RegistrationDomainView>() {

    /**
     * Field-injected, so it must be set before addService runs; isDriverExist and onSuccess both
     * read it, and an unset lateinit throws.
     */
    @Inject
    lateinit var currentDriverRepository: CurrentDriverRepository

    fun addService(context: Context, domain: String, sign: String, password: String) {
        // A stored driver with this sign on this same domain stops the request with an alert; the
        // same sign under another tenant goes on to the network.
        if (isDriverExist(domain, sign)) {
            viewState.showDriverExistAlert()
            return
        }
        taxiServiceRepository.addTaxiService(context, domain, sign, password, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onSuccess(serviceInfo: ServiceInfo) {
                // Sign and domain come from the caller, not the response, and are saved before the
                // driver is built from the service's secret key, logo and name.
                serviceInfo.driverSign = sign
                serviceInfo.domen = domain
                serviceInfo.save()

                val currentDriver: CurrentDriver = currentDriverRepository.initCurrentDriver(sign, serviceInfo.workerSecretKey, domain, serviceInfo.companyLogo, serviceInfo.companyName, "", password)

                // Saved a second time so the stored service holds its link to the new driver.
                serviceInfo.currentDriver = currentDriver
                serviceInfo.save()
                currentDriver.save()

                viewState.startWorkActivity()
            }

            override fun onError(throwable: Throwable) {
                viewState.showError(ErrorUtils.description(throwable))
                // Every error is shown first; only this exact info string on a ResponseError also
                // restarts the screen.
                if (throwable is ResponseError && throwable.info == "EMPTY_VALUE device_token") {
                    viewState.restartActivity()
                }
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }
        })
    }

    fun requestPrivatePolicySource() {
        // Progress is shown on the caller's thread before the launch; each branch below switches
        // to Main because viewState drives the UI.
        viewState.showProgressDialog(true)
        presenterScope.launch(Dispatchers.IO) {
            when (val result = profileRepository.getConfidentialPageSourceRequest()) {
                is RequestResult.Success -> {
                    withContext(Dispatchers.Main) {
                        viewState.showProgressDialog(false)
                        // A missing result or page becomes an empty HTML string, not an error.
                        viewState.showPrivatePolicy(result.data.result?.page ?: "")
                    }
                }
                is RequestResult.Warning -> withContext(Dispatchers.Main) {
                    viewState.showProgressDialog(false)
                    viewState.showError(ErrorUtils.description(result.info))
                }
                is RequestResult.Error -> withContext(Dispatchers.Main) {
                    viewState.showProgressDialog(false)
                    viewState.showError(ErrorUtils.description(result.throwable))
                    // Only errors are sent to Crashlytics; warnings are just shown.
                    FirebaseCrashlytics.getInstance().recordException(result.throwable)
                }
            }
        }
    }

    private fun isDriverExist(domain: String, driverSign: String): Boolean {
        val existedDriver = currentDriverRepository.getCurrentDriverBySign(driverSign)
        // With no stored driver the left side is null, which never equals the non-null domain, so
        // the result is false.
        return existedDriver?.tenant == domain
    }

    fun getServiceList(): List<ServiceInfo> {
        return taxiServiceRepository.getListTaxiServices()
    }


}
