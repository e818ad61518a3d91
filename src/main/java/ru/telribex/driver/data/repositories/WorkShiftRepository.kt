/*
 * Reads cached Parking and DarkwingDuck rows through ActiveAndroid queries, and sends signed
 * worker requests for shift start and end, position, pause state, parkings, queues, SOS and
 * withdrawals. Each RxJava request puts its parameters into a LinkedHashMap in alphabetical key
 * order, signs them with HashMD5 and the driver's workerSecretKey, runs on a new thread and
 * delivers on the main thread, where handleResponse picks a listener callback by response type.
 * handleResponse reads the shared currentDriver, which init loads in the background or which is
 * loaded on first use, and positon, which getParkingList(driver, position) must set before its
 * reply arrives. The two suspend methods return a RequestResult through safeApiCall on
 * Dispatchers.IO instead.
 */
package ru.telribex.driver.data.repositories

import android.content.Context
import android.os.Build
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.maps.android.PolyUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.telribex.driver.data.entity.DarkwingDuck
import ru.telribex.driver.data.entity.auth.SmsSendResponse
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.tariff.TariffDistrictCoefficient
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.entity.workshift.WithdrawListResponse
import ru.telribex.driver.data.entity.workshift.WithdrawResponse
import ru.telribex.driver.data.entity.workshift.WorkEndShiftResponse
import ru.telribex.driver.data.entity.workshift.WorkStartShiftResponse
import ru.telribex.driver.data.entity.workshift.WorkerLocation
import ru.telribex.driver.data.entity.workshift.WorkerPositionResponse
import ru.telribex.driver.data.entity.workshift.WorkerSetSos
import ru.telribex.driver.data.entity.workshift.WorkerStateResponse
import ru.telribex.driver.data.entity.workshift.WorkerUnsetSos
import ru.telribex.driver.data.entity.workshift.WorkersResponse
import ru.telribex.driver.data.entity.workshift.parking.ParkingListResponse
import ru.telribex.driver.data.entity.workshift.queues.ParkingsOrdersQueuesResponse
import ru.telribex.driver.data.entity.workshift.queues.ParkingsQueueResponse
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.apis.ApiHelper
import ru.telribex.driver.data.network.response.RequestResult
import ru.telribex.driver.data.repositories.base.HandleApiResponse
import ru.telribex.driver.utils.HashMD5
import ru.telribex.driver.utils.manufacter.AndroidUtilities

