/*
 * Runs the card-binding requests for BrowserActivity. init loads the current driver and profile,
 * then asks the profile repository to create a bank card. On success it keeps the returned order
 * id and sends the page URL to the view. checkBankCard later verifies that order id and reports
 * the outcome through checkedBankCard. Each request shows the progress dialog in its pre-execute
 * callback and hides it in its post-execute callback.
 */
package ru.telribex.driver.screen.income.webview

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class BrowserPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository
) : MvpPresenter<BrowserView>() {

    /**
     * These are assigned only in init, and checkBankCard reads currentDriver, so init must run
     * first.
     */
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile

    /**
     * Starts empty and is replaced by the id from a successful create request, which may be null.
     */
    private var orderId: String? = ""

    fun init() {
        // A null from either repository throws NullPointerException here, before any request is
        // sent.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        createBankCard()
    }

    private fun createBankCard() {
        profileRepository.createBankCard(currentDriver, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onSuccess(orderId: String?, url: String?) {
                this@BrowserPresenter.orderId = orderId
                // A null URL becomes "", which the activity only logs, leaving the screen open.
                viewState.showWebView(url ?: "", true)
            }

            override fun onError(error: Throwable) {
                // Every failure makes the activity cancel and close. The stack trace is printed
                // for all errors except UnknownHostException and a ResponseError with code 90 and
                // info "PAYMENT_GATE_ERROR".
                viewState.showWebView("", false)
                if (error is UnknownHostException)
                else if (error is ResponseError && error.code == 90 && error.info == "PAYMENT_GATE_ERROR")
                else error.printStackTrace()
            }
        })
    }

    fun checkBankCard() {
        // Needs a non-null orderId from a successful createBankCard; otherwise the !! throws
        // before any request is sent.
        profileRepository.checkBankCard(currentDriver, orderId!!, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onSuccess() {
                viewState.checkedBankCard(true)
            }

            override fun onError(error: Throwable) {
                viewState.checkedBankCard(false)
                error.printStackTrace()
            }
        })
    }
}
