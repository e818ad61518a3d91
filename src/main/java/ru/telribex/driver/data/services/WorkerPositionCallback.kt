/*
 * Receives responses to worker-position requests on behalf of MainService. A
 * WorkerPositionResponse result is first passed to the service, and then a coroutine resolves
 * parking. If parkings are already stored, a WorkerPositionEvent is posted at once. If none are
 * stored, they are requested for the current point and the event is posted once that request
 * succeeds. A boolean reply posts an event with an empty status and a true flag.
 */
package ru.telribex.driver.data.services

import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.entity.workshift.WorkerPosition
import ru.telribex.driver.data.entity.workshift.WorkerPositionResponse
import ru.telribex.driver.data.events.location.WorkerPositionEvent
import ru.telribex.driver.data.network.RequestCallbackListener

class WorkerPositionCallback(
    private val service: MainService
) : RequestCallbackListener {

    override fun onSuccess(response: BaseResponse) {
        try {
            // Any other BaseResponse subtype throws ClassCastException here, which is logged to
            // Crashlytics below.
            val responseObject = response as WorkerPositionResponse
            // A null result posts nothing.
            responseObject.result?.also {
                service.onPositionReceived(it)
                // launch returns immediately, so exceptions inside the coroutine are not caught by
                // the surrounding try.
                service.coroutinesScope.launch {
                    val parkingList = service.workShiftRepository.getParkingList()
                    // setParking receives the stored list, and its return value becomes the
                    // event's third argument.
                    if (parkingList.isNotEmpty()) {
                        EventBus.getDefault().post(
                            WorkerPositionEvent(
                                it.workerStatus,
                                false,
                                service.setParking(parkingList)
                            )
                        )
                    } else {
                        // With no current point yet, nothing is requested and no event is posted.
                        // currentDriver must be non-null here, or the !! throws inside the
                        // coroutine.
                        service.curPoint?.also { curPoint ->
                            service.workShiftRepository.getParkingList(
                                service.currentDriver!!,
                                curPoint,
                                object : RequestCallbackListener {
                                    // The event is built from the list read again from the
                                    // repository after the request succeeds.
                                    override fun onSuccess(parking: Parking?) {
                                        EventBus.getDefault().post(
                                            WorkerPositionEvent(
                                                it.workerStatus,
                                                false,
                                                service.setParking(service.workShiftRepository.getParkingList())
                                            )
                                        )
                                    }

                                    override fun onError(throwable: Throwable) {
                                        if (throwable !is UnknownHostException) {
                                            throwable.printStackTrace()
                                        }
                                    }

                                    override fun onPreExecute(disposable: Disposable) {}
                                    override fun onPostExecute() {}
                                }
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .log("Error thrown on receive worker location: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Logs the boolean reply and posts an event with an empty status, a true flag and no parking.
     */
    override fun onSuccess(result: Boolean) {
        FirebaseCrashlytics.getInstance().log("SetWorkerPosition return: $result")
        EventBus.getDefault().post(WorkerPositionEvent("", true, null))
    }

    override fun onError(throwable: Throwable) {
        // An UnknownHostException is dropped silently, while any other error only has its stack
        // trace printed.
        if (throwable !is UnknownHostException) {
            throwable.printStackTrace()
        }
    }

    override fun onPreExecute(disposable: Disposable) {}
    override fun onPostExecute() {}
}
