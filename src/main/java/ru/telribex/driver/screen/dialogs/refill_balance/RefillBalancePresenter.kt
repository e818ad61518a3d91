/*
 * Drives the balance refill dialog through a Moxy view state. The view calls init once to load the
 * current driver and show a zero-amount hint in that driver's currency. Calling refill shows
 * loading, then asks the profile repository on the IO dispatcher for a payment link. Success with
 * a link shows the URL; the other outcomes become warning or error screen states.
 */
package ru.telribex.driver.screen.dialogs.refill_balance

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moxy.MvpPresenter
import moxy.presenterScope

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.network.response.RequestResult
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.screen.base.ScreenState
import ru.telribex.driver.utils.ErrorUtils
import ru.telribex.driver.utils.business_utils.BusinessUtils

class RefillBalancePresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val profileRepository: ProfileRepository,
    private val currentDriverRepository: CurrentDriverRepository
) : MvpPresenter<RefillBalanceView>() {

    /**
     * Set only by init, so calling refill before init throws.
     */
    lateinit var currentDriver: CurrentDriver

    fun init() {
        // Throws if the repository has no current driver.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        // Example: with a null currency the hint is "0" followed by whatever BusinessUtils returns
        // for "RUB".
        viewState.showPriceEditHint(
            "0 ${BusinessUtils.currency(context, currentDriver.currency ?: "RUB")}"
        )
    }

    /**
     * The sum is passed on as typed; nothing here checks it.
     */
    fun refill(sum: String) {
        viewState.showScreenState(ScreenState.Loading)
        // presenterScope is cancelled when the presenter is destroyed, so a late response is
        // dropped rather than shown.
        presenterScope.launch {
            when (val response = withContext(Dispatchers.IO) {
                profileRepository.getRefillLinkRequest(currentDriver, sum)
            }) {
                is RequestResult.Success -> {
                    // A successful response without a link is treated as a retryable warning, not
                    // as success.
                    if (response.data.result?.link != null) {
                        viewState.showRefillUrl(response.data.result?.link!!)
                        viewState.showScreenState(ScreenState.Success())
                    } else {
                        viewState.showScreenState(
                            ScreenState.Warning(context.getString(R.string.error_try_again))
                        )
                    }
                }
                is RequestResult.Warning -> {
                    viewState.showScreenState(
                        ScreenState.Warning(context.getString(ErrorUtils.description(response.info)))
                    )
                }
                is RequestResult.Error -> {
                    // Only the error branch is reported to Crashlytics; warnings are only shown.
                    FirebaseCrashlytics.getInstance().recordException(response.throwable)
                    viewState.showScreenState(
                        ScreenState.Error(context.getString(ErrorUtils.description(response.throwable)))
                    )
                }
            }
        }
    }
}
