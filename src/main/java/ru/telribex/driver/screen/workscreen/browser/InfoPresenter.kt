/*
 * Loads the policy page or an order's transport contract for InfoView and reports progress and
 * results through its view state. init must run first: it stores the current driver that both
 * requests need, then triggers onPresenterReady so the view can choose which request to make. Each
 * request shows the progress dialog when it starts and hides it in onPostExecute. A successful
 * response string goes to showPage as HTML; on failure the stack trace is printed and a snackbar
 * event is posted on the default EventBus instead of going through the view.
 */
package ru.telribex.driver.screen.workscreen.browser

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import org.greenrobot.eventbus.EventBus

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.events.ShowSnackbarEvent
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ErrorUtils

class InfoPresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val orderRepository: OrderRepository) : MvpPresenter<InfoView>() {

    /**
     * Set only by init; calling either request before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver

    fun init() {
        // The !! makes init throw if the repository has no current driver, and then
        // onPresenterReady is never sent.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        viewState.onPresenterReady()
    }

    fun getConfidentialPageUrl() {
        profileRepository.getConfidentialPageUrl(currentDriver, object : RequestCallbackListener {

            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                EventBus.getDefault().post(ShowSnackbarEvent(ErrorUtils.description(throwable)))
            }

            override fun onSuccess(response: String) {
                // The response body is displayed as page markup, not opened as a URL.
                viewState.showPage(response)
            }
        })
    }

    fun getTransportContractUrl(orderId: String) {
        orderRepository.getTransportContract(currentDriver, orderId, object : RequestCallbackListener {

            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            // Failures are printed and reach the user through a snackbar event.
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                EventBus.getDefault().post(ShowSnackbarEvent(ErrorUtils.description(throwable)))
            }

            override fun onSuccess(data: String) {
                viewState.showPage(data)
            }
        })
    }
}
