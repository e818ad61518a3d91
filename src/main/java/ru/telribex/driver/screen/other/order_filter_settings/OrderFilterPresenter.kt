/*
 * Loads and saves a driver's order filter settings: the payment type and the list of order class
 * types. init() must run first, because it fills the current driver and profile state that the
 * requests depend on. It then fetches the payment type and the class types one after the other on
 * the IO dispatcher. Each repository call runs on IO, and its RequestResult is handed to the view
 * on the UI dispatcher. The two setters show a loading state first and then end in a success,
 * warning or error state.
 */
package ru.telribex.driver.screen.other.order_filter_settings

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import ru.telribex.driver.data.di.IoDispatcher
import ru.telribex.driver.data.di.MainDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.MvpPresenter
import moxy.presenterScope
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.OrderClassType
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.mappers.order.OrderClassSettingsMapper
import ru.telribex.driver.data.network.response.RequestResult
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.screen.base.ScreenState
import ru.telribex.driver.utils.ErrorUtils

class OrderFilterPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val profileRepository: ProfileRepository,
    private val currentDriverRepository: CurrentDriverRepository,
    private val orderClassSettingsMapper: OrderClassSettingsMapper,
    @MainDispatcher private val UI: CoroutineDispatcher,
    @IoDispatcher private val IO: CoroutineDispatcher
) : MvpPresenter<OrderFilterView>() {

    /**
     * Assigned only in init(). Reading it before then throws UninitializedPropertyAccessException,
     * so both setters rely on init() having run.
     */
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile

    fun init() {
        // The !! makes init() throw NullPointerException when no current driver or profile is
        // returned, before any request is launched.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        // Both loads run in one coroutine, so the class type list is requested only after the
        // payment type result has been handled.
        presenterScope.launch(IO) {
            requestPaymentType()
            requestOrderClassTypeList()
        }
    }

    private suspend fun requestPaymentType() {
        val result = profileRepository.orderPaymentType(currentDriver)
        // View calls need the UI dispatcher because this coroutine runs on IO.
        withContext(UI) {
            // If the response body or its orderPaymentType is null, nothing is shown. A Warning is
            // ignored here, unlike in the class type load.
            when (result) {
                is RequestResult.Success ->
                    result.data.result?.orderPaymentType?.let { viewState.showPaymentType(it) }
                is RequestResult.Warning -> {}
                is RequestResult.Error ->
                    FirebaseCrashlytics.getInstance().recordException(result.throwable)
            }
        }
    }

    private suspend fun requestOrderClassTypeList() {
        // Class types are only available for a driver with a car
        if (currentDriver.car.isEmpty()) return
        when (val result = profileRepository.orderClassTypeList(currentDriver)) {
            is RequestResult.Success -> {
                // The response is mapped while still on IO, so only the finished list is passed to
                // the UI dispatcher.
                val orderClassTypeList =
                    orderClassSettingsMapper.responseToCachedList(result.data.result)

                withContext(UI) {
                    viewState.showCallTypeList(orderClassTypeList)
                }
            }
            is RequestResult.Warning -> withContext(UI) {
                // ErrorUtils turns the warning info into a string resource id, which is resolved
                // with the application context.
                viewState.showScreenState(
                    ScreenState.Warning(
                        context.getString(
                            ErrorUtils.description(result.info)
                        )
                    )
                )
            }
            is RequestResult.Error -> withContext(UI) {
                // A failed load is only recorded. The view gets no error state.
                FirebaseCrashlytics.getInstance().recordException(result.throwable)
            }
        }
    }

    fun setPaymentType(type: String) {
        // Loading is shown at once on the caller's thread. Every branch below replaces it with a
        // final state.
        viewState.showScreenState(ScreenState.Loading)
        presenterScope.launch(IO) {
            when (val result =
                profileRepository.setOrderPaymentTypeRequest(currentDriver, type)) {
                is RequestResult.Success -> withContext(UI) {
                    viewState.showScreenState(ScreenState.Success())
                }

                is RequestResult.Warning -> withContext(UI) {
                    viewState.showScreenState(
                        ScreenState.Warning(
                            context.getString(
                                ErrorUtils.description(result.info)
                            )
                        )
                    )
                }

                is RequestResult.Error -> withContext(UI) {
                    // Here an error is both recorded and shown to the user, whereas the initial
                    // loads only record it.
                    FirebaseCrashlytics.getInstance().recordException(result.throwable)
                    viewState.showScreenState(
                        ScreenState.Error(
                            context.getString(
                                ErrorUtils.description(result.throwable)
                            )
                        )
                    )
                }
            }
        }
    }

    fun setOrderClassType(typeList: List<OrderClassType>) {
        viewState.showScreenState(ScreenState.Loading)
        presenterScope.launch(IO) {
            // The whole selected list is sent in one request, with no mapping step, unlike the
            // class list that is read in.
            when (val result = profileRepository.setClassForOrderRequest(
                currentDriver,
                typeList
            )) {
                is RequestResult.Success -> withContext(UI) {
                    viewState.showScreenState(ScreenState.Success())
                }

                is RequestResult.Warning -> withContext(UI) {
                    viewState.showScreenState(
                        ScreenState.Warning(
                            context.getString(
                                ErrorUtils.description(
                                    result.info
                                )
                            )
                        )
                    )
                }

                is RequestResult.Error -> withContext(UI) {
                    FirebaseCrashlytics.getInstance().recordException(result.throwable)
                    viewState.showScreenState(
                        ScreenState.Error(
                            context.getString(
                                ErrorUtils.description(
                                    result.throwable
                                )
                            )
                        )
                    )
                }
            }
        }
    }
}
