/*
 * Keeps trip data in the local ActiveAndroid tables and sends signed trip requests to the driver
 * API. The query and update helpers read and change Trip, Segment, TripAddress, TripTariff and
 * TripClient rows, each keyed by trip_id. Every request method fills an ordered map of string
 * parameters, signs it with HashMD5.getSignature and the driver's workerSecretKey, and runs the
 * ApiHelperImpl call on a new thread with results delivered on the Android main thread. The
 * listener gets onPreExecute on subscribe and onPostExecute at the end, and each response goes
 * through handleResponse, which picks the success payload by response type. Each subscription is
 * added to the inherited compositeDisposable.
 */
package ru.telribex.driver.data.repositories

import com.activeandroid.query.Select
import com.activeandroid.query.Update
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.trip.Segment
import ru.telribex.driver.data.entity.trip.Trip
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.data.entity.trip.TripClient
import ru.telribex.driver.data.entity.trip.TripOption
import ru.telribex.driver.data.entity.trip.TripTariff
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.apis.ApiHelperImpl
import ru.telribex.driver.data.network.response.trip.AddTripClientResponse
import ru.telribex.driver.data.network.response.trip.ChangeTripStatusResponse
import ru.telribex.driver.data.network.response.trip.CreateTripResponse
import ru.telribex.driver.data.network.response.trip.GetTripResponse
import ru.telribex.driver.data.network.response.trip.TripClientCompletedResponse
import ru.telribex.driver.data.network.response.trip.TripCompletedResponse
import ru.telribex.driver.data.network.response.trip.TripListResponse
import ru.telribex.driver.data.network.response.trip.TripOptionsResponse
import ru.telribex.driver.data.network.response.trip.TripTariffListResponse
import ru.telribex.driver.data.repositories.base.HandleApiResponse
import ru.telribex.driver.utils.HashMD5
import ru.telribex.driver.utils.Tools

/**
 * Both a local store and a network client: the query methods run synchronously on the caller's
 * thread, while the request methods return at once and report only through the
 * RequestCallbackListener.
 */
