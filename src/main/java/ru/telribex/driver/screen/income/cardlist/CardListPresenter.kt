/*
 * Loads, selects and deletes the current driver's bank cards and reports results to CardListView
 * through Moxy's viewState. onFirstViewAttach must run first, since every other method reads
 * currentDriver. getBankCards and deleteCard pass ProfileRepository a callback that toggles the
 * progress dialog and shows an error snackbar on failure. A successful delete fetches the list
 * again, and a fetched list that lacks the driver's current card makes its first card current.
 */
package ru.telribex.driver.screen.income.cardlist

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.response.profile.balance.CardListResponse
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class CardListPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository
) : MvpPresenter<CardListView>() {

    /**
     * Accessing either field before onFirstViewAttach throws UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The !! calls throw NullPointerException if no driver or profile is stored.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
    }

    fun getBankCards() {
        profileRepository.getBankCards(currentDriver, object : RequestCallbackListener {

            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onError(throwable: Throwable) {
                // A missing host, meaning no network, is not logged. Every error is shown to the
                // user.
                if (throwable !is UnknownHostException) {
                    throwable.printStackTrace()
                }
                viewState.showSnackbar(R.string.status_error)
            }

            override fun onSuccess(response: BaseResponse) {
                // The cast throws ClassCastException if the repository delivers any other response
                // type.
                response as CardListResponse
                // Example: with result ["A", "B"] and current card "C", "A" is saved as current
                // before the list is shown. An empty result saves nothing, and the view then
                // leaves the screen.
                if (response.result.isNotEmpty() && !response.result.contains(currentDriver.card)) {
                    saveCard(response.result[0])
                }
                viewState.showBankCards(response.result, currentDriver)
            }
        })
    }

    /**
     * A null card changes nothing, but the view is still redrawn.
     */
    fun saveCard(card: String?) {
        if (card != null) {
            currentDriverRepository.setDriverBankCard(currentDriver, card)
        }

        viewState.refresh()
    }


    fun deleteCard(pan: String) {
        profileRepository.deleteBankCard(currentDriver, pan, object : RequestCallbackListener {

            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                viewState.showSnackbar(R.string.status_error)
            }

            // False counts as a failure. True fetches the list again, which picks a new current
            // card if the deleted one was current.
            override fun onSuccess(done: Boolean) {
                if (!done) {
                    viewState.showSnackbar(R.string.status_error)
                } else {
                    getBankCards()
                }
            }
        })
    }
}
