/*
 * Backs the trip detail screen: it fetches a trip from the server, rebuilds the locally stored
 * addresses, segments, tariffs and clients for it, and pushes them to the view through Moxy's
 * viewState. It also sends start, cancel and completion requests and mirrors each success in the
 * local Trip record. init() must run before any other method, because the mappers and
 * currentDriver are lateinit fields that only init assigns. Every request goes through a
 * RequestCallbackListener: onPreExecute shows the progress dialog, and onError or onSuccess hides
 * it.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_info

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.trip.Segment
import ru.telribex.driver.data.entity.trip.Trip
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.data.entity.trip.TripClient
import ru.telribex.driver.data.entity.trip.TripOption
import ru.telribex.driver.data.entity.trip.TripTariff
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.mappers.AddressItemToAddressMapper
import ru.telribex.driver.data.network.mappers.trip.SegmentItemToSegmentMapper
import ru.telribex.driver.data.network.mappers.trip.TripOptionItemToTripOptionMapper
import ru.telribex.driver.data.network.mappers.trip.TripTariffItemToTripTariffMapper
import ru.telribex.driver.data.network.response.trip.GetTripResult
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.TripRepository
import ru.telribex.driver.utils.DataBaseHelper
import ru.telribex.driver.utils.ErrorUtils
import ru.telribex.driver.utils.business_utils.BusinessUtils

/**
 * The context is used only to format the currency label in getCurrency.
 */
