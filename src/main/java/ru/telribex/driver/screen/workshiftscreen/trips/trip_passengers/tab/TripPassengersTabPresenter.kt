/*
 * Loads the client list for a trip address and sends completion status changes to the trip
 * repository. init must run before setTripClientCompleted, because it sets currentDriver, which
 * the request uses. A completion request shows progress first. On success it records the returned
 * result and the new cargo status and refreshes that client; on error it shows a message and
 * redraws the list.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.trip.TripClient
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.TripRepository
import ru.telribex.driver.utils.ErrorUtils

class TripPassengersTabPresenter @Inject constructor(
    @param:ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val tripRepository: TripRepository
) : MvpPresenter<TripPassengersTabView>() {

    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile

    fun init(tripId: String, address: String, tabType: String) {
        // Both lookups use !!, so a missing driver or profile throws NullPointerException here.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        val clientList = tripRepository.getClientListWithAddress(tripId, address, tabType)
        viewState.showClientList(clientList.toMutableList())
    }

    fun setTripClientCompleted(tripId: String, tripClient: TripClient, cargoStatus: String) {
        // A null clientId is sent as an empty string rather than skipping the request.
        tripRepository.setTripClientCompleted(
            currentDriver, tripId, tripClient.clientId ?: "",
            cargoStatus,
            object : RequestCallbackListener {
                override fun onPreExecute(subscription: Disposable) {
                    viewState.showProgressDialog(true)
                }

                // Does nothing; progress is hidden in onError and onSuccess instead.
                override fun onPostExecute() {
                }

                // ErrorUtils.description yields a string resource id for the snackbar, and
                // updateClientList then rebinds all rows from data this call left unchanged.
                override fun onError(throwable: Throwable) {
                    viewState.showProgressDialog(false)
                    viewState.showSnackbar(ErrorUtils.description(throwable))
                    viewState.updateClientList()
                }

                override fun onSuccess(result: Int) {
                    viewState.showProgressDialog(false)
                    tripRepository.setClientStatus(tripClient, tripId, result)

                    tripClient.cargoStatus = cargoStatus
                    viewState.updateClientList(tripClient)
                }
            })
    }
}
