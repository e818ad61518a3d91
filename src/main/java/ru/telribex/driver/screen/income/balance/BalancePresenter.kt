/*
 * Drives the balance screen. init loads the stored driver and profile and asks for the balance;
 * the other methods send card and refill requests through ProfileRepository, using callback
 * objects that toggle the progress dialog or refill button and pass results to the view. Balance
 * results are copied onto the shared driver record, saved, shown and posted on the EventBus. Card
 * binding runs in order: createBankCardRequest stores operationId and opens the returned page,
 * then checkBankCardRequest sends that id back. Every method reads currentDriver, so init must run
 * first.
 */
package ru.telribex.driver.screen.income.balance

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import moxy.MvpPresenter
import moxy.presenterScope

import org.greenrobot.eventbus.EventBus

import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.events.WorkerDataUpdateEvent
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.response.profile.balance.BalanceResponse
import ru.telribex.driver.data.network.response.profile.balance.CardListResponse
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ErrorUtils

import timber.log.Timber

class BalancePresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository
) : MvpPresenter<BalanceView>() {

    /**
     * Set by a successful createBankCardRequest and required to be non-null by
     * checkBankCardRequest.
     */
    var operationId: String? = null
    /**
     * Last page address from createBankCardRequest, stored even when it is null.
     */
    var url: String? = null
    /**
     * Loaded by init and reread after a card list arrives; reading it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver
    lateinit var profile: Profile

    fun init() {
        // The !! throws if no driver is stored, so the screen cannot start without one.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        getBalanceRequest()
    }

    fun getBalanceRequest() {
        profileRepository.loadBalance(
            currentDriver,
            currentDriver.cityId,
            object : RequestCallbackListener {
                // The dialog is shown when the request is subscribed and hidden when it ends.
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onError(throwable: Throwable) {
                    // Only server errors are mapped to a snackbar message; other failures are only
                    // printed.
                    if (throwable is ResponseError) {
                        viewState.showSnackbar(ErrorUtils.description(throwable))
                    } else {
                        throwable.printStackTrace()
                    }
                }

                override fun onSuccess(response: BaseResponse) {
                    // The cast throws ClassCastException if any other response type arrives here.
                    response as BalanceResponse
                    var value = response.result.value
                    // Balance and currency go onto the shared driver object and are saved before
                    // the view and EventBus subscribers hear of them.
                    currentDriver.balance = value
                    currentDriver.currency = response.result.currency
                    currentDriver.save()
                    viewState.showBalance(response.result.value.toString(), response.result.currency)
                    // Other EventBus subscribers receive the same value and currency.
                    EventBus.getDefault()
                        .post(WorkerDataUpdateEvent(value, response.result.currency))
                }
            }
        )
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
                // ошибка с кодом 153 только пишется в лог как предупреждение
                if (throwable is ResponseError) {
                    if (throwable.code == 153) {
                        Timber.tag("BalancePresenter").w("get_bank_cards: ${throwable.info}")
                    } else {
                        throwable.printStackTrace()
                    }
                } else {
                    throwable.printStackTrace()
                }

                // Any failure, including code 153, leaves the view in the no-cards state.
                viewState.checkCards(false, null)
            }

            override fun onSuccess(response: BaseResponse) {
                response as CardListResponse
                val hasCards = response.result.isNotEmpty()
                var currentDriverCard: String? = null
                var selectedCard: String? = null

                //если есть карты, то найти в списке карт текущую, иначе вернуть null
                if (hasCards) {
                    // The first card is the default, and the loop replaces it with the one equal
                    // to currentDriver.card. Example: cards [A, B] with stored B select B; with
                    // stored C they select A.
                    selectedCard = response.result[0]

                    for (paymentCard in response.result) {
                        if (paymentCard == currentDriver.card) {
                            selectedCard = paymentCard
                        }
                    }
                    if (selectedCard != null) {
                        // Persisted so that a default pick also becomes the driver's card.
                        currentDriverRepository.setDriverBankCard(currentDriver, selectedCard)
                    }
                    currentDriverCard = selectedCard
                }

                viewState.checkCards(hasCards, currentDriverCard)
                // Reread so this presenter holds the card the repository just stored.
                currentDriver = currentDriverRepository.getCurrentDriver()!!
            }
        })
    }

    fun createBankCardRequest() {
        profileRepository.createBankCard(currentDriver, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onError(throwable: Throwable) {
                // A null url with false tells the view there is no page for card binding.
                viewState.showWebPage(null, false)
                if (throwable is ResponseError) {
                    viewState.showSnackbar(ErrorUtils.description(throwable))
                } else {
                    throwable.printStackTrace()
                }
            }

            override fun onSuccess(operationId: String?, url: String?) {
                this@BalancePresenter.operationId = operationId
                // The page opens only when an address came back; operationId is kept either way.
                if (url != null) {
                    viewState.showWebPage(url, true)
                }
                this@BalancePresenter.url = url
            }
        })
    }

    fun checkBankCardRequest() {
        // operationId!! throws unless createBankCardRequest first succeeded with an id. Only
        // progress and errors are handled for this request.
        profileRepository.checkBankCard(currentDriver, operationId!!, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onError(throwable: Throwable) {
                if (throwable is ResponseError) {
                    viewState.showSnackbar(ErrorUtils.description(throwable))
                } else {
                    throwable.printStackTrace()
                }
            }
        })
    }


    fun saveCard(card: String?) {
        // Runs on the IO dispatcher in presenterScope, tied to the presenter's lifetime; a null
        // card is ignored.
        presenterScope.launch(Dispatchers.IO) {
            if (card != null) {
                currentDriverRepository.setDriverBankCard(currentDriver, card)
            }
        }
    }

    /**
     * The sum is sent as a decimal string, so 500 becomes "500".
     */
    fun refillBankCardRequest(sum: Int) {
        profileRepository.refillAccount(
            currentDriver,
            sum.toString(),
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    // The button stays hidden until success or error restores it, because
                    // onPostExecute does nothing.
                    viewState.showRefillButton(false)
                }

                override fun onPostExecute() {
                }

                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    // Every error type goes to ErrorUtils.description here, not just
                    // ResponseError.
                    viewState.showSnackbar(ErrorUtils.description(throwable))
                    viewState.showRefillButton(true)
                }

                // Same balance update as getBalanceRequest, and the refill button comes back.
                override fun onSuccess(response: BaseResponse) {
                    response as BalanceResponse
                    var value = response.result.value
                    currentDriver.balance = value
                    currentDriver.currency = response.result.currency
                    currentDriver.save()
                    viewState.showBalance(response.result.value.toString(), response.result.currency)
                    viewState.showRefillButton(true)

                    EventBus.getDefault()
                        .post(WorkerDataUpdateEvent(value, response.result.currency))
                }
            }
        )
    }
}