class WorkShiftRepository @Inject constructor(
    private val gootaxApi: ApiHelper,
    private val currentDriverRepository: CurrentDriverRepository
) : BaseRepository(), HandleApiResponse {

    /**
     * Driver cached for handleResponse, which reads favoriteParkingId from it when choosing a
     * parking; init writes it from an IO coroutine and handleResponse fills it on the main thread
     * if it is still null.
     */
    private var currentDriver: CurrentDriver? = null
    /**
     * Rebuilt from the caller's context by sendSms and startWork; only startWork reads from it, to
     * get device_token.
     */
    private var appPreferences: AppPreferencesRepository? = null
    private val job = Job()
    /**
     * Parent of the coroutine that init launches; work runs on the IO dispatcher, off the main
     * thread.
     */
    private val coroutinesScope = CoroutineScope(job + Dispatchers.IO)
    /**
     * Last position passed to getParkingList(driver, position), kept so the parking reply can test
     * which polygon contains it; stays null until that method has run once.
     */
    private var positon: LatLng? = null

    /**
     * Returns at once; the driver load finishes later, so a response can arrive while
     * currentDriver is still null, which handleResponse covers with its own load.
     */
    fun init() {
        coroutinesScope.launch {
            currentDriver = currentDriverRepository.getCurrentDriver()
        }
    }

    /**
     * Loads every stored Parking and copies uniqueId into parkingId on the returned objects only,
     * with no save, so the stored rows keep their old parkingId; an empty table gives an empty
     * list.
     */
    fun getParkingList(): List<Parking> {
        val parkingList = Select().from(Parking::class.java).execute<Parking>()
        for (parking in parkingList) {
            parking.parkingId = parking.uniqueId
        }
        return parkingList
    }

    fun getBaseParking(): Parking? {
        // Returns one row whose parkingType is "basePolygon", or null if none was stored;
        // handleResponse uses it as the fallback parking.
        return Select().from(Parking::class.java).where("parkingType = ?", "basePolygon").executeSingle()
    }

    fun getParking(parkingId: String?): Parking? {
        return Select().from(Parking::class.java).where("parkingId = ?", parkingId).executeSingle()
    }

    /**
     * Changes the given parking in place and returns that same instance, without saving it: the
     * coefficient's "To" cost and type go to the in-district fields, and its "From" cost and type
     * go to the out-district fields.
     */
    fun overrideParkingSettingsByCustomTariffCoefficient(parking: Parking, coefficient: TariffDistrictCoefficient): Parking {
        parking.inDistrict = coefficient.costTo
        parking.outDistrict = coefficient.costFrom
        parking.inDistrCoefficientType = coefficient.typeTo
        parking.outDistrCoefficientType = coefficient.typeFrom
        return parking
    }

    fun getDarkwingDuckByField(field: String, param: String?): DarkwingDuck? {
        // field is pasted into the where clause as a column name, and only param is bound as a
        // query argument, so callers must pass an existing column name.
        return Select().from(DarkwingDuck::class.java).where("$field = ?", param).executeSingle()
    }

    fun getDarkwingDuck(callSign: String?): DarkwingDuck? {
        return Select().from(DarkwingDuck::class.java).where("driverCallsign = ?", callSign).executeSingle()
    }

    fun getDarkwingDuckList(): List<DarkwingDuck> {
        return Select().from(DarkwingDuck::class.java).execute()
    }

    /**
     * Unlike the other requests, this one is not signed; it sends only the phone and a fixed
     * tenant login, and the reply is a SmsSendResponse whose result.send goes to onSuccess.
     */
    fun sendSms(phone: String, context: Context?, listener: RequestCallbackListener) {
        val params = LinkedHashMap<String, String>()
        // A null context throws here, before any request is made.
        appPreferences = AppPreferencesRepository(context!!)
        params["tenant_login"] = "taxi"
        params["phone"] = phone
        // Shared request pipeline: onPreExecute receives the disposable so the caller can cancel,
        // a failure goes through handleError and then the subscriber's onError, and doFinally
        // calls onPostExecute after success, error or disposal.
        compositeDisposable.add(gootaxApi.sendSms(params).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe({ serviceRequest: BaseResponse? ->
                (this as HandleApiResponse).handleResponse(listener, serviceRequest!!)
            }) { throwable: Throwable? ->
                listener.onError(
                    throwable
                )
            })
    }

    /**
     * Opens the shift; a WorkStartShiftResponse reply is dispatched by its own codes in
     * handleResponse.
     */
    fun startWork(currentDriver: CurrentDriver, carMileage: String, withCar: Boolean, context: Context, listener: RequestCallbackListener) {
        val params = LinkedHashMap<String, String?>()
        appPreferences = AppPreferencesRepository(context)
        // Device label built from the device name, the Android release, a fixed number and the
        // app's versionName, joined with commas.
        val appDevice = AndroidUtilities.getDeviceName() + " (Android " + Build.VERSION.RELEASE + "), 218, " + context.packageManager.getPackageInfo(context.packageName, 0).versionName
        try {
            // URLEncoder turns spaces into '+', which the next replacement makes "%20", so "A B
            // (Android 13)" is sent as "A%20B%20%28Android%2013%29".
            val encryptedParam = URLEncoder.encode(appDevice, "UTF-8")
                .replace(",", "&")
                .replace("+", "%20")
                .replace(";", "%3B")
            // If UTF-8 encoding throws, app_device is left out of the map and so of the signature.
            params["app_device"] = encryptedParam
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        params["app_version"] = "218"
        // An empty mileage is sent as "0"; any other text is sent as given, without checks.
        params["car_mileage"] = if (carMileage.isEmpty()) "0" else carMileage
        // The map allows null values because device_token and several driver fields may be null;
        // it is cast to Map<String, String> when handed to the API.
        params["device_token"] = appPreferences?.getText("device_token")
        params["tenant_login"] = currentDriver.tenant
        // The car id is added only when the shift starts with a car, so only then does the
        // signature cover it.
        if (withCar) params["worker_car_id"] = currentDriver.car
        params["worker_city_id"] = currentDriver.cityId
        params["worker_login"] = currentDriver.driverSign
        params["worker_tariff_id"] = currentDriver.workerTariffId
        // The signature is computed after every entry is in place, over the map in insertion
        // order; an entry added later would be sent but not signed.
        val hash = HashMD5.getSignature(params, currentDriver.workerSecretKey)
        val lang = Locale.getDefault().language
        // Each endpoint gets the signature, the device language code and its own fixed version
        // string.
        compositeDisposable.add(gootaxApi.workerStartWork(hash, lang, "3.33.0", params as Map<String, String>).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe({ serviceRequest: BaseResponse? ->
                (this as HandleApiResponse).handleResponse(listener, serviceRequest!!)
            }) { throwable: Throwable? ->
                listener.onError(
                    throwable
                )
            })
    }

    /**
     * Closes the shift; the WorkEndShiftResponse reply yields result.result, or 0 when the result
     * is missing.
     */
    fun endWork(currentDriver: CurrentDriver, carMileage: String, listener: RequestCallbackListener) {
        val params = LinkedHashMap<String, String>()
        params["car_mileage"] = if (carMileage.isEmpty()) "0" else carMileage
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val hash = HashMD5.getSignature(params, currentDriver.workerSecretKey)
        val lang = Locale.getDefault().language
        compositeDisposable.add(gootaxApi.workerEndWork(hash, lang, "3.32.0", params).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe({ serviceRequest: BaseResponse? ->
                (this as HandleApiResponse).handleResponse(listener, serviceRequest!!)
            }) { throwable: Throwable? ->
                listener.onError(
                    throwable
                )
            })
    }

    /**
     * Reports one location fix; a reply with code 50 gives onSuccess(false), while code 0 passes
     * the whole WorkerPositionResponse.
     */
    fun workerPosition(currentDriver: CurrentDriver, workerLocation: WorkerLocation, hdop: Double, listener: RequestCallbackListener) {
        val params = LinkedHashMap<String, String>()
        params["coordinate_accuracy"] = hdop.toString()
        params["tenant_login"] = currentDriver.tenant
        // Unix time in seconds: 1700000000123 ms becomes "1700000000".
        params["update_time"] = (System.currentTimeMillis() / 1000).toString()
        params["worker_degree"] = workerLocation.workerLocation.bearing.toString()
        params["worker_lat"] = workerLocation.workerLocation.latitude.toString()
        params["worker_login"] = currentDriver.driverSign
        params["worker_lon"] = workerLocation.workerLocation.longitude.toString()
        // m/s to km/h
        params["worker_speed"] = (workerLocation.workerLocation.speed * 3.6).toString()
        val hash = HashMD5.getSignature(params, currentDriver.workerSecretKey)
        val lang = Locale.getDefault().language
        compositeDisposable.add(gootaxApi.setWorkerPosition(hash, lang, "3.12.0", params).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response -> handleResponse(listener, response) },
                { throwable -> listener.onError(throwable) }
            ))
    }

    /**
     * isPause true sends "pause", false sends "work"; a WorkerStateResponse with code 0 or 50
     * gives an argument-less onSuccess.
     */
    fun setWorkerState(currentDriver: CurrentDriver, isPause: Boolean, listener: RequestCallbackListener) {
        val params = LinkedHashMap<String, String>()
        params["action"] = if (isPause) "pause" else "work"
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val hashMD5 = HashMD5.getSignature(params, currentDriver.workerSecretKey)
        val lang = Locale.getDefault().language
        compositeDisposable.add(gootaxApi.setWorkerState(hashMD5, lang, "4.0.0", params).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe({ serviceRequest: BaseResponse? ->
                (this as HandleApiResponse).handleResponse(listener, serviceRequest!!)
            }) { throwable: Throwable? ->
                listener.onError(
                    throwable
                )
            })
    }

    fun getParkingList(currentDriver: CurrentDriver, position: LatLng, listener: RequestCallbackListener) {
        // Stored before the request so that handleResponse can test the polygons against this
        // point when the ParkingListResponse comes back.
        positon = position
        val params = LinkedHashMap<String, String>()
        params["tenant_login"] = currentDriver.tenant
        // A null cityId throws here, before the request is sent.
        params["worker_city_id"] = currentDriver.cityId!!
        params["worker_login"] = currentDriver.driverSign
        val hashMD5 = HashMD5.getSignature(params, currentDriver.workerSecretKey)
        val lang = Locale.getDefault().language
        compositeDisposable.add(gootaxApi.getParkingList(hashMD5, lang, "4.0.0", params).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe({ serviceRequest: BaseResponse? ->
                (this as HandleApiResponse).handleResponse(listener, serviceRequest!!)
            }) { throwable: Throwable? ->
                listener.onError(
                    throwable
                )
            })
    }

    /**
     * Coroutine version of the parking request: it neither saves parkings nor sets positon, and
     * returns the raw ParkingListResponse wrapped in a RequestResult.
     */
    suspend fun getParkingListResponse(currentDriver: CurrentDriver): RequestResult<ParkingListResponse> {
        val params = LinkedHashMap<String, String>()
        params["tenant_login"] = currentDriver.tenant
        params["worker_city_id"] = currentDriver.cityId!!
        params["worker_login"] = currentDriver.driverSign
        return safeApiCall(Dispatchers.IO) {
            // Signing runs inside the block passed to safeApiCall, on the IO dispatcher.
            val hashMD5 = HashMD5.getSignature(params, currentDriver.workerSecretKey)
            val lang = Locale.getDefault().language
            gootaxApi.getParkingListResponse(hashMD5, lang, "4.0.0", params)
        }
    }

    /**
     * The ParkingsOrdersQueuesResponse reply is passed whole to onSuccess.
     */
    fun getParkingOrdersQueues(currentDriver: CurrentDriver, listener: RequestCallbackListener) {
        val params = LinkedHashMap<String, String>()
        params["tenant_login"] = currentDriver.tenant
        params["worker_city_id"] = currentDriver.cityId!!
        params["worker_login"] = currentDriver.driverSign
        val hashMD5 = HashMD5.getSignature(params, currentDriver.workerSecretKey)
        val lang = Locale.getDefault().language
        compositeDisposable.add(gootaxApi.getParkingsOrdersQueues(hashMD5, lang, "4.0.0", params).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe({ serviceRequest: BaseResponse? ->
                (this as HandleApiResponse).handleResponse(listener, serviceRequest!!)
            }) { throwable: Throwable? ->
                listener.onError(
                    throwable
                )
            })
    }

    /**
     * Puts the driver into the queue of the given parking; a ParkingsQueueResponse with code 0 or
     * 50 gives an argument-less onSuccess.
     */
    fun setParkingQueue(currentDriver: CurrentDriver, parkingId: String, listener: RequestCallbackListener) {
        val params = LinkedHashMap<String, String>()
        params["parking_id"] = parkingId
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val hash = HashMD5.getSignature(params, currentDriver.workerSecretKey)
        val lang = Locale.getDefault().language
        compositeDisposable.add(gootaxApi.setParkingQueue(hash, lang, "4.0.0", params).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe({ serviceRequest: BaseResponse? ->
                handleResponse(listener, serviceRequest!!)
            }) { throwable: Throwable? ->
                listener.onError(
                    throwable
                )
            })
    }

    /**
     * Coordinates are sent in Double.toString form, so 55.75 becomes "55.75"; the WorkerSetSos
     * reply gives an argument-less onSuccess.
     */
    fun setSignalSos(currentDriver: CurrentDriver, lat: Double, lon: Double, listener: RequestCallbackListener) {
        val params = LinkedHashMap<String, String>()
        params["tenant_login"] = currentDriver.tenant
        params["worker_lat"] = lat.toString()
        params["worker_login"] = currentDriver.driverSign
        params["worker_lon"] = lon.toString()
        val hash = HashMD5.getSignature(params, currentDriver.workerSecretKey)
        val lang = Locale.getDefault().language
        compositeDisposable.add(gootaxApi.setSignalSos(hash, lang, "4.0.0", params).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe({ serviceRequest: BaseResponse? ->
                (this as HandleApiResponse).handleResponse(listener, serviceRequest!!)
            }) { throwable: Throwable? ->
                listener.onError(
                    throwable
                )
            })
    }

    /**
     * Sends the same parameters as setSignalSos to the unset endpoint; the reply is a
     * WorkerUnsetSos.
     */
    fun unsetSignalSos(currentDriver: CurrentDriver, lat: Double, lon: Double, listener: RequestCallbackListener) {
        val params = LinkedHashMap<String, String>()
        params["tenant_login"] = currentDriver.tenant
        params["worker_lat"] = lat.toString()
        params["worker_login"] = currentDriver.driverSign
        params["worker_lon"] = lon.toString()
        val hash = HashMD5.getSignature(params, currentDriver.workerSecretKey)
        val lang = Locale.getDefault().language
        compositeDisposable.add(gootaxApi.unsetSignalSos(hash, lang, "4.0.0", params).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe({ serviceRequest: BaseResponse? ->
                (this as HandleApiResponse).handleResponse(listener, serviceRequest!!)
            }) { throwable: Throwable? ->
                listener.onError(
                    throwable
                )
            })
    }

    /**
     * The sum is sent exactly as the caller gives it, and a null cityId throws before the request;
     * the WithdrawResponse is passed whole to onSuccess.
     */
    fun withdraw(currentDriver: CurrentDriver, sum: String, listener: RequestCallbackListener) {
        val params = LinkedHashMap<String, String>()
        params["sum"] = sum
        params["tenant_login"] = currentDriver.tenant
        params["worker_city_id"] = currentDriver.cityId!!
        params["worker_login"] = currentDriver.driverSign
        val hash = HashMD5.getSignature(params, currentDriver.workerSecretKey)
        val lang = Locale.getDefault().language
        // Failures go through handleError, which also reports IOExceptions via onNetworkError, and
        // then reach the listener through onError.
        compositeDisposable.add(gootaxApi.withdraw(hash, lang, "4.0.0", params).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe({ serviceRequest: BaseResponse? ->
                (this as HandleApiResponse).handleResponse(listener, serviceRequest!!)
            }) { throwable: Throwable? ->
                listener.onError(
                    throwable
                )
            })
    }

    /**
     * The reply list is copied into an ArrayList<Any>, and a missing result gives an empty list.
     */
    fun withdrawList(currentDriver: CurrentDriver, listener: RequestCallbackListener) {
        val params = LinkedHashMap<String, String>()
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val hash = HashMD5.getSignature(params, currentDriver.workerSecretKey)
        val lang = Locale.getDefault().language
        compositeDisposable.add(gootaxApi.withdrawList(hash, lang, "4.0.0", params).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe({ serviceRequest: BaseResponse? ->
                (this as HandleApiResponse).handleResponse(listener, serviceRequest!!)
            }) { throwable: Throwable? ->
                listener.onError(
                    throwable
                )
            })
    }

    /**
     * Called on the main thread for every reply, after the base handling, and turns the response
     * type and code into one listener callback.
     */
    override fun handleResponse(listener: RequestCallbackListener, response: BaseResponse) {
        super.handleResponse(listener, response)
        // The driver is loaded on this thread before any listener runs, so a load on another thread
        // cannot refresh the shared driver row while a listener changes and saves it.
        if (currentDriver == null) currentDriver = currentDriverRepository.getCurrentDriver()
        // The shift start reply is checked before the general code test because it has its own
        // codes: 0 passes the shift id, start day and info, 40 gives an argument-less onSuccess,
        // and any other code becomes a ResponseError.
        if (response is WorkStartShiftResponse) {
            val startShiftResponse = response
            when (startShiftResponse.code) {
                0 -> listener.onSuccess(startShiftResponse.result.workerShiftId, startShiftResponse.result.startWorkDay, startShiftResponse.info)
                40 -> listener.onSuccess()
                else -> listener.onError(ResponseError(startShiftResponse.info, startShiftResponse.code))
            }
        } else if (response.code == 0 || response.code == 50) {
            if (response is WorkerPositionResponse) {
                if (response.code == 50) listener.onSuccess(false)
                else listener.onSuccess(response)
            } else if (response is WorkEndShiftResponse) {
                // The shift end result is sent to onSuccess, or 0 when it is missing.
                listener.onSuccess(response.result?.result ?: 0)
            } else if (response is WithdrawListResponse) {
                listener.onSuccess(ArrayList<Any>(response.result?.list ?: emptyList()))
            } else if (response is WithdrawResponse) {
                listener.onSuccess(response)
            } else if (response is WorkerStateResponse) {
                listener.onSuccess()
            } else if (response is WorkerSetSos) {
                listener.onSuccess()
            } else if (response is WorkerUnsetSos) {
                listener.onSuccess()
            } else if (response is SmsSendResponse) {
                listener.onSuccess((response as SmsSendResponse).result.send)
            } else if (response is ParkingListResponse && response.code != 50) {
                // All stored parkings are deleted before the new list is saved; if the loop below
                // throws, the rows saved before that point stay and the rest are lost.
                Delete().from(Parking::class.java).execute<Parking>()
                val gson = Gson()
                var trueParking: Parking? = null
                val polyList = ArrayList<LatLng>()
                try {
                    for (parking in response.result.parkingList) {
                        polyList.clear()
                        // The geometry is stored as JSON in polygon, because the saved row keeps
                        // only that string.
                        val polyString = gson.toJson(parking.parkingPolygone.geometry)
                        parking.polygon = polyString
                        // Types not listed keep whatever parkingPriority they already had; only
                        // "basePolygon" gets 0, which the containment test below excludes.
                        when (parking.parkingType) {
                            "city" -> parking.parkingPriority = 1
                            "station" -> parking.parkingPriority = 3
                            "airport" -> parking.parkingPriority = 3
                            "outCity" -> parking.parkingPriority = 1
                            "restaurantServiceArea" -> parking.parkingPriority = 2
                            "basePolygon" -> parking.parkingPriority = 0
                        }
                        // Only the first ring of the polygon is used, and each point is stored as
                        // [lon, lat], so the two values are swapped to build a LatLng.
                        val polygons = parking.parkingPolygone.geometry.coordinates[0]
                        for (point in polygons) {
                            val lat = point[1]
                            val lon = point[0]
                            polyList.add(LatLng(lat, lon))
                        }
                        // A non-base parking containing the current position wins, otherwise the favourite one
                        if (PolyUtil.containsLocation(positon, polyList, false) && parking.parkingPriority != 0) {
                            // Later parkings overwrite earlier matches, so the last matching
                            // parking in list order is chosen; a containing parking is chosen
                            // without changing its isSelected.
                            trueParking = parking
                        } else {
                            if (currentDriver?.favoriteParkingId != null) {
                                if (currentDriver?.favoriteParkingId == parking.uniqueId) {
                                    trueParking = parking
                                } else parking.isSelected = false
                            } else parking.isSelected = false
                        }
                        // Every parking is saved, chosen or not, with its JSON polygon and
                        // priority.
                        parking.save()
                    }
                } catch (e: Exception) {
                    // An exception stops the loop, is reported to Crashlytics, and the listener
                    // still gets whatever parking was chosen before it.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
                // When no parking was chosen, for example when the position is outside every
                // non-base polygon and there is no favourite, the base parking is read back from
                // storage.
                if (trueParking == null) {
                    if (getBaseParking() != null) {
                        trueParking = getBaseParking()
                        // isSelected is set only on the fresh copy read from storage, and that
                        // copy is not saved.
                        trueParking?.isSelected = true
                    }
                }
                // trueParking is null if no parking matched and no base parking is stored.
                listener.onSuccess(trueParking)
            } else if (response is ParkingsOrdersQueuesResponse) {
                listener.onSuccess(response)
            } else if (response is ParkingsQueueResponse) {
                listener.onSuccess()
            }
        } else {
            // Any code other than 0 or 50 becomes a ResponseError carrying the server info and
            // code.
            listener.onError(ResponseError(response.info, response.code))
        }
    }

    /**
     * Called from each pipeline's doOnError, before the subscriber's onError; IOException failures
     * also get onNetworkError after the base handling.
     */
    override fun handleError(listener: RequestCallbackListener, throwable: Throwable) {
        super.handleError(listener, throwable)
        if (throwable is IOException) listener.onNetworkError(throwable)
    }

    /**
     * Asks for the active workers near the given point and returns the result as a RequestResult
     * rather than through a listener.
     */
    suspend fun activeWorkersRequest(currentDriver: CurrentDriver, lat: Double, lon: Double): RequestResult<WorkersResponse> {
        val params = LinkedHashMap<String, String>()
        // A null cityId or positionId is sent as an empty string, whereas getParkingListResponse
        // throws on a null cityId.
        params["city_id"] = currentDriver.cityId ?: ""
        params["lat"] = lat.toString()
        params["lon"] = lon.toString()
        params["position_id"] = currentDriver.positionId ?: ""
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign

        return safeApiCall(Dispatchers.IO) {
            val hash = HashMD5.getSignature(params, currentDriver.workerSecretKey)
            val lang = Locale.getDefault().language
            gootaxApi.getWorkersInRadius(hash, lang, "4.0.0", params)
        }
    }
}