class TripRepository @Inject constructor(
    val gootaxApi: ApiHelperImpl
) : BaseRepository(), HandleApiResponse {

    /**
     * Returns the first Trip row whose status_id equals "36", or null when none has that status.
     */
    fun findActiveTrip(): Trip? {
        return Select()
            .from(Trip::class.java)
            .where("status_id = ?", "36")
            .executeSingle()
    }

    /**
     * Looks up the stored trip by its server trip id, giving null when it has not been saved
     * locally.
     */
    fun getTrip(tripId: String): Trip? {
        return Select()
            .from(Trip::class.java)
            .where("trip_id = ?", tripId)
            .executeSingle()
    }

    /**
     * Finds a stored segment by its segment_id; only the segment id is matched, not the trip.
     */
    fun getSegment(segmentId: String): Segment {
        return Select()
            .from(Segment::class.java)
            .where("segment_id = ?", segmentId)
            .executeSingle()
    }

    /**
     * Looks up one address of a trip by trip_id and point_id, so the same point_id can exist in
     * several trips.
     */
    fun getAddress(pointId: String, tripId: String): TripAddress {
        return Select()
            .from(TripAddress::class.java)
            .where("trip_id = ?", tripId)
            .where("point_id = ?", pointId)
            .executeSingle()
    }

    /**
     * Writes the time straight into the table row that matches the address's tripId and pointId.
     * The passed TripAddress object itself is not changed, so a caller holding it must reload or
     * set the field itself to see the new value.
     */
    fun setAddressTime(address: TripAddress, date: String, isDeparture: Boolean) {
        if (isDeparture) {
            Update(TripAddress::class.java).set("departure_time = ?", date).where("trip_id = ? AND point_id = ?", address.tripId, address.pointId).execute()
        } else {
            Update(TripAddress::class.java).set("arrival_time = ?", date).where("trip_id = ? AND point_id = ?", address.tripId, address.pointId).execute()
        }
    }

    /**
     * Updates cargo_status of the row for this client in the given trip by a direct table update.
     * The tripClient object keeps its old status in memory.
     */
    fun setClientStatus(tripClient: TripClient, tripId: String, status: Int) {
        Update(TripClient::class.java).set("cargo_status = ?", status).where("client_id = ? AND trip_id = ?", tripClient.clientId, tripId).execute()
    }

    /**
     * Returns all stored segments of the trip.
     */
    fun getSegmentList(tripId: String): List<Segment> {
        return Select()
            .from(Segment::class.java)
            .where("trip_id = ?", tripId)
            .execute()
    }

    /**
     * Returns the trip's addresses with repeats removed, keeping the first of each in query order.
     */
    fun getAddressList(tripId: String): List<TripAddress> {
        val addressList = Select()
            .from(TripAddress::class.java)
            .where("trip_id = ?", tripId)
            .execute<TripAddress>()

        // Duplicates are judged by TripAddress.equals through contains, so what counts as a repeat
        // depends on that equality, and each check scans the list built so far.
        var uniqueAddressList = ArrayList<TripAddress>()

        addressList.forEach { address ->
            if (!uniqueAddressList.contains(address)) {
                uniqueAddressList.add(address)
            }
        }

        return uniqueAddressList
    }

    /**
     * Returns the tariff row that matches all three ids, or null if that tariff has no stored row
     * for the segment.
     */
    fun getTripTariff(tariffId: String, tripId: String, segmentId: String): TripTariff? {
        return Select()
            .from(TripTariff::class.java)
            .where("tariff_id = ? AND trip_id = ? AND segment_id = ?", tariffId, tripId, segmentId)
            .executeSingle()
    }

    /**
     * All tariffs of the trip across its segments; a null query result becomes an empty list.
     */
    fun getTripTariffList(tripId: String): List<TripTariff> {
        return Select()
            .from(TripTariff::class.java)
            .where("trip_id = ?", tripId)
            .execute() ?: emptyList()
    }

    /**
     * Tariffs of one segment of the trip; a null query result becomes an empty list.
     */
    fun getTripTariffList(tripId: String, segmentId: String): List<TripTariff> {
        return Select()
            .from(TripTariff::class.java)
            .where("trip_id = ? AND segment_id = ?", tripId, segmentId)
            .execute() ?: emptyList()
    }

    /**
     * Picks clients for a trip by tab: "IN" matches clients by address_start, "OUT" by
     * address_end. A null or any other tabType ignores address and returns every client of the
     * trip.
     */
    fun getClientListWithAddress(tripId: String, address: String, tabType: String?): List<TripClient> {
        val clientList = Select()
            .from(TripClient::class.java)
            .where("trip_id = ?", tripId)

        // Each branch falls back to an empty list when the query gives null, so callers never
        // receive null.
        return when (tabType) {
            "IN" -> {
                clientList.where("address_start = ?", address).execute<TripClient>() ?: emptyList()
            }

            "OUT" -> {
                clientList.where("address_end = ?", address).execute<TripClient>() ?: emptyList()
            }

            else -> {
                clientList.execute<TripClient>() ?: emptyList()
            }
        }
    }

    /**
     * Same query as the "IN" case of getClientListWithAddress: clients of the trip whose
     * address_start equals address.
     */
    fun getClientEnteringList(tripId: String, address: String): List<TripClient> {
        return Select()
            .from(TripClient::class.java)
            .where("trip_id = ? AND address_start = ?", tripId, address)
            .execute() ?: emptyList()
    }

    /**
     * Same query as the "OUT" case of getClientListWithAddress: clients of the trip whose
     * address_end equals address.
     */
    fun getClientOutList(tripId: String, address: String): List<TripClient> {
        return Select()
            .from(TripClient::class.java)
            .where("trip_id = ? AND address_end = ?", tripId, address)
            .execute() ?: emptyList()
    }

    /**
     * Removes the trip's addresses, segments, tariffs and clients from the local tables. The Trip
     * row itself is left in place by this method.
     */
    fun clearTripData(tripId: String) {
        deleteAddresses(tripId)
        deleteSegmentList(tripId)
        deleteTripTariffList(tripId)
        deleteTripClientList(tripId)
    }

    /**
     * Loads every tariff row of the trip and deletes each one on its own; an empty result deletes
     * nothing.
     */
    fun deleteTripTariffList(tripId: String) {
        val tariffList = Select()
            .from(TripTariff::class.java)
            .where("trip_id = ?", tripId)
            .execute<TripTariff>()

        tariffList.forEach { tariff ->
            tariff.delete()
        }
    }

    /**
     * Loads every address row of the trip and deletes them one at a time.
     */
    fun deleteAddresses(tripId: String) {
        val addressList = Select()
            .from(TripAddress::class.java)
            .where("trip_id = ?", tripId)
            .execute<TripAddress>()

        addressList.forEach { address ->
            address.delete()
        }
    }

    /**
     * Loads every segment row of the trip and deletes them one at a time.
     */
    fun deleteSegmentList(tripId: String) {
        val segmentList = Select()
            .from(Segment::class.java)
            .where("trip_id = ?", tripId)
            .execute<Segment>()

        segmentList.forEach { segment ->
            segment.delete()
        }
    }

    /**
     * Loads every client row of the trip and deletes them one at a time.
     */
    fun deleteTripClientList(tripId: String) {
        val clientList = Select()
            .from(TripClient::class.java)
            .where("trip_id = ?", tripId)
            .execute<TripClient>()

        clientList.forEach { client ->
            client.delete()
        }
    }

    /**
     * Requests the tariffs for the driver's city; on success handleResponse passes the
     * TripTariffListResponse result to the listener.
     */
    fun getTripTariffs(currentDriver: CurrentDriver, listener: RequestCallbackListener) {
        // Keys are inserted in alphabetical order, and LinkedHashMap keeps that order when
        // getSignature and the API call read the map.
        var data: MutableMap<String, String> = LinkedHashMap()

        // cityId must be set: a null value throws here, before any request starts or any listener
        // callback runs.
        data["city_id"] = currentDriver.cityId!!
        data["tenant_login"] = currentDriver.tenant

        // doOnError runs handleError and then the subscribe error lambda calls listener.onError,
        // so a failed call reaches both. doFinally calls onPostExecute after success, error or
        // disposal.
        val disposable = gootaxApi
            .getTripTariffs(HashMD5.getSignature(data, currentDriver.workerSecretKey), Locale.getDefault().language, "4.0.0", data)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error: Throwable -> handleError(listener, error) }
            .doOnSubscribe { listener.onPreExecute(it) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response -> handleResponse(listener, response) },
                { throwable -> listener.onError(throwable) }
            )

        // The subscription is added to the inherited compositeDisposable, so disposing that
        // container ends the request and skips its remaining callbacks.
        compositeDisposable.add(disposable)
    }

    /**
     * Requests the trip options for the driver's city; handleResponse hands the
     * TripOptionsResponse result to the listener.
     */
    fun getTripOptions(currentDriver: CurrentDriver, listener: RequestCallbackListener) {
        var data: MutableMap<String, String> = LinkedHashMap()

        data["city_id"] = currentDriver.cityId!!
        data["tenant_login"] = currentDriver.tenant

        val disposable = gootaxApi
            .getTripOptions(HashMD5.getSignature(data, currentDriver.workerSecretKey), Locale.getDefault().language, "4.0.0", data)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error: Throwable -> handleError(listener, error) }
            .doOnSubscribe { listener.onPreExecute(it) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response -> handleResponse(listener, response) },
                { throwable -> listener.onError(throwable) }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Fetches one trip by id for this driver. A successful GetTripResponse calls onSuccess only
     * when its result is not null.
     */
    fun getTripRequest(currentDriver: CurrentDriver, tripId: String, listener: RequestCallbackListener) {
        var data: MutableMap<String, String> = LinkedHashMap()

        data["tenant_login"] = currentDriver.tenant
        data["trip_id"] = tripId
        data["worker_login"] = currentDriver.driverSign

        val disposable = gootaxApi
            .getTrip(HashMD5.getSignature(data, currentDriver.workerSecretKey), Locale.getDefault().language, "4.0.1", data)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error: Throwable -> handleError(listener, error) }
            .doOnSubscribe { listener.onPreExecute(it) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response -> handleResponse(listener, response) },
                { throwable -> listener.onError(throwable) }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Fetches the trip list for this driver, signed over tenant_login and worker_login only.
     */
    fun getTripListRequest(currentDriver: CurrentDriver, listener: RequestCallbackListener) {
        var data: MutableMap<String, String> = LinkedHashMap()

        data["tenant_login"] = currentDriver.tenant
        data["worker_login"] = currentDriver.driverSign

        val disposable = gootaxApi
            .getTripList(HashMD5.getSignature(data, currentDriver.workerSecretKey), Locale.getDefault().language, "4.0.0", data)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error: Throwable -> handleError(listener, error) }
            .doOnSubscribe { listener.onPreExecute(it) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response -> handleResponse(listener, response) },
                { throwable -> listener.onError(throwable) }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Sends one new client for the trip, with seats, phone and names from the TripClient and a
     * fixed cash, unpaid payment. Success is reported only when AddTripClientResponse carries a
     * result.
     */
    fun addPassenger(
        currentDriver: CurrentDriver,
        client: TripClient,
        optionList: List<TripOption>,
        listener: RequestCallbackListener
    ) {
        var data: MutableMap<String, String> = LinkedHashMap()

        val clientData = JSONObject()
        // segmentId is a string on TripClient and is sent as a JSON number; a non-numeric id
        // throws NumberFormatException before any request.
        clientData.put("segment_id", client.segmentId.toInt())
        clientData.put("count_of_reserved_seats", client.countOfReservedSeats)
        clientData.put("comment", "")
        clientData.put("payment", "CASH")
        clientData.put("payment_status", "NOT_PAID")
        clientData.put("phone", client.phone)
        clientData.put("city_id", currentDriver.cityId)
        clientData.put("name", client.name)
        clientData.put("last_name", client.lastName)
        clientData.put("second_name", "")

        // The options key is sent only when at least one option is chosen, each option as an id
        // and cost pair.
        if (optionList.isNotEmpty()) {
            val optionArray = JSONArray()

            optionList.forEach { option ->
                val optionData = JSONObject()
                optionData.put("id", option.optionId)
                optionData.put("cost", option.cost)

                optionArray.put(optionData)
            }

            clientData.put("options", optionArray)
        }

        // tariff_id is left out of the JSON when the client has no tariff.
        if (client.tariffId != null) {
            clientData.put("tariff_id", client.tariffId)
        }

        // URL-encode the JSON, using %20 for spaces and dropping the backslash of escaped slashes
        val clientDataUrl = URLEncoder.encode(clientData.toString(), "UTF-8")
        // URLEncoder turns spaces into "+" and a literal "+" into "%2B", so replacing "+" changes
        // only spaces: "a b+c" encodes to "a+b%2Bc" and ends as "a%20b%2Bc".
        val clientDataUrlClean = clientDataUrl.replace("+", "%20").replace("%5C%2F", "%2F")

        // The encoded JSON is both signed and sent as this one string value.
        data["client_data"] = clientDataUrlClean
        data["tenant_login"] = currentDriver.tenant
        data["trip_id"] = client.tripId
        data["worker_login"] = currentDriver.driverSign

        val disposable = gootaxApi
            .addTripClient(HashMD5.getSignature(data, currentDriver.workerSecretKey), Locale.getDefault().language, "4.0.0", data)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error: Throwable -> handleError(listener, error) }
            .doOnSubscribe { listener.onPreExecute(it) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response -> handleResponse(listener, response) },
                { throwable -> listener.onError(throwable) }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Builds three URL-encoded JSON blocks (address, segments, trip) and sends them with the
     * tenant and worker login to create a trip. On success handleResponse passes the new tripId to
     * the listener.
     */
    fun createTripRequest(
        currentDriver: CurrentDriver,
        seats: Int,
        addressList: List<TripAddress>,
        segmentList: List<Segment>,
        selectedOptions: List<TripOption>,
        tripType: String,
        comment: String,
        listener: RequestCallbackListener
    ) {
        var data: MutableMap<String, String> = LinkedHashMap()
        // Stays 0 if addressList is empty, in which case the trip is sent with departure_time 0.
        var startTime: Long = 0

        val addressArray = JSONArray()

        try {
            // The pattern has no year, and month names follow the device locale, e.g. "05 March
            // 14:30" in English. Parsing alone gives 1970, so each parse below replaces the year
            // with the current one, or the next one for a month before the current one: dates are
            // picked from today on, so a January date picked in December is next January.
            val dateFormat = SimpleDateFormat("dd MMMM HH:mm", Locale.getDefault())

            // Addresses are sent in list order, each with a label computed from its index by
            // Tools.getAlphabetChar.
            addressList.forEachIndexed { index, address ->
                val addressData = JSONObject()
                addressData.put("label", Tools.getAlphabetChar(index))
                addressData.put("city", address.city)
                addressData.put("city_id", address.cityId)
                addressData.put("street", address.street)
                addressData.put("house", address.house)
                addressData.put("housing", address.housing)
                addressData.put("apt", address.apt)
                addressData.put("lat", address.lat)
                addressData.put("lon", address.lon)
                addressData.put("comment", address.comment)

                // The first address must have a departureTime in that format. That time, with its
                // year set as above, becomes the trip's departure_time.
                if (index == 0) {
                    val departureTime = Calendar.getInstance()
                    departureTime.time = dateFormat.parse(address.departureTime)
                    departureTime.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR))
                    if (departureTime.get(Calendar.MONTH) < Calendar.getInstance().get(Calendar.MONTH)) departureTime.add(Calendar.YEAR, 1)

                    // startTime is in milliseconds and is divided by 1000 only when written into
                    // tripData below.
                    startTime = departureTime.getTime().getTime()
                }

                // Empty departure or arrival strings are skipped, so those keys are absent from
                // that address rather than sent as 0. Times are sent as whole seconds:
                // 1710000000500 ms becomes 1710000000.
                if (address.departureTime.length > 0) {
                    val tempCal = Calendar.getInstance()
                    tempCal.time = dateFormat.parse(address.departureTime)
                    tempCal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR))
                    if (tempCal.get(Calendar.MONTH) < Calendar.getInstance().get(Calendar.MONTH)) tempCal.add(Calendar.YEAR, 1)

                    val departureTimeApi = tempCal.getTime().getTime()
                    addressData.put("departure_time", departureTimeApi / 1000)
                }

                // Same conversion as the departure time, using arrivalTime and written as
                // arrival_time.
                if (address.arrivalTime.length > 0) {
                    val tempCal = Calendar.getInstance()
                    tempCal.time = dateFormat.parse(address.arrivalTime)
                    tempCal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR))
                    if (tempCal.get(Calendar.MONTH) < Calendar.getInstance().get(Calendar.MONTH)) tempCal.add(Calendar.YEAR, 1)

                    val arrivalTimeApi = tempCal.getTime().getTime()
                    addressData.put("arrival_time", arrivalTimeApi / 1000)
                }

                addressArray.put(addressData)
            }

            try {
                val addressUrl = URLEncoder.encode(addressArray.toString(), "UTF-8")
                // Unlike the client and trip blocks, every encoded backslash is dropped here, not
                // only those before a slash, so an escaped quote "\"" ends as "%22".
                val addressUrlClean = addressUrl.replace("+", "%20").replace("%5C".toRegex(), "")

                data["address"] = addressUrlClean
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val segmentArray = JSONArray()

        try {
            // Each segment carries its stored start and end labels and its cost as a string.
            segmentList.forEach { segment ->
                val segmentData = JSONObject()

                segmentData.put("start_point_label", segment.startLabel)
                segmentData.put("end_point_label", segment.endLabel)
                // segmentCost is sent through toString, while tariff and option costs are put as
                // their own values.
                segmentData.put("cost", segment.segmentCost.toString())

                val tariffArray = JSONArray()

                segment.tariffList.forEach tariff@{ tariff ->
                    val tariffData = JSONObject()

                    // Only tariffs that belong to this segment and have a cost are sent; any
                    // others in tariffList are skipped, so tariffs may be an empty array.
                    if (tariff.segmentId == segment.segmentId && tariff.cost != null) {
                        tariffData.put("id", tariff.tariffId)
                        tariffData.put("cost", tariff.cost)

                        tariffArray.put(tariffData)
                    }
                }

                segmentData.put("tariffs", tariffArray)
                segmentArray.put(segmentData)
            }

            try {
                val segmentUrl = URLEncoder.encode(segmentArray.toString(), "UTF-8")
                val segmentUrlClean = segmentUrl.replace("+", "%20").replace("%5C".toRegex(), "")

                data["segments"] = segmentUrlClean
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Inserted after address and segments and before trip, keeping the parameter keys in
        // alphabetical order.
        data["tenant_login"] = currentDriver.tenant

        val tripData = JSONObject()

        try {
            // cityId and positionId must be non-null numeric strings and car numeric, or this
            // throws before the request is built.
            tripData.put("city_id", currentDriver.cityId!!.toInt())
            tripData.put("position_id", currentDriver.positionId!!.toInt())
            tripData.put("car_id", currentDriver.car.toInt())
            tripData.put("total_count_of_seats", seats)
            // Only the exact string "PASSENGER" gives type 1; any other tripType, including a
            // lower-case one, gives 2.
            tripData.put("type", if (tripType == "PASSENGER") 1 else 2)
            tripData.put("comment", comment)
            tripData.put("comment_for_dispatcher", "")
            // The trip departure is the first address's departure time, converted to seconds as
            // for the address times.
            tripData.put("departure_time", startTime / 1000)

            // As in addPassenger, options are sent only when at least one is selected.
            if (selectedOptions.isNotEmpty()) {
                val optionArray = JSONArray()

                selectedOptions.forEach { option ->
                    val optionData = JSONObject()
                    optionData.put("id", option.optionId)
                    optionData.put("cost", option.cost)

                    optionArray.put(optionData)
                }

                tripData.put("options", optionArray)
            }

            try {
                val tripUrl = URLEncoder.encode(tripData.toString(), "UTF-8")
                val tripUrlClean = tripUrl.replace("+", "%20").replace("%5C%2F", "%2F")

                data["trip"] = tripUrlClean
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Added last so the map is complete before it is signed in the call below.
        data["worker_login"] = currentDriver.driverSign

        val disposable = gootaxApi
            .createTrip(HashMD5.getSignature(data, currentDriver.workerSecretKey), Locale.getDefault().language, "4.0.0", data)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error: Throwable -> handleError(listener, error) }
            .doOnSubscribe { listener.onPreExecute(it) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response -> handleResponse(listener, response) },
                { throwable -> listener.onError(throwable) }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Sends completed as "1" when staffed is true and "0" otherwise, through the setTripStaffed
     * API call. Success needs a TripCompletedResponse with a result.
     */
    fun setTripCompleted(currentDriver: CurrentDriver, tripId: String, staffed: Boolean, listener: RequestCallbackListener) {
        var data: MutableMap<String, String> = LinkedHashMap()

        data["completed"] = if (staffed) "1" else "0"
        data["tenant_login"] = currentDriver.tenant
        data["trip_id"] = tripId
        data["worker_login"] = currentDriver.driverSign

        val disposable = gootaxApi
            .setTripStaffed(HashMD5.getSignature(data, currentDriver.workerSecretKey), Locale.getDefault().language, "4.0.0", data)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error: Throwable -> handleError(listener, error) }
            .doOnSubscribe { listener.onPreExecute(it) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response -> handleResponse(listener, response) },
                { throwable -> listener.onError(throwable) }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Reports a client's cargo status for the trip. On success the listener gets the cargoStatus
     * from the response, or 0 when the result is null.
     */
    fun setTripClientCompleted(
        currentDriver: CurrentDriver,
        tripId: String,
        clientId: String,
        cargoStatus: String,
        listener: RequestCallbackListener
    ) {
        var data: MutableMap<String, String> = LinkedHashMap()

        data["cargo_status"] = cargoStatus
        data["client_id"] = clientId
        data["tenant_login"] = currentDriver.tenant
        data["trip_id"] = tripId
        data["worker_login"] = currentDriver.driverSign

        val disposable = gootaxApi
            .setTripClientCompleted(HashMD5.getSignature(data, currentDriver.workerSecretKey), Locale.getDefault().language, "4.0.1", data)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error: Throwable -> handleError(listener, error) }
            .doOnSubscribe { listener.onPreExecute(it) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response -> handleResponse(listener, response) },
                { throwable -> listener.onError(throwable) }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Asks the server to change the trip's status to statusId. The local Trip row is not updated
     * here; success only reaches the listener when ChangeTripStatusResponse has a result.
     */
    fun changeTripStatusRequest(currentDriver: CurrentDriver, tripId: String, statusId: String, listener: RequestCallbackListener) {
        var data: MutableMap<String, String> = LinkedHashMap()

        data["status_id"] = statusId
        data["tenant_login"] = currentDriver.tenant
        data["trip_id"] = tripId
        data["worker_login"] = currentDriver.driverSign

        val disposable = gootaxApi
            .changeTripStatus(HashMD5.getSignature(data, currentDriver.workerSecretKey), Locale.getDefault().language, "4.0.0", data)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error: Throwable -> handleError(listener, error) }
            .doOnSubscribe { listener.onPreExecute(it) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response -> handleResponse(listener, response) },
                { throwable -> listener.onError(throwable) }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Runs the HandleApiResponse default first, then, for code 0, picks the payload by the
     * response's runtime type. Any non-zero code goes to onError with the response's info and
     * code.
     */
    override fun handleResponse(listener: RequestCallbackListener, response: BaseResponse) {
        super<HandleApiResponse>.handleResponse(listener, response)

        // A code-0 response of a type not listed here gets no success or error callback from this
        // method.
        if (response.code == 0) {
            if (response is TripListResponse) {
                listener.onSuccess(response.result)
            } else if (response is CreateTripResponse) {
                val tripId = response.result?.let { it.tripId }

                // The success payload is the new trip's id taken from CreateTripResponse.result.
                listener.onSuccess(tripId!!)
            } else if (response is GetTripResponse) {
                if (response.result != null) {
                    listener.onSuccess(response.result!!)
                }
            } else if (response is AddTripClientResponse) {
                if (response.result != null) {
                    listener.onSuccess()
                } else {
                    listener.onError(ResponseError(response.info, response.code))
                }
            } else if (response is ChangeTripStatusResponse) {
                if (response.result != null) {
                    listener.onSuccess()
                } else {
                    listener.onError(ResponseError(response.info, response.code))
                }
            } else if (response is TripCompletedResponse) {
                if (response.result != null) {
                    listener.onSuccess()
                } else {
                    listener.onError(ResponseError(response.info, response.code))
                }
            } else if (response is TripTariffListResponse) {
                listener.onSuccess(response.result)
            } else if (response is TripClientCompletedResponse) {
                // Passes the returned cargoStatus, or 0 when result or cargoStatus is null.
                listener.onSuccess(response.result?.let { it.cargoStatus } ?: 0)
            } else if (response is TripOptionsResponse) {
                listener.onSuccess(response.result)
            }
        } else {
            // The error carries the server's info text and code, so the listener can tell API
            // failures from network errors.
            listener.onError(ResponseError(response.info, response.code))
        }
    }
}
