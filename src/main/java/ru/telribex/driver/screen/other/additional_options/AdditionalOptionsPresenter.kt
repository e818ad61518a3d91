/*
 * Loads the driver's own and car additional options for the current driver, maps them into cached
 * option lists and passes both to the view. It also sends edited lists back to the server. Each
 * request runs on the IO dispatcher, and every view call is switched to the UI dispatcher. The
 * screen moves from Loading to Success, Warning or Error. init must run before
 * setWorkerOptionsRequest, because the latter reads the driver that init assigns.
 */
package ru.telribex.driver.screen.other.additional_options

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
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.other.ProfileAdditionalOption
import ru.telribex.driver.data.network.mappers.profile.ProfileAdditionalOptionsMapper
import ru.telribex.driver.data.network.response.RequestResult
import ru.telribex.driver.data.network.response.profile.ProfileAdditionalOptionsItem
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.screen.base.ScreenState
import ru.telribex.driver.utils.ErrorUtils

class AdditionalOptionsPresenter @Inject constructor(
    @param:ApplicationContext val context: Context,
    private val profileRepository: ProfileRepository,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileOptionsMapper: ProfileAdditionalOptionsMapper,
    @MainDispatcher private val UI: CoroutineDispatcher,
    @IoDispatcher private val IO: CoroutineDispatcher,
) : MvpPresenter<AdditionalOptionsView>() {

    /**
     * Assigned only in init; reading currentDriver earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver
    private lateinit var currentProfile: Profile
    /**
     * Both lists stay empty until a load succeeds, and each successful load replaces them with new
     * lists rather than mutating them.
     */
    var carOptionList: MutableList<ProfileAdditionalOption> = mutableListOf()
    var workerOptionList: MutableList<ProfileAdditionalOption> = mutableListOf()

    fun init() {
        // The !! throws NullPointerException when no current driver or no profile is stored, so
        // the screen cannot load without both.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        currentProfile = profileRepository.getProfile(currentDriver)!!

        viewState.showScreenState(ScreenState.Loading)
        viewState.removeAddedViews()

        // Launched in presenterScope, so the request is cancelled together with the presenter.
        presenterScope.launch(IO) {
            workerOptionsRequest()
        }
    }

    private suspend fun workerOptionsRequest() {
        when (val request = profileRepository.workerOptionsRequest(currentDriver)) {
            is RequestResult.Success -> {
                val result = request.data.result

                // A missing result body gives empty lists, so the view is shown with no options
                // instead of failing.
                val driverOptions: List<ProfileAdditionalOptionsItem> = result?.workerOptions ?: emptyList()
                val carOptions: List<ProfileAdditionalOptionsItem> = result?.carOptions ?: emptyList()

                workerOptionList = profileOptionsMapper.responseToCachedList(driverOptions).toMutableList()
                carOptionList = profileOptionsMapper.responseToCachedList(carOptions).toMutableList()

                withContext(UI) {
                    viewState.showProfileOptions(workerOptionList, carOptionList)
                    viewState.showScreenState(ScreenState.Success())
                }
            }
            is RequestResult.Warning -> withContext(UI) {
                // A Warning carries an info code, which ErrorUtils turns into a string resource
                // for the message.
                val description = context.getString(ErrorUtils.description(request.info))
                viewState.showScreenState(ScreenState.Warning(description))
            }
            is RequestResult.Error -> withContext(UI) {
                // The throwable is recorded in Crashlytics before the error text is shown.
                FirebaseCrashlytics.getInstance().recordException(request.throwable)
                val description = context.getString(ErrorUtils.description(request.throwable))
                viewState.showScreenState(ScreenState.Error(description))
            }
        }
    }

    /**
     * The lists passed in are sent as they are; this call does not update the presenter's own
     * carOptionList or workerOptionList.
     */
    fun setWorkerOptionsRequest(
        driverOptionList: MutableList<ProfileAdditionalOption>,
        carOptionList: MutableList<ProfileAdditionalOption>,
    ) {
        viewState.showScreenState(ScreenState.Loading)
        presenterScope.launch(IO) {
            // Runs on IO, and the result is then handled on UI.
            val request = profileRepository.setWorkerOptionsRequest(currentDriver, driverOptionList, carOptionList)
            withContext(UI) {
                when (request) {
                    is RequestResult.Success -> viewState.showScreenState(ScreenState.Success())
                    is RequestResult.Warning -> {
                        // For example, info "EMPTY_DATA_IN_DATABASE" clears the added views and
                        // then loads the lists again. Any other info code shows a Warning with its
                        // description.
                        val emptyData = request.info == "EMPTY_DATA_IN_DATABASE"
                        withContext(UI) {
                            if (emptyData) viewState.removeAddedViews()
                            else viewState.showScreenState(ScreenState.Warning(context.getString(ErrorUtils.description(request.info))))
                        }
                        // Nothing stored on the server yet: reload the option lists
                        if (emptyData) workerOptionsRequest()
                    }
                    is RequestResult.Error -> withContext(UI) {
                        // The same error handling as the load: the throwable is logged, then the
                        // Error state is shown with a text description.
                        FirebaseCrashlytics.getInstance().recordException(request.throwable)
                        val description = context.getString(ErrorUtils.description(request.throwable))
                        viewState.showScreenState(ScreenState.Error(description))
                    }
                }
            }
        }
    }
}
