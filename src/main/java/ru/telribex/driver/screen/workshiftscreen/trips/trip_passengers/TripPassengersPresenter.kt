/*
 * Fetches a trip's passengers from the server and shows them, while the simple getters read cached
 * trip, segment, address and client data from TripRepository. On first view attach the presenter
 * loads the current driver and profile, and requestTripInfo needs that driver, so the view must
 * attach before any request is made. A successful response updates the cached trip's seat counts,
 * replaces its client list, saves its addresses and links each client to its segment's start and
 * end points. The presenter then sends the trip to the view.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.trip.Segment
import ru.telribex.driver.data.entity.trip.Trip
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.data.entity.trip.TripClient
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.mappers.trip.SegmentItemToSegmentMapper
import ru.telribex.driver.data.network.response.trip.TripTariffItem
import ru.telribex.driver.data.network.response.trip.GetTripResult
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.TripRepository
import ru.telribex.driver.utils.DataBaseHelper
import timber.log.Timber

class TripPassengersPresenter @Inject constructor(
        @ApplicationContext val context: Context,
        private val currentDriverRepository: CurrentDriverRepository,
        private val profileRepository: ProfileRepository,
        private val tripRepository: TripRepository) : MvpPresenter<TripPassengersView>() {
    /**
     * Set only in onFirstViewAttach; reading it earlier, as requestTripInfo does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile
    private lateinit var segmentItemToSegmentMapper: SegmentItemToSegmentMapper

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        segmentItemToSegmentMapper = SegmentItemToSegmentMapper()
        // The !! throws NullPointerException when no current driver is stored, and the profile
        // lookup on the next line depends on this driver.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
    }

    fun getTrip(tripId: String): Trip? {
        return tripRepository.getTrip(tripId)
    }

    /**
     * Returns the segment list itself, not a number.
     */
    fun getSegmentCount(tripId: String): List<Segment> {
        return tripRepository.getSegmentList(tripId)
    }

    fun getAddressList(tripId: String): List<TripAddress> {
        return tripRepository.getAddressList(tripId)
    }

    fun getTripClientWithAddressList(tripId: String, address: String): List<TripClient> {
        return tripRepository.getClientListWithAddress(tripId, address, null)
    }

    fun getClientEnteringList(tripId: String, address: String): List<TripClient> {
        val tripClientList = tripRepository.getClientEnteringList(tripId, address)
        Timber.d("ENTERING LIST: $tripClientList, address: $address")
        return tripClientList
    }

    fun getClientOutList(tripId: String, address: String): List<TripClient> {
        val tripClientList = tripRepository.getClientOutList(tripId, address)
        Timber.d("OUTING LIST: $tripClientList, address: $address")
        return tripClientList
    }

    /**
     * Progress is shown in onPreExecute and hidden again on every path through onSuccess and
     * onError.
     */
    fun requestTripInfo(tripId: String) {
        tripRepository.getTripRequest(currentDriver, tripId, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onSuccess(result: GetTripResult) {
                val trip = getTrip(tripId)
                // A trip missing from the local cache is not created from the response; in that
                // case only the progress dialog is hidden.
                if (trip != null) {
                    trip.seatCount = result.totalCountOfSeats
                    trip.seatOccupied = result.occupiedSeats
                    // A completed value of "1" marks the trip staffed; null or any other value
                    // clears the flag.
                    trip.staffed = if (result.completed != null) result.completed == "1" else false

                    // Clients stored for this trip are deleted first, so the list saved below
                    // holds only clients from this response.
                    tripRepository.deleteTripClientList(tripId)
                    val tripClientList: MutableList<TripClient> = ArrayList()
                    var tripClient: TripClient
                    for (item in result.clients) {
                        tripClient = TripClient()
                        tripClient.tripId = item.tripId
                        tripClient.clientId = item.clientId
                        tripClient.segmentId = item.segmentId
                        tripClient.comment = item.comment
                        tripClient.countOfReservedSeats = item.numberOfBusySeats.toInt()

                        val tariff: TripTariffItem? = item.tariff
                        if (tariff != null) {
                            tripClient.tariffId = tariff.id
                            tripClient.tariffName = tariff.name
                        }

                        tripClient.payment = item.payment
                        tripClient.paymentStatus = item.paymentStatus
                        tripClient.phone = item.phone
                        // A missing price or cargo status defaults to "0", and missing name parts
                        // become empty strings.
                        tripClient.price = item.price ?: "0"
                        tripClient.name = item.name.orEmpty()
                        tripClient.secondName = item.secondName.orEmpty()
                        tripClient.lastName = item.lastName.orEmpty()
                        // Each client takes its type from the cached trip, not from the response.
                        tripClient.tripType = trip.type
                        tripClient.cargoStatus = item.cargoStatus ?: "0"

                        val locale: Locale = Locale.getDefault()
                        // Month names follow the device's default locale.
                        val dateFormat: SimpleDateFormat = SimpleDateFormat("dd MMMM в HH:mm", locale)
                        var arrivalTime: String
                        var departureTime: String

                        val addressList: MutableList<TripAddress> = ArrayList()
                        var address: TripAddress
                        // Every address of the response is built and saved here, and the resulting
                        // list is then assigned to the trip.
                        for (addressItem in result.address) {
                            address = TripAddress(
                                    cityId = addressItem.cityId.orEmpty(),
                                    city = addressItem.city.orEmpty(),
                                    street = addressItem.street.orEmpty(),
                                    lat = addressItem.lat,
                                    lon = addressItem.lon,
                                    apt = addressItem.apt,
                                    floor = "",
                                    intercom = "",
                                    phone = "",
                                    porch = addressItem.porch.orEmpty()
                            )
                            address.pointId = addressItem.pointId
                            address.house = addressItem.house.orEmpty()
                            address.housing = addressItem.housing.orEmpty()
                            // times come in seconds
                            arrivalTime = addressItem.arrivalTime ?: "0"
                            // Times arrive in seconds and are multiplied by 1000 into
                            // milliseconds, so "60" becomes 60000 ms, one minute past the epoch; a
                            // missing time counts as "0".
                            address.arrivalTime = dateFormat.format(Date(arrivalTime.toLong()).time * 1000L)
                            departureTime = addressItem.departureTime ?: "0"
                            address.departureTime = dateFormat.format(Date(departureTime.toLong()).time * 1000L)
                            address.tripId = tripId

                            address.save()
                            addressList.add(address)
                        }

                        trip.addressList = addressList

                        var segment: Segment
                        // Each segment's start and end point ids are matched against the saved
                        // addresses by pointId.
                        for (segmentItem in result.segments) {
                            segment = segmentItemToSegmentMapper.responseToCached(segmentItem)
                            val tripAddressList: MutableList<TripAddress> = ArrayList(2)

                            for (i in 0..1) {
                                address = TripAddress()
                                tripAddressList.add(TripAddress())
                            }

                            for (addressItem in addressList) {
                                if (segmentItem.startPointId == addressItem.pointId) {
                                    segment.start = addressItem.pointId
                                    tripAddressList[0] = addressItem
                                }
                                if (segmentItem.endPointId == addressItem.pointId) {
                                    segment.end = addressItem.pointId
                                    tripAddressList[1] = addressItem
                                }
                            }

                            // The first segment whose id equals the client's segmentId gives the
                            // client its start and end point ids, and the search stops there.
                            if (segmentItem.segmentId == tripClient.segmentId) {
                                tripClient.addressIdStart = segmentItem.startPointId
                                // A null end point id is stored as an empty string.
                                tripClient.addressIdEnd = segmentItem.endPointId.orEmpty()
                                break
                            }
                        }
                        tripClientList.add(tripClient)
                    }
                    // All clients are written through DataBaseHelper before the trip itself is
                    // saved with its new seat data.
                    DataBaseHelper.executeTransactionFromList(tripClientList)
                    trip.save()

                    viewState.showProgressDialog(false)
                    viewState.showTrip(trip)
                } else {
                    viewState.showProgressDialog(false)
                }
            }

            // On error the progress dialog is hidden and the stack trace is printed; the view
            // receives no message.
            override fun onError(throwable: Throwable?) {
                viewState.showProgressDialog(false)
                throwable?.printStackTrace()
            }

            override fun onPostExecute() {

            }
        })
    }
}
