/*
 * Runs the trip-creation screen. When the first view attaches, it loads the current driver and
 * profile. It then fetches tariffs and options into lists the presenter holds, and submits a new
 * trip through TripRepository. Each network call goes through a RequestCallbackListener whose
 * callbacks toggle the progress dialog and then signal the view. The driver field is set in
 * onFirstViewAttach, so the request methods can only run after that, once onPresenterReady has
 * reached the view.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_create

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.trip.Segment
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.data.entity.trip.TripOption
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.response.trip.TripOptionsItem
import ru.telribex.driver.data.network.response.trip.TripTariffItem
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.GeoRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.TripRepository
import ru.telribex.driver.utils.ErrorUtils

class CreateTripPresenter @Inject constructor(
        @ApplicationContext val context: Context,
        private val currentDriverRepository: CurrentDriverRepository,
        private val geoRepository: GeoRepository,
        private val orderRepository: OrderRepository,
        private val profileRepository: ProfileRepository,
        private val tripRepository: TripRepository) : MvpPresenter<CreateTripView>() {

    /**
     * Set in onFirstViewAttach; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentDriver: CurrentDriver

    lateinit var profile: Profile

    /**
     * Filled by requestTripTariffsList; items are appended and never cleared here, so each
     * successful call adds to what is already held.
     */
    val tariffList: ArrayList<TripTariffItem> = ArrayList()

    val optionList: ArrayList<TripOptionsItem> = ArrayList()

    /**
     * Both lookups are asserted non-null, so the screen needs a stored driver and a profile for
     * that driver before it attaches.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!

        viewState.onPresenterReady()
    }

    fun transformAddressToPoint(address: TripAddress) = orderRepository.transformAddressToPoint(address)

    fun transformPointToAddress(point: Point) = orderRepository.transformPointToAddress(point)

    /**
     * Reads the driver and profile again rather than using the fields, and does nothing if either
     * lookup returns null.
     */
    fun addPoint() {
        currentDriverRepository.getCurrentDriver()?.let { currentDriver ->
            profileRepository.getProfile(currentDriver)?.let {
                viewState.showAutocompleteDialog(it, currentDriver)
            }
        }
    }

    fun setAddressTime(address: TripAddress, date: String, isDeparture: Boolean) {
        tripRepository.setAddressTime(address, date, isDeparture)
    }

    fun requestTripTariffsList() {
        tripRepository.getTripTariffs(currentDriver, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable?) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {

            }

            override fun onError(throwable: Throwable?) {
                throwable?.printStackTrace()
                viewState.showProgressDialog(false)
            }

            // showSegment is signalled after any success, including a null or rejected list, but
            // not after an error.
            override fun onSuccess(objectList: List<Any>?) {
                viewState.showProgressDialog(false)
                // An empty list passes the check and adds nothing; a list holding any other
                // element type is dropped whole.
                objectList?.let {
                    // Only take the list when every element is a tariff item
                    if (it.all { element -> element is TripTariffItem }) {
                        (it as List<TripTariffItem>).forEach {
                            tariffList.add(it)
                        }
                    }
                }
                viewState.showSegment()
            }
        })
    }

    fun requestTripOptionsList() {
        tripRepository.getTripOptions(currentDriver, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable?) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {

            }

            override fun onError(throwable: Throwable?) {
                throwable?.printStackTrace()
                viewState.showProgressDialog(false)
            }

            // Unlike the tariff request, success here only hides the progress dialog; the view
            // gets no further signal that options arrived.
            override fun onSuccess(objectList: List<Any>?) {
                viewState.showProgressDialog(false)
                objectList?.let {
                    // Only take the list when every element is an option item
                    if (it.all { element -> element is TripOptionsItem }) {
                        (it as List<TripOptionsItem>).forEach {
                            optionList.add(it)
                        }
                    }
                }
            }
        })
    }

    /**
     * The points, segments and options go to the repository as given; the presenter does not check
     * them.
     */
    fun createTrip(seats: Int, tripType: String, comment: String, segmentList:List<Segment>, pointList: List<TripAddress>, selectedOptions: List<TripOption>) {
        tripRepository.createTripRequest(currentDriver, seats, pointList, segmentList, selectedOptions,
                tripType, comment, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {

            }

            // Only a ResponseError carries info to describe in a snackbar; other failures just
            // hide the progress dialog.
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                viewState.showProgressDialog(false)
                if (throwable is ResponseError) {
                    viewState.showSnackbar(ErrorUtils.description(throwable.info))
                }
            }

            // A result of 0 is treated as failure and shown as an internal error message; any
            // other value is passed on as the new trip id, so 57 leads to onTripCreated(57).
            override fun onSuccess(result: Int) {
                viewState.showProgressDialog(false)
                if (result != 0)
                    viewState.onTripCreated(result)
                else
                    viewState.showSnackbar(R.string.error_intrl)

            }
        })
    }


}
