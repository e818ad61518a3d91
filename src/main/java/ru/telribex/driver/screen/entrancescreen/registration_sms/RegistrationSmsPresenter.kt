/*
 * Drives the SMS registration screen: it sends an SMS code to a phone number, then logs in with
 * the phone and code and stores the driver, and it can also fetch the privacy policy page. Network
 * work goes through repositories. The callback-based calls report progress, errors and results to
 * the view through viewState. The policy request runs in presenterScope on the IO dispatcher and
 * switches back to Main before it touches the view. Each path that shows the progress dialog hides
 * it again when the call finishes.
 */
package ru.telribex.driver.screen.entrancescreen.registration_sms

import android.content.Context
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
import ru.telribex.driver.data.network.response.RequestResult
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.TaxiServiceRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository
import ru.telribex.driver.utils.ErrorUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics

class RegistrationSmsPresenter @Inject constructor(
    @ApplicationContext
    private val context: Context,
    private val profileRepository: ProfileRepository,
    private val workShiftRepository: WorkShiftRepository,
    private val taxiServiceRepository: TaxiServiceRepository,
    private val currentDriverRepository: CurrentDriverRepository
) : MvpPresenter<RegistrationSmsView>() {

    var phone: String = ""

    /**
     * Non-digits are removed before sending, so "+7 (900) 123-45-67" becomes "79001234567". The
     * context passed as an argument, not the injected one, goes to the repository.
     */
    fun sendSms(phone: String, context: Context) {
        workShiftRepository.sendSms(phone.replace("\\D+".toRegex(), ""), context,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onError(throwable: Throwable) {
                    viewState.showError(ErrorUtils.description(throwable))
                }

                // Only a result of 1 opens the code entry frame. Any other value is reported as an
                // error built from an empty string.
                override fun onSuccess(result: Int) {
                    when (result) {
                        1 -> {
                            viewState.showCodeFrame()
                        }
                        else -> viewState.showError(ErrorUtils.description(""))
                    }
                }
            })
    }

    fun requestPrivatePolicySource() {
        // The dialog is shown on the caller's thread before the coroutine starts. Each result
        // branch hides it again on the Main dispatcher.
        viewState.showProgressDialog(true)
        presenterScope.launch(Dispatchers.IO) {
            when(val result = profileRepository.getConfidentialPageSourceRequest()){
                is RequestResult.Success -> withContext(Dispatchers.Main) {
                    viewState.apply {
                        showProgressDialog(false)
                        // If the result or its page is missing, the view gets an empty string
                        // rather than null.
                        showPrivatePolicy(result.data.result?.page?: "")
                    }
                }
                is RequestResult.Warning -> withContext(Dispatchers.Main) {
                    viewState.apply {
                        showProgressDialog(false)
                        showError(ErrorUtils.description(result.info))
                    }
                }
                is RequestResult.Error -> withContext(Dispatchers.Main) {
                    viewState.apply {
                        showProgressDialog(false)
                        showError(ErrorUtils.description(result.throwable))
                        // Only Error results are recorded in Crashlytics. Warning results are just
                        // shown to the user.
                        FirebaseCrashlytics.getInstance()
                            .recordException(result.throwable)
                    }
                }
            }
        }
    }

    /**
     * Unlike sendSms, this passes the phone on as given, without removing non-digits.
     */
    fun authBySms(phone: String, password: String) {
        taxiServiceRepository.authBySms(phone, password, context,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onError(throwable: Throwable) {
                    viewState.showError(ErrorUtils.description(throwable))
                }

                override fun onSuccess(result: ServiceInfo) {
                    with(result) {
                        // driverSign must be non-null here. If a stored driver with tenant "taxi"
                        // already has this sign, the code shows an alert instead of registering
                        // the driver again.
                        if (isDriverExist(driverSign!!)) viewState.showDriverExistAlert()
                        else {
                            // The "taxi" tenant passed here is the value isDriverExist checks for,
                            // so a later login with the same sign reaches the alert. The last two
                            // arguments are empty strings.
                            val driver = currentDriverRepository.initCurrentDriver(
                                driverSign,
                                workerSecretKey,
                                "taxi",
                                companyLogo,
                                companyName,
                                "",
                                ""
                            )
                            // The driver is attached to the service record before both are saved,
                            // and the work screen starts only after both saves.
                            result.currentDriver = driver
                            result.save()
                            driver.save()
                            viewState.startWorkActivity()
                        }
                    }
            }
            })
    }

    /**
     * A stored driver whose tenant is anything other than "taxi" counts as absent, so registration
     * goes ahead for that sign.
     */
    fun isDriverExist(driverSign: String): Boolean {
        val currentDriver = getCurrentDriver(driverSign)
        return currentDriver != null && currentDriver.tenant == "taxi"
    }

    fun getCurrentDriver(serviceId: String): CurrentDriver? {
        return currentDriverRepository.getCurrentDriverBySign(serviceId)
    }

    /**
     * Passes the repository's list through unchanged, and its entries may be null.
     */
    fun getServiceList(): List<ServiceInfo?> {
        return taxiServiceRepository.getListTaxiServices()
    }
}
