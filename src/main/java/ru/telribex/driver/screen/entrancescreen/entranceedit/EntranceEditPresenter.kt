/*
 * Drives the edit screen using local repositories and a removal request. It loads a service entry
 * for display and caches it, writes a new password to the matching driver and to the cached entry,
 * or asks TaxiServiceRepository to remove the driver and then deletes that service's local data.
 * Results and failures go back through viewState, which also picks the next screen. getServiceInfo
 * must run before updateCurrentDriver for the password to reach the service entry.
 */
package ru.telribex.driver.screen.entrancescreen.entranceedit

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.ServiceInfo
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.PreferencesRepository
import ru.telribex.driver.data.repositories.TaxiServiceRepository
import ru.telribex.driver.utils.ErrorUtils

class EntranceEditPresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val taxiServiceRepository: TaxiServiceRepository,
    private val currentDriverRepository: CurrentDriverRepository,
    private val preferencesRepository: PreferencesRepository,
) : MvpPresenter<EntranceEditView>() {

    /**
     * Set only by updateCurrentDriver; it is null when no driver matches the given sign.
     */
    var currentDriver: CurrentDriver? = null
    var serviceInfo: ServiceInfo? = null

    fun getServiceInfo(serviceId: Long) {
        val serviceInfo = taxiServiceRepository.getServiceInfo(serviceId)
        viewState.showServiceInfo(serviceInfo)
        this.serviceInfo = serviceInfo
    }

    fun updateCurrentDriver(driverSign: String?, etPassword: String) {
        // The driver is found by the sign typed into the form, not by the loaded entry's sign; if
        // none matches, only the cached entry gets the password.
        currentDriver = currentDriverRepository.getCurrentDriverBySign(driverSign)
        currentDriver?.let {
            currentDriverRepository.setDriverPassword(it, etPassword)
        }
        // If serviceInfo is null, both steps are skipped, yet the navigation below still happens.
        serviceInfo?.password = etPassword
        serviceInfo?.save()
        viewState.startEntranceListActivity()
    }

    fun deleteCurrentDriver(context: Context, serviceId: Long) {
        // Reloads the entry by id instead of using the cached serviceInfo field.
        val serviceInfo = taxiServiceRepository.getServiceInfo(serviceId)
        val currentDriver = currentDriverRepository.getCurrentDriverBySign(serviceInfo.driverSign)
        if (currentDriver == null) {
            // The context parameter shadows the injected application context, so messages here and
            // in the callback are resolved through the caller's context.
            viewState.showSnackbar(context.getString(R.string.error_check_domain))
            viewState.unlockButtons()
            return
        }
        taxiServiceRepository.clearAfterWorkerRemoved(currentDriver, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onError(throwable: Throwable) {
                viewState.showProgressDialog(false)
                viewState.showSnackbar(ErrorUtils.description(throwable))
                viewState.unlockButtons()
            }

            override fun onSuccess(result: Int) {
                viewState.showProgressDialog(false)

                // Only a result of exactly 1 counts as removed. Any other value, such as 0, shows
                // a retry message and unlocks the buttons without touching local data.
                if (result == 1) {
                    clearServiceInfo(serviceId)
                    // Runs after the local rows for serviceId are cleared, so when no drivers
                    // remain the user goes to registration instead of the list.
                    if (currentDriverRepository.getCurrentDrivers().isNotEmpty()) {
                        viewState.startEntranceListActivity()
                    } else {
                        viewState.startRegistrationActivity()
                    }
                } else {
                    viewState.showSnackbar(context.getString(R.string.error_try_again))
                    viewState.unlockButtons()
                }
            }

            override fun onPostExecute() {

            }
        })
    }

    /**
     * Removes the preferences, the driver record and the service entry stored under the same id.
     */
    private fun clearServiceInfo(id: Long) {
        preferencesRepository.deletePreferences(id)
        currentDriverRepository.deleteCurrentDriver(id)
        taxiServiceRepository.deleteTaxiService(id)
    }
}
