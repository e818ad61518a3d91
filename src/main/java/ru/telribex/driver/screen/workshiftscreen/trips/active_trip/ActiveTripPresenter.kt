/*
 * Holds the active trip for the screen and turns user actions into repository calls and view
 * commands. init must run first: it loads the current driver and profile and finds the active
 * trip, pushing its addresses to the view. Navigation, status changes and completion all rely on
 * the cached trip and throw if none was found. A successful status change, or the server reporting
 * no data for the trip, saves the new status locally, clears the trip's data and tells the view
 * the trip is complete.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.active_trip

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.trip.Trip
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.PreferencesRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.TripRepository

class ActiveTripPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val orderRepository: OrderRepository,
    private val preferencesRepository: PreferencesRepository,
    private val profileRepository: ProfileRepository,
    private val tripRepository: TripRepository
): MvpPresenter<ActiveTripView>() {

    /**
     * Set in init; prepareNavigation and changeTripStatus read it, so calling them earlier throws.
     */
    lateinit var currentDriver: CurrentDriver
    private var profile: Profile? = null
    /**
     * Cached by getActiveTrip and only replaced when an active trip is found.
     */
    private var trip: Trip? = null
    private var addressList: List<TripAddress> = listOf()


    fun init() {
        // Both lookups throw if the repository returns null.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        getActiveTrip()
    }

    /**
     * Returns null without touching the cached trip or the view when no trip is active; otherwise
     * it also sends a copy of the address list to the view.
     */
    fun getActiveTrip(): Trip? {
        val activeTrip = tripRepository.findActiveTrip()
        if (activeTrip != null) {
            this.trip = activeTrip
            viewState.showAddresses(
                ArrayList(tripRepository.getAddressList(trip!!.tripId))
            )
            return activeTrip
        }
        return null
    }

    fun prepareNavigation() {
        // Addresses are re-read from the repository rather than taken from what the view shows.
        val addressList = tripRepository.getAddressList(trip!!.tripId)
        // The driver's navi preference selects an entry of AppParams.MAPS; missing preferences
        // throw here.
        val map = AppParams.MAPS[preferencesRepository.getPreferences(currentDriver.driverSign)!!.navi]
        viewState.showNavigation(
            transformAddressToPointList(addressList),
            map
        )
    }

    fun changeTripStatus(statusId: String) {
        tripRepository.changeTripStatusRequest(
            currentDriver,
            trip!!.tripId,
            statusId,
            object: RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onError(throwable: Throwable?) {
                    viewState.showProgressDialog(false)
                    // A ResponseError with any other info only hides the progress; other errors
                    // are just printed.
                    if (throwable is ResponseError) {
                        // the server has no data for this trip: store the status locally and finish
                        if (throwable.info == "EMPTY_DATA_IN_DATABASE") {
                            trip?.apply {
                                this.statusId = statusId
                                save()
                            }
                            onComplete()
                        }
                    } else {
                        throwable?.printStackTrace()
                    }
                }

                override fun onSuccess() {
                    viewState.showProgressDialog(false)
                    trip?.apply {
                        this.statusId = statusId
                        save()
                    }
                    onComplete()

                }

                override fun onPostExecute() {
                }

            }
        )
    }

    fun onComplete() {
        // Trip data is cleared before the view is told, using the cached trip id.
        tripRepository.clearTripData(trip!!.tripId)
        viewState.onTripComplete()
    }

    fun transformAddressToPoint(address: TripAddress): Point {
        return orderRepository.transformAddressToPoint(address)
    }

    private fun transformAddressToPointList(addressList: List<TripAddress>): ArrayList<Point> {
        // Besides converting, this keeps the last navigation address list; points stay in address
        // order.
        this.addressList = addressList
        val pointList: MutableList<Point> = mutableListOf()
        addressList.forEach {
            pointList.add(orderRepository.transformAddressToPoint(it))
        }
        return ArrayList(pointList)
    }

}
