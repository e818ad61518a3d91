/*
 * Drives the work-shift map screen. init loads the current driver and profile, sends the city's
 * default map state to the view, then starts a one-second shift clock, an optional one-shot
 * district request and an optional repeating worker poll. The clock is an Rx interval kept in
 * disposable and released by dispose. The worker poll is a coroutine Job stopped by
 * dismissOtherCarsRequest. Network calls run on Dispatchers.IO and results reach the view on the
 * main thread, while warnings and errors are only logged. init must run first, since the clock and
 * both requests read the lateinit fields.
 */
package ru.telribex.driver.screen.workshiftscreen.main

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.MvpPresenter
import moxy.presenterScope
import org.json.JSONArray
import ru.telribex.driver.App
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.entity.workshift.WorkersResponse
import ru.telribex.driver.data.entity.workshift.parking.ParkingListResponse
import ru.telribex.driver.data.entity.workshift.parking.ParkingPolygon
import ru.telribex.driver.data.network.response.RequestResult
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository
import ru.telribex.driver.utils.ErrorUtils
import timber.log.Timber

class WorkContainerPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val workShiftRepository: WorkShiftRepository
) : MvpPresenter<WorkContainerView>() {

    /**
     * Set only in init, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var currentDriver: CurrentDriver
    lateinit var profile: Profile
    private var disposable: Disposable? = null
    private var workersJob: Job? = null

    fun init() {
        // A null driver or profile throws NullPointerException here, stopping init before any
        // clock or request starts.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        val city = profileRepository.getCity(currentDriver.cityId)
        viewState.showDefaultData(city.getLocation(), profile.showDistrict)
        getCurrentTime()
        parkingListRequest()
        showOtherCarsRequest()
    }

    private fun getCurrentTime() {
        // Ticks begin one second after subscription, and the last observeOn moves each tick's body
        // to the main thread, where viewState is used.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Time elapsed since the start of the work day, shown as zero-padded hh:mm:ss
                val time = Calendar.getInstance().time.time - currentDriver.startWorkDay

                // Whole hours elapsed, wrapped modulo 24 only above 24, so exactly 24 shows as 24.
                // For example, 90,061,000 ms gives 25 hours, which becomes 01; the remainder
                // 61,000 gives 1 minute and 1 second, so the display reads 01:01:01.
                var hours = (time / 3600000).let { if (it > 24) it % 24 else it }.toString()
                if (hours.length <= 1) hours = "0$hours"
                var minutes = (time % 3600000 / 60000).toString()
                if (minutes.length <= 1) minutes = "0$minutes"
                var seconds = (time % 3600000 % 60000 / 1000).toString()
                if (seconds.length <= 1) seconds = "0$seconds"

                viewState.showCurrentTime(hours, minutes, seconds)
            }
    }

    private fun showOtherCarsRequest() {
        // When the profile turns this off, workersJob stays null and dismissOtherCarsRequest has
        // nothing to cancel.
        if (!profile.showOtherCarsOnTheMap) return
        workersJob = showWorkersJob()
    }

    fun dismissOtherCarsRequest() {
        workersJob?.cancel()
    }

    /**
     * Requests once at once, then every 60 seconds until the job or presenterScope is cancelled;
     * delay is where cancellation takes effect.
     */
    private fun showWorkersJob(): Job {
        return presenterScope.launch(Dispatchers.IO) {
            activeWorkerListRequest()
            while (true) {
                delay(60_000)
                activeWorkerListRequest()
            }
        }
    }

    private suspend fun activeWorkerListRequest() {
        // With no known location the round is skipped silently and tried again on the next tick.
        val appLocation = App.workerLocation ?: return
        when (val response = workShiftRepository.activeWorkersRequest(
            currentDriver,
            appLocation.latitude,
            appLocation.longitude
        )) {
            is RequestResult.Success -> {
                // The view is only touched from the main thread, never from the IO dispatcher.
                withContext(Dispatchers.Main) {
                    viewState.showWorkers((response.data as WorkersResponse).result)
                }
            }

            is RequestResult.Warning -> {
                Timber.w(
                    "Error getting active worker list. ${context.getString(ErrorUtils.description(response.info))}"
                )
            }

            is RequestResult.Error -> {
                response.throwable.printStackTrace()
                Timber.w(
                    "Error getting active worker list. ${context.getString(ErrorUtils.description(response.throwable))}"
                )
            }
        }
    }

    /**
     * Runs once per init with no retry, so after a Warning or Error the map shows no districts.
     */
    private fun parkingListRequest() {
        if (!profile.showDistrictBordersOnTheMap) return
        presenterScope.launch(Dispatchers.IO) {
            when (val response = workShiftRepository.getParkingListResponse(currentDriver)) {
                is RequestResult.Success -> {

                    // Drops basePolygon entries and entries whose coordinates parse to an empty
                    // JSON array. The string is parsed again below, and only the ring at index 0
                    // becomes the polygon.
                    val districts = (response.data as ParkingListResponse).result.parkingList
                        .filter { it.parkingType != "basePolygon" }
                        .filter { JSONArray(it.parkingPolygone.geometry.coordinates).length() > 0 }
                        .map { district ->
                            ParkingPolygon(
                                parking = district,
                                polygon = JSONArray(district.parkingPolygone.geometry.coordinates)
                                    .getJSONArray(0).let { jsonArray ->
                                        val latLng = mutableListOf<LatLng>()
                                        // Each point is stored as [longitude, latitude]
                                        for (i in 0 until jsonArray.length()) {
                                            val point = jsonArray.getJSONArray(i)
                                            // A stored point [37.6, 55.7] becomes LatLng(55.7,
                                            // 37.6).
                                            latLng.add(LatLng(point.getDouble(1), point.getDouble(0)))
                                        }
                                        return@let latLng
                                    }
                            )
                        }

                    withContext(Dispatchers.Main) {
                        viewState.showDistricts(districts)
                    }
                }
                is RequestResult.Warning -> {
                    Timber.w(
                        "Error getting parking list. ${context.getString(ErrorUtils.description(response.info))}"
                    )
                }
                is RequestResult.Error -> {
                    response.throwable.printStackTrace()
                    Timber.w(
                        "Error getting parking list. ${context.getString(ErrorUtils.description(response.throwable))}"
                    )
                }
            }

        }
    }

    /**
     * Reads the repository synchronously on the caller's thread.
     */
    fun getParkingList(): List<Parking> {
        return workShiftRepository.getParkingList()
    }

    /**
     * Returns null if the clock never started; only the clock is released here, while the worker
     * poll is stopped separately.
     */
    fun dispose(): Unit? {
        return disposable?.dispose()
    }

}
