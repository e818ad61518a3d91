/*
 * Loads the parking zones near the driver's location, joins them with each zone's order queue and
 * sends the filtered list to the view. initPresenter must run first: it fills the lateinit driver
 * and profile fields, initialises the repository and then starts the request chain. The queue
 * request starts only after the zone request succeeds, and it reads the parkingList snapshot that
 * the zone request stored. The progress dialog opens when the zone request starts and closes when
 * the queue request finishes or a request fails. setParkingQueue joins a zone's queue, saves it as
 * the driver's favourite and reloads the list.
 */
package ru.telribex.driver.screen.workshiftscreen.parking

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.App
import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.entity.workshift.queues.ParkingsOrdersQueues
import ru.telribex.driver.data.entity.workshift.queues.ParkingsOrdersQueuesResponse
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository

class ParkingPresenter @Inject constructor(@ApplicationContext val context: Context,
                                           private val currentDriverRepository: CurrentDriverRepository,
                                           private val profileRepository: ProfileRepository,
                                           private val workShiftRepository: WorkShiftRepository) : MvpPresenter<ParkingView>() {
    /**
     * Assigned only in initPresenter, and every request method reads it, so calling any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile
    /**
     * Copied from the repository in the zone request's success callback and read by the queue
     * merge, so it stays empty until that request succeeds.
     */
    private var parkingList: List<Parking> = emptyList()

    fun initPresenter() {
        // The !! operators make initialisation throw NullPointerException when no current driver
        // or no profile is stored.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        workShiftRepository.init()
        getParkingList()
    }

    fun getParkingList() {
        // Without a known location no request is made, no progress dialog appears and the view is
        // left as it is.
        if (App.isLocationExist) {
            workShiftRepository.getParkingList(currentDriver, App.workerLocation!!
                    , object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    viewState.showProgressDialog(false)
                }

                // The zone list is read back from the repository, not taken from the callback
                // argument, which goes to the view as the favourite zone.
                override fun onSuccess(parking: Parking?) {
                    parkingList = workShiftRepository.getParkingList()
                    // The progress dialog opened above stays up until this second request ends.
                    getParkingOrdersQueues()
                    viewState.showFavoriteParking(parking)
                }

                override fun onPostExecute() {
                }
            })
        }
    }

    private fun getParkingOrdersQueues() {
        workShiftRepository.getParkingOrdersQueues(currentDriver, object : RequestCallbackListener {
            // The progress dialog is already showing from getParkingList, so nothing is done here.
            override fun onPreExecute(disposable: Disposable) {}
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                viewState.showProgressDialog(false)
            }

            override fun onSuccess(baseResponse: BaseResponse) {
                val filteredParkingList: MutableList<Parking> = ArrayList()
                // The cast throws ClassCastException for any other response type, and a null
                // result sends an empty list to the view.
                val parkingsOrdersQueues: List<ParkingsOrdersQueues>? = (baseResponse as ParkingsOrdersQueuesResponse).result
                if (parkingsOrdersQueues != null) {
                    // Only working polygons are shown, each with its order count and the driver's place in the queue
                    for (parking in parkingList) {
                        // Zones whose type is not in WORKING_POLYGONS are dropped, while working
                        // zones without a matching queue are still added with the counts they
                        // already had.
                        if (parking.parkingType in BusinessConstants.WORKING_POLYGONS) {
                            for (queues in parkingsOrdersQueues) {
                                val parkingId = queues.parkingId
                                // The id goes through Int and back to text before it is compared
                                // with uniqueId, so a numeric 12 matches the stored string "12".
                                if (parkingId != null && parkingId.toInt().toString() == parking.uniqueId) {
                                    parking.countOrders = queues.parkingOrders ?: 0
                                    // Positions are 1-based: if the driver's sign is third in the
                                    // queue, counter is 2 at that point and driverPosition becomes
                                    // 3. After the loop counter equals the queue length, and a
                                    // null queue gives 0.
                                    var counter = 0
                                    queues.parkingsQueue?.forEach {
                                        if (currentDriver.driverSign == it) {
                                            parking.driverPosition = counter + 1
                                            // A zone is marked selected and saved only when the
                                            // driver's sign appears in its queue, otherwise
                                            // isSelected keeps its earlier value.
                                            parking.isSelected = true
                                            parking.save()
                                        }
                                        counter++
                                    }
                                    parking.countDrivers = counter
                                }
                            }
                            filteredParkingList.add(parking)
                        }
                    }
                }
                viewState.showParkingList(filteredParkingList)
            }

            // Closes the dialog that getParkingList opened, after the merged list has been shown.
            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }
        })
    }

    fun setParkingQueue(parking: Parking) {
        // The !! throws NullPointerException when the zone has no uniqueId.
        workShiftRepository.setParkingQueue(currentDriver, parking.uniqueId!!, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                viewState.showProgressDialog(false)
            }

            override fun onSuccess() {
                // The reload runs asynchronously against the repository, while the lines below
                // mark the zone selected and store its id as the driver's favourite.
                getParkingList()
                parking.isSelected = true
                parking.save()
                currentDriver.favoriteParkingId = parking.uniqueId
                currentDriver.save()
            }

            override fun onPostExecute() {
            }
        })
    }
}
