/*
 * Runs the driver's work-shift screen. It loads the current driver and profile, asks the server to
 * end the shift, toggles pause, fetches the balance and nearby parking, and chooses which main
 * fragment the view shows from the current order's stage or an active trip. Network calls go
 * through repository methods that take a RequestCallbackListener: onPreExecute and onPostExecute
 * bracket progress indicators, and onSuccess and onError update the view. All methods share one
 * lazily read driver object, and init or initWorker must set profile before checkTripAvailable
 * reads it.
 */
package ru.telribex.driver.screen.workshiftscreen

import android.content.Context
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import java.net.UnknownHostException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import moxy.MvpPresenter
import moxy.presenterScope

import ru.telribex.driver.App
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.events.WorkerDataUpdateEvent
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.response.profile.balance.BalanceResponse
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.TripRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository
import ru.telribex.driver.utils.ErrorUtils
import ru.telribex.driver.utils.Round

import timber.log.Timber

/**
 * The context is used only to resolve error strings. The TextToSpeech and MediaPlayer are injected
 * so the presenter can configure and shut them down.
 */
class WorkShiftPresenter @Inject constructor(
        @ApplicationContext val context: Context,
        private val currentDriverRepository: CurrentDriverRepository,
        private val orderRepository: OrderRepository,
        private val profileRepository: ProfileRepository,
        private val tripRepository: TripRepository,
        private val workShiftRepository: WorkShiftRepository,
        var textToSpeech: TextToSpeech,
        var mediaPlayer: MediaPlayer) : MvpPresenter<WorkShiftView>() {

    /**
     * Set by init or initWorker; reading it earlier, as checkTripAvailable does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profile: Profile
    /**
     * Fetched on first access and then cached, so a null result stays null for the presenter's
     * life, and the fields changed here (active, balance, currency) are changed on that one shared
     * object.
     */
    private val currentDriver: CurrentDriver? by lazy { currentDriverRepository.getCurrentDriver() }
    /**
     * Tag of the fragment on screen, assigned from outside; checkActiveOrderOrTrip checks it so a
     * resume does not replace the active-order or finish-order screen.
     */
    var shownFragment: String = "ftMain"
    /**
     * The status of the last worker position, kept for the pause switch.
     */
    var currentWorkerStatus: String = ""

    /**
     * With no current driver the view is told to exit. With no stored profile the exit is
     * requested as well, but the media player setup below still runs.
     */
    fun init() {
        currentDriver?.let { currentDriver ->
            profileRepository.getProfile(currentDriver)?.let {
                this.profile = it
            } ?: finishShiftScreen()
            mediaPlayer.isLooping = false
            // Hands the view the hash code of this injected player instance.
            viewState.setMPHashCode(mediaPlayer.hashCode())
        } ?: finishShiftScreen()
    }

    private fun finishShiftScreen() {
        viewState.exitShiftWork()
    }

    /**
     * Returns true only when a driver exists, is active and has a profile. A missing profile makes
     * the !! throw; that is caught here, the view exits, and the exception is reported to
     * Crashlytics.
     */
    fun initWorker(): Boolean {
        try {
            currentDriver?.let { currentDriver ->
                if (currentDriver.active) {
                    this.profile = profileRepository.getProfile(currentDriver)!!
                    viewState.initParams(profile)
                    return true
                } else {
                    viewState.exitShiftWork()
                }
            } ?: viewState.exitShiftWork()
        } catch (ex: Exception) {
            viewState.exitShiftWork()
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().log("initWorker: ${ex.localizedMessage}")
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
        return false
    }

    /**
     * carMileage is passed through unchanged; checkCarMileage sends "" when no reading is
     * required. With no driver, the problem is only recorded in Crashlytics and no request is
     * made.
     */
    fun endWorkShift(carMileage: String) {
        if (currentDriver == null) {
            FirebaseCrashlytics.getInstance().log("Cant's perform exit shift, driver is null")
            FirebaseCrashlytics
                    .getInstance()
                    .recordException(NullPointerException("Cant's perform exit shift, driver is null"))
            return
        }

        workShiftRepository.endWork(currentDriver!!, carMileage, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true) // start showing progress
            }

            // A result of 1 means the shift ended. The active flag and shift id are cleared both
            // on the cached driver and through the repository, so checkWorkShift and initWorker
            // see the shift as closed. Any other code shows the generic error.
            override fun onSuccess(result: Int) {
                if (result == 1) { // success ending
                    currentDriver?.active = false
                    currentDriver?.workerShiftId = null
                    currentDriverRepository.setDriverShiftInfo(currentDriver!!, false, null)
                    viewState.exitShiftWork()
                } else { // error
                    FirebaseCrashlytics.getInstance().log("Ending workshift was error with code: $result")
                    val strError = context.getString(R.string.error_empty)
                    viewState.showSnackbar(strError)
                }
            }

            // A ResponseError with code 1 shows the internal-error string. Other codes map
            // throwable.info to a string resource through ErrorUtils.description. Any other
            // throwable shows the generic error.
            override fun onError(throwable: Throwable) {
                FirebaseCrashlytics.getInstance().log("Ending workshift was error: ${throwable.message}")
                if (throwable is ResponseError) {
                    if (throwable.code == 1) { // internal error
                        val strError = context.getString(R.string.error_intrl)
                        viewState.showSnackbar(strError)
                    } else { // response error
                        val strError = context.getString(ErrorUtils.description(throwable.info))
                        viewState.showSnackbar(strError)
                    }
                } else {
                    val strError = context.getString(R.string.error_empty)
                    viewState.showSnackbar(strError)
                }
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false) // finish showing progress
            }
        })
    }

    fun checkTripAvailable(): Boolean = profile.showTrip || profile.showCargoTrip

    /**
     * The event's balance is formatted by Round.roundFormatInt, and the currency falls back to
     * "RUB" when the driver has none.
     */
    fun updateBalance(workerDataUpdateEvent: WorkerDataUpdateEvent) {
        viewState.updateMenu(Round.roundFormatInt(workerDataUpdateEvent.balance), currentDriver!!.currency
                ?: "RUB")
    }

    /**
     * Does nothing until App.workerLocation is known. A null parking result is ignored,
     * UnknownHostException is swallowed silently, and other errors are only printed.
     */
    fun loadParkingList() {
        val workerLocation = App.workerLocation
        if (workerLocation != null) {
            workShiftRepository.getParkingList(currentDriver!!, workerLocation, object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {

                }

                override fun onSuccess(currentParking: Parking?) {
                    currentParking?.let {
                        viewState.showParking(it)
                    }
                }

                override fun onError(throwable: Throwable) {
                    if (throwable is UnknownHostException) {
                    } else {
                        throwable.printStackTrace()
                    }
                }

                override fun onPostExecute() {

                }
            })
        }
    }

    /**
     * The request starts on the IO dispatcher. The new balance and currency are written into the
     * cached driver first, then persisted in a separate launch on the Main dispatcher. A missing
     * balance is shown and stored as 0.0.
     */
    fun loadBalance() {
        //запрашиваем баланс
        presenterScope.launch(Dispatchers.IO) {
            val currentDriver = currentDriver!!
            profileRepository.loadBalance(currentDriver, currentDriver.cityId, object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showBalanceProgress(true)
                }

                override fun onSuccess(response: BaseResponse) {
                    val r = response as BalanceResponse
                    currentDriver.balance = r.result.value
                    currentDriver.currency = r.result.currency
                    presenterScope.launch(Dispatchers.Main) {
                        currentDriverRepository.setDriverBalance(currentDriver,
                                currentDriver.balance ?: 0.0, currentDriver.currency
                                ?: "RUB")
                    }
                    viewState.updateMenu(Round.roundFormatInt(currentDriver.balance
                            ?: 0.0), currentDriver.currency
                            ?: "RUB")
                }


                override fun onError(throwable: Throwable) {
                    if (throwable !is UnknownHostException)
                        throwable.printStackTrace()
                }

                override fun onPostExecute() {
                    viewState.showBalanceProgress(false)
                }
            })
        }
    }

    /**
     * Success sends !isPause to the switch, so a request with isPause = true ends with
     * changeSwitch(false); a failure passes isPause itself.
     */
    fun setPause(isPause: Boolean) {
        workShiftRepository.setWorkerState(currentDriver!!, isPause, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showSwitchProgress(true)
            }

            override fun onSuccess() {
                viewState.changeSwitch(!isPause)
            }

            override fun onError(throwable: Throwable) {
                if (throwable !is UnknownHostException)
                    throwable.printStackTrace()
                viewState.changeSwitch(isPause)
            }

            override fun onPostExecute() {
                viewState.showSwitchProgress(false)
            }

        })
    }

    /**
     * getCurrentOrder runs outside the try, so its exceptions reach the caller; failures inside
     * the try are only logged. On resume with no order and no order fragment shown, the result is
     * 10. An order at stages 0 to 3 shows its own stage number. A later stage shows 7 if a trip is
     * active, otherwise 4; for example stage 5 with no trip gives 4. With no order outside that
     * resume case, the same trip check picks 7 or 4.
     */
    @Throws(NullPointerException::class)
    fun checkActiveOrderOrTrip(onResume: Boolean) {
        val currentOrder = orderRepository.getCurrentOrder(currentDriver)
        try {

            val isOrderFragment = (shownFragment == "ftActiveOrder"
                    || shownFragment == "ftFinishOrder")
            when {
                onResume && !isOrderFragment && currentOrder == null -> viewState.changeMainFragment(10)

                currentOrder != null -> {
                    Timber.i("Checking active order. Now stage = " + currentOrder.stage
                            + " from order: " + currentOrder.orderNumber)
                    if (currentOrder.stage < 3) {
                        viewState.changeMainFragment(currentOrder.stage)
                    } else if (currentOrder.stage == 3) {
                        viewState.changeMainFragment(3)
                    } else {
                        if (checkActiveTrip())
                            viewState.changeMainFragment(7)
                        else viewState.changeMainFragment(4)
                    }
                }

                checkActiveTrip() -> viewState.changeMainFragment(7)
                else -> viewState.changeMainFragment(4)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().log("checkActiveOrderOrTrip: ${ex.localizedMessage}")
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    /**
     * Releases the injected TextToSpeech engine; it cannot speak after this.
     */
    fun shutDownTextSpeech() {
        textToSpeech.shutdown()
    }

    private fun checkActiveTrip(): Boolean {
        return tripRepository.findActiveTrip() != null
    }

    /**
     * Throws NullPointerException when there is no current driver; otherwise it exits only if the
     * driver is inactive.
     */
    fun checkWorkShift() {
        // check the active of worker
        if (!currentDriver!!.active) viewState.exitShiftWork()
    }

    /**
     * Reads the driver straight from the repository rather than the cached one. The mileage dialog
     * appears only when the profile controls own-car mileage and the selected car is a company
     * car. Otherwise, or when there is no car, the shift ends with an empty mileage. A car without
     * a profile only logs an error, and no driver exits the screen.
     */
    fun checkCarMileage() {
        currentDriverRepository.getCurrentDriver()?.let {
            val car = profileRepository.getSelectedCar(it)
            val profile = profileRepository.getProfile(it)
            if (profile != null && car != null) {
                if (profile.controlOwnCarMileage && car.isCompanyCar) {
                    viewState.showCarMileageDialog()
                } else {
                    endWorkShift("")
                }
            } else {
                if (car == null) {
                    endWorkShift("")
                } else {
                    Timber.e("Error on work shift endings")
                }
            }
        } ?: viewState.exitShiftWork()
    }

    /**
     * Clears the order and work-shift repositories when the view is torn down.
     */
    fun onDestroyView() {
        orderRepository.clear()
        workShiftRepository.clear()
    }
}
