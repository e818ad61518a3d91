/*
 * Runs the entrance list. init reads stored services and drivers, clears every driver's active
 * flag, then shows the list or goes to registration. Tapping a row goes checkDriver → server check
 * → initDriver → optional password dialog → startWork. startWork marks currentDriver active and
 * opens the work screen. The currentDriver field is shared state: initDriver or authBySms set it
 * and startWork reads it. Network callbacks show progress before each request and hide it after.
 */
package ru.telribex.driver.screen.entrancescreen.entrancelist

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.ServiceInfo
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.NetworkState
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.TaxiServiceRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository
import ru.telribex.driver.utils.ErrorUtils

class EntranceListPresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val taxiServiceRepository: TaxiServiceRepository,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val workShiftRepository: WorkShiftRepository
) : MvpPresenter<EntranceListView>() {

    /**
     * Driver chosen by initDriver or authBySms. startWork only saves it when it is set; otherwise
     * startWork just navigates.
     */
    private var currentDriver: CurrentDriver? = null
    /**
     * Written and read only inside initDriver.
     */
    private var profile: Profile? = null

    fun init() {
        loadListServices()
    }

    private fun loadListServices() {
        val serviceInfoList: List<ServiceInfo> = taxiServiceRepository.getListTaxiServices()
        val currentDrivers = currentDriverRepository.getCurrentDrivers()

        // Every stored driver starts inactive, so after startWork the chosen driver is the only
        // one set active.
        currentDrivers.forEach {
            it.active = false
            it.save()
        }

        if (serviceInfoList.isNotEmpty()) viewState.showListServices(serviceInfoList)
        else viewState.startEntranceRegistrationActivity()
    }

    /**
     * Callers pass a driver sign; the value is looked up by sign.
     */
    fun getCurrentDriver(serviceId: String): CurrentDriver? {
        return currentDriverRepository.getCurrentDriverBySign(serviceId)
    }

    fun initDriver(currentDriver: CurrentDriver) {
        this.currentDriver = currentDriver

        // When offline, currentDriver is still recorded but neither the profile nor work is
        // started.
        if (NetworkState.isConnectedToInternet(context)) {
            profile = profileRepository.getProfile(currentDriver)
            profile?.also {
                // When the profile requires a password, a missing currentDriver.password is passed
                // as an empty string.
                if (it.requirePasswordEveryTimeLogInApplication) viewState.showPasswordDialog(currentDriver.password ?: "") else startWork()
                // Returning here keeps startWork below from running a second time; a null profile
                // skips this block and starts work directly.
                return
            }

            startWork()
        } else viewState.showNetworkStateDialog()
    }

    fun checkDriver(currentDriver: CurrentDriver) {
        // Re-sends the stored tenant, sign and password to the server; a missing password is sent
        // as an empty string.
        taxiServiceRepository.addTaxiService(context, currentDriver.tenant, currentDriver.driverSign, currentDriver.password ?: "",
            object : RequestCallbackListener {
                override fun onPreExecute(d: Disposable?) {viewState.showProgressDialog(true)}
                override fun onPostExecute() {viewState.showProgressDialog(false)}

                override fun onSuccess(response: ServiceInfo?) {
                    initDriver(currentDriver)
                }

                // A failed check shows the error and sends the driver to the edit screen for this
                // stored driver.
                override fun onError(e: Throwable) {
                    viewState.showToast(ErrorUtils.description(e))
                    viewState.startEditActivity(currentDriver.id)
                }
            })
    }

    fun sendSms(phone: String) {
        // Strips every non-digit, e.g. "+7 (900) 123-45-67" becomes "79001234567"; the SMS dialog
        // then gets the digits-only number.
        val number = phone.replace("\\D+".toRegex(), "")
        workShiftRepository.sendSms(number, context, object : RequestCallbackListener {
            override fun onPreExecute(d: Disposable?) { viewState.showProgressDialog(true) }
            override fun onPostExecute() { viewState.showProgressDialog(false) }
            // Only result 1 opens the SMS dialog; any other result leaves the screen unchanged.
            override fun onSuccess(result: Int) { if (result == 1) viewState.showSMSDialog(number) }
            override fun onError(e: Throwable) { viewState.showError(ErrorUtils.description(e)) }
        })
    }

    fun authBySms(phone: String, password: String) {
        taxiServiceRepository.authBySms(phone, password, context, object : RequestCallbackListener {
            override fun onPreExecute(d: Disposable?) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onSuccess(response: ServiceInfo?) {
                // The driver is re-read by the sign from the response; if none is stored,
                // currentDriver becomes null and startWork only navigates.
                currentDriver = currentDriverRepository.getCurrentDriverBySign(response!!.driverSign)
                startWork()
            }

            override fun onError(e: Throwable?) {
                viewState.showError(ErrorUtils.description(e!!))
            }
        })
    }

    fun startWork() {
        currentDriver?.active = true
        currentDriver?.save()
        viewState.startWorkActivity()
    }


}
