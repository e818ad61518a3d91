/*
 * Backs the add-passenger dialog: on first attach it loads the current driver and that driver's
 * profile, then tells the view it is ready. After that, the view reads trip data straight from
 * TripRepository through the getters. It fetches trip options over the network into optionList and
 * submits a passenger with the options that have a cost. currentDriver and optionList are shared
 * between these calls, so onFirstViewAttach must run before getCurrency, requestTripOptionsList or
 * createPassengerRequest.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.trip.Segment
import ru.telribex.driver.data.entity.trip.Trip
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.data.entity.trip.TripClient
import ru.telribex.driver.data.entity.trip.TripOption
import ru.telribex.driver.data.entity.trip.TripTariff
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.mappers.trip.TripOptionItemToTripOptionMapper
import ru.telribex.driver.data.network.response.trip.TripOptionsItem
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.TripRepository
import ru.telribex.driver.utils.ErrorUtils

class PassengerCreatePresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val tripRepository: TripRepository,
) : MvpPresenter<PassengerCreateView>() {

    /**
     * Set only in onFirstViewAttach; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile

    /**
     * Public and mutable, filled by requestTripOptionsList and read by calculateOptionCost and
     * createPassengerRequest. Each request appends without clearing, so earlier items stay.
     */
    val optionList: MutableList<TripOption> = ArrayList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Both lookups are non-null asserted, so a missing driver or profile throws
        // NullPointerException here.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!

        // Sent only after both fields are set, so the view can safely call methods that use
        // currentDriver.
        viewState.onPresenterReady()
    }

    fun getSegmentList(tripId: String): List<Segment> = tripRepository.getSegmentList(tripId)

    /**
     * Sums the option cost strings and counts null or non-numeric costs as zero, e.g. "100",
     * "abc", null and "50.5" give 150.5.
     */
    fun calculateOptionCost(): Double {
        var cost = 0.0
        optionList.forEach {
            cost += it.cost?.toDoubleOrNull() ?: 0.0
        }
        return cost
    }

    fun getSegmentLabel(segmentId: String): String {
        val segment = tripRepository.getSegment(segmentId)
        // A segment's start and end are address keys resolved within its own trip, and either
        // being null throws. The label joins the two street values, e.g. "A - B".
        val fromAddress = tripRepository.getAddress(segment.start!!, segment.tripId)
        val destinationAddress = tripRepository.getAddress(segment.end!!, segment.tripId)
        return "${fromAddress.street} - ${destinationAddress.street}"
    }

    /**
     * Falls back to an empty string when the driver has no currency.
     */
    fun getCurrency(): String = this.currentDriver.currency ?: ""

    fun getTrip(tripId: String): Trip = tripRepository.getTrip(tripId)!!

    fun getTripTariffs(tripId: String): List<TripTariff> = tripRepository.getTripTariffList(tripId)

    fun getAddressList(tripId: String): List<TripAddress> = tripRepository.getAddressList(tripId)

    fun getTripTariffs(tripId: String, segmentId: String): List<TripTariff> {
        return tripRepository.getTripTariffList(tripId, segmentId)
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

            // The progress dialog is closed before parsing, so it closes even when nothing is
            // mapped.
            override fun onSuccess(objectList: List<Any>?) {
                viewState.showProgressDialog(false)

                // Only take the list when every item is a TripOptionsItem
                if (objectList is List<Any>) {
                    objectList.toTypedArray().takeIf { it.all { item -> item is TripOptionsItem } }
                        ?.let {
                            it.forEach { item ->
                                optionList.add(TripOptionItemToTripOptionMapper().responseToCached(item as TripOptionsItem))
                            }
                        }
                }

                // Shown even when nothing was added, so the view receives whatever optionList
                // already held.
                viewState.showTripOptions(optionList)
            }
        })
    }

    fun createPassengerRequest(client: TripClient) {
        // Drops options whose cost is null or empty; a cost of "0" is still sent.
        val options = optionList.filterNot { it.cost.isNullOrEmpty() }

        tripRepository.addPassenger(
            currentDriver,
            client,
            options,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onError(throwable: Throwable) {
                    viewState.showProgressDialog(false)
                    // Only a ResponseError produces a snackbar; any other failure just closes the
                    // progress dialog.
                    if (throwable is ResponseError) {
                        viewState.showSnackBar(ErrorUtils.description(throwable.info))
                    }
                }

                override fun onSuccess() {
                    viewState.showProgressDialog(false)
                    viewState.onPassengerAdded()
                }

                override fun onPostExecute() {
                }
            }
        )
    }

}
