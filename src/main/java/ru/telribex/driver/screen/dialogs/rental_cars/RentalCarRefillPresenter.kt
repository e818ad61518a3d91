/*
 * Backs a dialog for topping up a rental car's balance. init looks up the current driver, profile
 * and car, picks the car's balance and currency, and pushes them to the view. requestCarRefill
 * then sends the top-up and stores the returned balance. The currency chosen in init is kept in a
 * field so the success callback can save the new balance under it. init must run before
 * requestCarRefill, since both use the lateinit driver.
 */
package ru.telribex.driver.screen.dialogs.rental_cars

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ErrorUtils
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils

class RentalCarRefillPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val orderRepository: OrderRepository
) : MvpPresenter<RentalCarRefillView>() {

    /**
     * Set in init; reading them before init has run throws UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile

    /**
     * Stays null when init returned early because the car was not found, and in that case
     * onSuccess skips saving the balance.
     */
    private var currency: String? = null

    fun init(carId: String?) {
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        // An unknown car id ends init without showing anything.
        val car = profileRepository.getCar(carId) ?: return
        val carBalances = profileRepository.getCarBalances(car.workerCarId, currentDriver.currency ?: "RUB")
        // The first car balance for the driver's currency wins. When there is none, both the
        // amount and the currency fall back to the driver's own, with RUB when the driver has no
        // currency.
        val avaliable = if (carBalances.isEmpty()) currentDriver.balance else carBalances[0].balance.toDouble()
        val doubleAval = Round.getCostInteger(avaliable)
        val cur = if (carBalances.isEmpty()) {
            currentDriver.currency ?: "RUB"
        } else {
            carBalances[0].currency
        }
        val profile = currentDriver.balance
        val doubleProfile = Round.getCostInteger(profile ?: 0.0)

        currency = cur

        viewState.showCar(
            car,
            doubleAval,
            doubleProfile,
            BusinessUtils.currency(context, cur)
        )
    }

    /**
     * The callback turns the progress indicator on and off around the request and reports failures
     * as a snackbar.
     */
    fun requestCarRefill(carId: String, sum: String) {
        orderRepository.carRefillRequest(
            currentDriver,
            carId,
            sum,
            object : RequestCallbackListener {
                override fun onPreExecute(d: Disposable?) {
                    viewState.showProgress(true)
                }

                override fun onPostExecute() {
                    viewState.showProgress(false)
                }

                override fun onError(e: Throwable?) {
                    // Only a ResponseError yields a specific message; anything else, including
                    // null, shows the generic empty-error string.
                    val res: Int = if (e is ResponseError) ErrorUtils.description(e.info) else R.string.error_empty
                    viewState.showSnackbar(context.getString(res))
                }

                override fun onSuccess(balance: String) {
                    if(currency!=null) {
                        profileRepository.setCarBalance(carId, balance, currency?:"RUB")
                        viewState.requestSuccess()
                    } else {
                        viewState.requestSuccess()
                    }
                }
            }
        )
    }

}