class TripInfoPresenter @Inject constructor(
        @ApplicationContext val context : Context,
        private val currentDriverRepository: CurrentDriverRepository,
        private val orderRepository: OrderRepository,
        private val profileRepository: ProfileRepository,
        private val tripRepository: TripRepository
) : MvpPresenter<TripInfoView>() {

    /**
     * Assigned only by init, and only when the repository returns a driver; otherwise every method
     * that reads it throws UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile
    /**
     * Short month name, used only for the departure time passed to showData; address times use the
     * full-month pattern built in requestTripInfo.
     */
    private val dateFormat = SimpleDateFormat("dd MMM в HH:mm", Locale.getDefault())
    /**
     * Created in init rather than injected, so requestTripInfo throws if it runs before init.
     */
    private lateinit var segmentItemToSegmentMapper: SegmentItemToSegmentMapper
    private lateinit var tripTariffItemToTripTariffMapper: TripTariffItemToTripTariffMapper
    private lateinit var addressMapper: AddressItemToAddressMapper

    fun init() {
        addressMapper = AddressItemToAddressMapper()
        segmentItemToSegmentMapper = SegmentItemToSegmentMapper()
        tripTariffItemToTripTariffMapper = TripTariffItemToTripTariffMapper()
        val currentDriver: CurrentDriver? = currentDriverRepository.getCurrentDriver()
        if (currentDriver != null) {
            this.currentDriver = currentDriver
            // The !! throws if a driver exists but has no stored profile.
            profile = profileRepository.getProfile(currentDriver)!!
        }
        // The view is told it is ready only after the fields above are set, so it can start
        // requests from this callback.
        viewState.onPresenterReady()
    }

    /**
     * True if a locally stored active trip exists or the current driver has a current order;
     * either one alone is enough.
     */
    fun isWorkerBusyNow(): Boolean {
        return tripRepository.findActiveTrip() != null || orderRepository.getCurrentOrder(currentDriver) != null
    }

    fun getCurrency(): String {
        // Throws if the driver's currency is null.
        return BusinessUtils.currency(context, currentDriver.currency!!)
    }

    fun transformAddressToPoint(address: TripAddress): Point {
        return orderRepository.transformAddressToPoint(address)
    }

    fun startTripRequest(tripId: String) {
        // Sends status "36"; on success the stored trip, if present, takes the same status before
        // onTripStart. Errors that are not a ResponseError only hide the dialog.
        tripRepository.changeTripStatusRequest(currentDriver, tripId, "36", object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable?) {
                viewState.showProgressDialog(true)
            }

            override fun onError(throwable: Throwable?) {
                viewState.showProgressDialog(false)
                if (throwable is ResponseError) viewState.showSnackbar(ErrorUtils.description(throwable.info))
            }

            override fun onSuccess() {
                viewState.showProgressDialog(false)
                val trip: Trip? = tripRepository.getTrip(tripId)
                if (trip != null) {
                    trip.statusId = "36"
                    trip.save()
                }
                viewState.onTripStart()
            }

            override fun onPostExecute() {}
        })
    }

    fun cancelTripRequest(tripId: String) {
        // Sends status "120"; the stored trip is updated to "120" on success and also on the error
        // branch below.
        tripRepository.changeTripStatusRequest(currentDriver, tripId, "120", object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable?) {
                viewState.showProgressDialog(true)
            }

            override fun onError(throwable: Throwable?) {
                viewState.showProgressDialog(false)
                if (throwable is ResponseError) {
                    // For this error the trip is marked "120" locally with no snackbar and no
                    // onTripCancel; any other ResponseError shows a snackbar instead.
                    if (throwable.info == "EMPTY_DATA_IN_DATABASE") {
                        val trip: Trip? = tripRepository.getTrip(tripId)
                        if (trip != null) {
                            trip.statusId = "120"
                            trip.save()
                        }
                    } else {
                        viewState.showSnackbar(ErrorUtils.description(throwable.info))
                    }
                }
            }

            override fun onSuccess() {
                viewState.showProgressDialog(false)
                val trip: Trip? = tripRepository.getTrip(tripId)
                if (trip != null) {
                    trip.statusId = "120"
                    trip.save()
                }
                viewState.onTripCancel()
            }

            override fun onPostExecute() {}
        })
    }

    fun setTripCompleted(tripId: String, isStaffed: Boolean) {
        tripRepository.setTripCompleted(currentDriver, tripId, isStaffed, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable?) {
                viewState.showProgressDialog(true)
            }

            // Unlike the other requests, the description is built from the throwable itself rather
            // than from ResponseError.info.
            override fun onError(throwable: Throwable) {
                viewState.showProgressDialog(false)
                viewState.showSnackbar(ErrorUtils.description(throwable))
            }

            // Only the local staffed flag changes; the view gets no callback beyond hiding the
            // dialog.
            override fun onSuccess() {
                viewState.showProgressDialog(false)
                val trip: Trip? = tripRepository.getTrip(tripId)
                if (trip != null) {
                    trip.staffed = isStaffed
                    trip.save()
                }
            }

            override fun onPostExecute() {}
        })
    }

    /**
     * With withSaving false, the trip row and its tariffs are not saved, but addresses, segments
     * and clients are still replaced in the local store.
     */
    fun requestTripInfo(tripId: String, withSaving: Boolean) {
        tripRepository.getTripRequest(currentDriver, tripId, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable?) {
                viewState.showProgressDialog(true)
            }

            // Errors are logged and shown on the view.
            override fun onError(throwable: Throwable?) {
                viewState.showProgressDialog(false)
                throwable?.printStackTrace()
                if (throwable is ResponseError)
                    viewState.showError(ErrorUtils.description(throwable.info))
                else if (throwable != null)
                    viewState.showError(ErrorUtils.description(throwable))
            }

            override fun onSuccess(result: GetTripResult) {
                val trip: Trip = Trip().apply {
                    this.tripId = result.tripId
                    tripNumber = result.tripNumber
                    // A server status of "36" is stored and shown as "1"; every other value passes
                    // through unchanged.
                    statusId = when (result.statusId) {
                        "36" -> "1"
                        else -> result.statusId
                    }
                    cityId = result.cityId
                    comment = result.comment ?: ""

                    seatCount = result.totalCountOfSeats
                    seatOccupied = result.occupiedSeats
                    // These times stay in the server's units; only the departure time is scaled by
                    // 1000 later, for display.
                    timeDeparture = result.departureTime.toLong()
                    timeStatus = result.statusTime.toLong()
                    timeFinish = result.finishTime.toLong()
                    // Only "1" maps to PASSENGER; any other value, including an unexpected one,
                    // becomes CARGO.
                    type = when (result.type) {
                        "1" -> "PASSENGER"
                        else -> "CARGO"
                    }
                    // "1" gives true; any other value or a null field gives false.
                    staffed = result.completed?.let {
                        when (it) {
                            "1" -> true
                            else -> false
                        }
                    } ?: false
                    // A missing rating falls back to "5.0".
                    workerRating = result.workerRating ?: "5.0"
                }


                // Old addresses are removed first so a repeated request does not leave stale
                // points. Addresses are built before segments because segments look them up by
                // pointId.
                tripRepository.deleteAddresses(tripId)
                // Full month name, unlike dateFormat, which uses the short form.
                val new_format = SimpleDateFormat("dd MMMM в HH:mm", Locale.getDefault())
                val addressList: MutableList<TripAddress> = mutableListOf()
                result.address.forEach {
                    val address : TripAddress = TripAddress(
                            it.cityId ?: "",
                            it.city ?: "",
                            it.street ?: "",
                            it.lat,
                            it.lon,
                            it.apt,
                            "",
                            "",
                            "",
                            it.porch ?: "" ).apply {
                        pointId = it.pointId
                        house = it.house ?: ""
                        housing = it.housing ?: ""

                        // the server sends times in seconds
                        it.arrivalTime?.let {
                            if (it.isNotEmpty()) {
                                // For example, "1700000000" becomes 1700000000000 ms, which is
                                // then formatted with new_format. An empty string leaves the field
                                // unset.
                                arrivalTime = new_format.format(Date(it.toLong()).time * 1000)
                            }
                        }

                        it.departureTime?.let {
                            if (it.isNotEmpty()) {
                                departureTime = new_format.format(Date(it.toLong()).time * 1000)
                            }
                        }

                        // Uses the requested tripId, not a value from the response item.
                        this.tripId = tripId
                    }

                    address.save()
                    addressList.add(address)
                }
                // Each address is saved individually above and then written again as one list
                // here.
                DataBaseHelper.executeTransactionFromList(addressList)
                trip.addressList = addressList

                tripRepository.deleteSegmentList(tripId)
                val segmentList: MutableList<Segment> = mutableListOf()
                result.segments.forEach {
                    val segment: Segment = segmentItemToSegmentMapper.responseToCached(it)
                    // Index 0 holds the start address and index 1 the end. A side with no matching
                    // pointId keeps an empty TripAddress placeholder, and segment.start or end
                    // keeps the mapper's value.
                    val segmentAddressList: MutableList<TripAddress> = mutableListOf(TripAddress(), TripAddress())
                    addressList.forEach { tripAddress ->
                        if (it.startPointId == tripAddress.pointId) {
                            segment.start = tripAddress.pointId
                            segmentAddressList[0] = tripAddress
                        }

                        if (it.endPointId == tripAddress.pointId) {
                            segment.end = tripAddress.pointId
                            segmentAddressList[1] = tripAddress
                        }
                    }

                    val tripTariffList: MutableList<TripTariff> = mutableListOf()
                    it.tariffs.forEach { item ->
                        val tripTariff = tripTariffItemToTripTariffMapper.responseToCached(item).apply {
                            // Ties each tariff to its segment and trip, so the repository lookup
                            // below can query by tariffId, tripId and segmentId.
                            segmentId = it.segmentId
                            this.tripId = tripId
                        }
                        // Duplicates are dropped according to TripTariff equality, so the same
                        // tariff listed twice in one segment is kept once.
                        if (!tripTariffList.contains(tripTariff)) tripTariffList.add(tripTariff)
                    }

                    // Tariffs are saved only when withSaving is set, and only if this trip's
                    // segment has no tariff with that id stored yet. A null tariffId throws.
                    if (withSaving) {
                        tripTariffList.forEach { tripTariff ->
                            if (tripRepository.getTripTariff(tripTariff.tariffId!!, tripId, it.segmentId) == null) tripTariff.save()
                        }
                    }

                    segment.run {
                        this.addressList = segmentAddressList
                        this.tariffList = tripTariffList
                        this.segmentId = it.segmentId
                        // A missing cost becomes 0.0; otherwise the cost string is parsed to a
                        // double.
                        segmentCost = it.cost?.toDouble() ?: 0.0
                        this.tripId = tripId
                    }
                    segmentList.add(segment)
                }

                // Segments are persisted before clients are built, because clients take their
                // address ids from these segments.
                DataBaseHelper.executeTransactionFromList(segmentList)

                tripRepository.deleteTripClientList(tripId)

                val tripClientList: MutableList<TripClient> = mutableListOf()
                result.clients.forEach {
                    val tripClient = TripClient().apply {
                        // Takes tripId from the client item, whereas addresses and segments use
                        // the method parameter.
                        this.tripId = it.tripId
                        clientId = it.clientId
                        segmentId = it.segmentId
                        comment = it.comment
                        countOfReservedSeats = Integer.valueOf(it.numberOfBusySeats)

                        it.tariff?.let { t ->
                            tariffId = t.id
                            tariffName = t.name
                        }

                        payment = it.payment
                        paymentStatus = it.paymentStatus
                        phone = it.phone
                        // Missing price defaults to "0" and missing names to empty strings.
                        price = it.price ?: "0"
                        name = it.name ?: ""
                        secondName = it.secondName ?: ""
                        lastName = it.lastName ?: ""

                        // Copies the PASSENGER/CARGO value computed for the trip above.
                        this.tripType = trip.type
                        cargoStatus = it.cargoStatus ?: "0"
                    }

                    // The first segment with the client's segmentId supplies the start and end
                    // point ids. The !! throws if that segment never matched an address; if no
                    // segment matches, both fields keep their defaults.
                    for (s in segmentList) {
                        if (s.segmentId == tripClient.segmentId) {
                            tripClient.addressIdStart = s.start!!
                            tripClient.addressIdEnd = s.end!!
                            break
                        }
                    }

                    tripClientList.add(tripClient)
                }
                DataBaseHelper.executeTransactionFromList(tripClientList)

                trip.segmentList = segmentList

                // Only the Trip row depends on withSaving; its child lists were already written
                // above.
                if (withSaving) trip.save()

                // View updates run in a fixed order: addresses, optional options, trip data, then
                // segments.
                viewState.showAddressList(addressList as ArrayList<TripAddress>)


                // With no options, showOptions is not called at all, so the view keeps whatever it
                // showed before.
                if (!result.options.isEmpty()) {
                    var tripOptionItemToTripOptionMapper = TripOptionItemToTripOptionMapper()
                    val tripOptionList: List<TripOption> = tripOptionItemToTripOptionMapper.responseToCachedList(result.options)
                    viewState.showOptions(tripOptionList)
                }

                viewState.showData(
                        trip,
                        result.occupiedSeats,
                        dateFormat.format(result.departureTime * 1000),
                        result.comment ?: "")

                viewState.showSegmentList(
                        trip,
                        segmentList,
                        getCurrency(),
                        result.totalCountOfSeats
                )

                // The dialog is hidden only after all view updates, unlike the other callbacks,
                // which hide it first.
                viewState.showProgressDialog(false)
            }

            override fun onPostExecute() {}
        })
    }
}
