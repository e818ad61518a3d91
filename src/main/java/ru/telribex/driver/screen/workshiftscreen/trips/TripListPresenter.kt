/*
 * Loads the driver's trips through TripRepository and pushes them to the view through Moxy's
 * viewState. onFirstViewAttach must run first, since it fills the lateinit driver, profile and
 * mapper that tripListRequest and the address conversion use. isUpdate chooses between a
 * fullscreen loader for normal loads and no loader for swipe refreshes.
 */
package ru.telribex.driver.screen.workshiftscreen.trips

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.mappers.AddressItemToAddressMapper
import ru.telribex.driver.data.network.response.trip.AddressItem
import ru.telribex.driver.data.network.response.trip.TripListResult
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.TripRepository

class TripListPresenter @Inject constructor(@ApplicationContext val context: Context, private val currentDriverRepository: CurrentDriverRepository,
                                            private val profileRepository: ProfileRepository, private val tripRepository: TripRepository) :
    MvpPresenter<TripListView>() {

    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile
    private lateinit var addressItemToAddressMapper: AddressItemToAddressMapper

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        addressItemToAddressMapper = AddressItemToAddressMapper()
        // This throws NullPointerException if no current driver is stored, so the screen cannot
        // open without one.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        // This also throws if the driver has no profile.
        profile = profileRepository.getProfile(currentDriver)!!
    }

    fun tripListRequest(isUpdate: Boolean) {
        tripRepository.getTripListRequest(currentDriver, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                // Only non-refresh loads show the loader. Refreshes rely on the swipe spinner.
                if (!isUpdate) viewState.showProgressDialog(true)
            }

            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(objectList: List<Any>) {
                // The cast checks only that the list is an ArrayList. Element types are unchecked
                // until the fragment reads them.
                viewState.showTripList(objectList as ArrayList<TripListResult>)
                // This runs after showTripList and overrides its overlay state. For an empty list
                // it is skipped, so the WARNING state stays.
                if (!isUpdate && objectList.isNotEmpty()) viewState.showProgressDialog(false)
            }

            override fun onError(throwable: Throwable) {
                if (!isUpdate) viewState.showProgressDialog(false)
                // UnknownHostException, typically no network or DNS, is not printed. Other errors
                // print their stack trace.
                if (throwable !is UnknownHostException) throwable.printStackTrace()
            }

            override fun onPostExecute() {

            }
        })
    }

    fun transformAddressItemToTripAddress(addressItem: AddressItem): Point {
        // This throws UninitializedPropertyAccessException if called before onFirstViewAttach has
        // created the mapper.
        return addressItemToAddressMapper.responseToCached(addressItem)
    }
}
