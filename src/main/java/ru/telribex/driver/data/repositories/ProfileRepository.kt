/*
 * Manages the driver-profile data layer. It reads and updates cached cities, positions, profiles,
 * cars, car balances and worker tariffs through ActiveAndroid queries. It also sends requests to
 * the backend for profile, balance, bank card, payment type, photo control, options and report
 * data. Most requests build a parameter map from the CurrentDriver, sign it with
 * HashMD5.getSignature using the driver's workerSecretKey, and pass the signature, the device
 * language and an endpoint-specific string to ApiHelper. Callback-style methods run the call with
 * RxJava and send success through handleResponse, which caches city, position and profile data
 * before notifying the RequestCallbackListener; suspend methods instead return a RequestResult
 * from safeApiCall on Dispatchers.IO. The selectedCar field carries the car chosen in loadProfile
 * over to the profile mapper when the profile response arrives.
 */
package ru.telribex.driver.data.repositories

import android.content.Context
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.query.Update
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import ru.telribex.driver.App
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.OrderClassType
import ru.telribex.driver.data.entity.photocontrol.PhotoReportCompleteResponse
import ru.telribex.driver.data.entity.photocontrol.PhotoTypesResponse
import ru.telribex.driver.data.entity.photocontrol.PhotosToReviewResponse
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.CarBalance
import ru.telribex.driver.data.entity.profile.City
import ru.telribex.driver.data.entity.profile.Position
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.WorkerTariff
import ru.telribex.driver.data.entity.profile.other.ProfileAdditionalOption
import ru.telribex.driver.data.entity.workshift.WorkerReportResponse
import ru.telribex.driver.data.entity.workshift.WorkerStateResponse
import ru.telribex.driver.data.entity.workshift.WorkerStatisticResponse
import ru.telribex.driver.data.entity.workshift.income.TransactionReportResponse
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.apis.ApiHelper
import ru.telribex.driver.data.network.mappers.profile.ProfileResponseToProfileMapper
import ru.telribex.driver.data.network.response.ConfidentialPageResponse
import ru.telribex.driver.data.network.response.OrderClassTypeListResponse
import ru.telribex.driver.data.network.response.PaymentTypeResponse
import ru.telribex.driver.data.network.response.RequestResult
import ru.telribex.driver.data.network.response.profile.CityResponse
import ru.telribex.driver.data.network.response.profile.PositionResponse
import ru.telribex.driver.data.network.response.profile.ProfileAdditionalOptionsResponse
import ru.telribex.driver.data.network.response.profile.WorkerDocumentsResponse
import ru.telribex.driver.data.network.response.profile.balance.BalanceResponse
import ru.telribex.driver.data.network.response.profile.balance.CardListResponse
import ru.telribex.driver.data.network.response.profile.balance.CheckBankCardResponse
import ru.telribex.driver.data.network.response.profile.balance.CreateBankCardResponse
import ru.telribex.driver.data.network.response.profile.balance.DeleteBankCardResponse
import ru.telribex.driver.data.network.response.profile.balance.GetRefillLinkResponse
import ru.telribex.driver.data.network.response.tenant.ProfileResponse
import ru.telribex.driver.data.repositories.base.HandleApiResponse
import ru.telribex.driver.utils.HashMD5
import ru.telribex.driver.utils.UriUtils
import ru.telribex.driver.utils.ext.toInt

/**
 * A single injected instance serves the whole app, so every caller shares selectedCar and the
 * inherited compositeDisposable. The class overrides handleError and handleResponse from
 * HandleApiResponse, and every callback-style request below uses these two methods as its shared
 * completion path.
 */
@Singleton
class ProfileRepository @Inject constructor(
    @ApplicationContext val context: Context,
    val gootaxApi: ApiHelper,
    private var currentDriverRepository: CurrentDriverRepository,
    private var preferencesRepository: PreferencesRepository,
    private var profileMapper: ProfileResponseToProfileMapper
) : BaseRepository(), HandleApiResponse {

    private lateinit var appPreferences: AppPreferencesRepository

    /**
     * Holds the car id last passed non-empty to loadProfile, and handleResponse hands it to
     * profileMapper when a ProfileResponse arrives. An empty carId leaves the earlier value in
     * place. Null means no car has been chosen since this instance was created.
     */
    private var selectedCar: String? = null

    /**
     * Returns the cached profile row linked to this driver, or null when none is stored; if
     * several rows match, executeSingle yields only one of them.
     */
    fun getProfile(currentDriver: CurrentDriver): Profile? {
        return Select()
            .from(Profile::class.java)
            .where("currentDriverID = ?", currentDriver.getId())
            .executeSingle()
    }

    fun delete(profile: Profile) {
        profile.delete()
    }

    /**
     * Looks up a profile by its ActiveAndroid row id. The caller must know the row exists: with no
     * match the !! throws a NullPointerException instead of returning null.
     */
    fun getProfileById(id: Long): Profile {
        return Select()
            .from(Profile::class.java)
            .where("Id = ?", id)
            .executeSingle()!!
    }

    /**
     * Follows the same rule as getProfileById: a cityId with no cached City row, a null cityId
     * included, makes the !! throw.
     */
    fun getCity(cityId: String?): City {
        return Select()
            .from(City::class.java)
            .where("cityId = ?", cityId)
            .executeSingle()!!
    }

    /**
     * Returns all cached cities for this driver. The CityResponse branch of handleResponse deletes
     * and rewrites this set, so the list reflects the last successful loadCityList.
     */
    fun getCities(currentDriver: CurrentDriver): List<City> {
        return Select().from(City::class.java)
            .where("currentDriverID = ?", currentDriver.getId())
            .execute()
    }

    /**
     * Resolves the driver's current position from the cache. A null positionId returns null
     * without running a query, and a positionId with no cached Position row also gives null.
     */
    fun getPosition(currentDriver: CurrentDriver): Position? {
        currentDriver.positionId?.let {
            return Select()
                .from(Position::class.java)
                .where("positionId = ?", currentDriver.positionId)
                .executeSingle()
        }
        return null
    }

    /**
     * Lists cached positions linked to this driver. The PositionResponse branch of handleResponse
     * clears the whole Position table before saving new rows, so only the most recent
     * loadPositionList result can appear here.
     */
    fun getPositions(currentDriver: CurrentDriver): List<Position> {
        return Select().from(Position::class.java)
            .where("currentDriverID = ?", currentDriver.getId())
            .execute()
    }

    /**
     * Builds the tariff list for the profile. For a position with hasCar set, the result holds
     * only tariffs whose worker_tariff_id appears in the selected car's linkedTariffIdsJson, in
     * the order of that array; otherwise it holds every tariff of the profile. Example: the car
     * links 5 and 7, and the profile has a cached tariff 5 but none with 7, so the result holds
     * tariff 5 alone.
     */
    fun getWorkerTariffs(currentDriver: CurrentDriver, profile: Profile): List<WorkerTariff> {
        val workerTariffList: MutableList<WorkerTariff> = ArrayList()
        if (getPosition(currentDriver) != null && getPosition(currentDriver)!!.hasCar) {
            val jsonArray: JSONArray
            var car: Car? = getSelectedCar(currentDriver)
            try {
                jsonArray = JSONArray(car?.linkedTariffIdsJson)
                for (i in 0 until jsonArray.length()) {
                    // jsonArray[i] is bound as the worker_tariff_id argument together with this
                    // profile's id, so each linked id is matched only against this profile's
                    // tariffs. Ids linked to the car but not cached for the profile are skipped
                    // silently.
                    if (Select()
                            .from(WorkerTariff::class.java)
                            .where(
                                "profileID = ? AND worker_tariff_id = ?",
                                profile.getId(),
                                jsonArray[i]
                            )
                            .executeSingle<Model?>() != null
                    ) {
                        val workerTariff: WorkerTariff? = Select()
                            .from(WorkerTariff::class.java)
                            .where(
                                "profileID = ? AND worker_tariff_id = ?",
                                profile.getId(),
                                jsonArray[i]
                            )
                            .executeSingle()
                        if (workerTariff != null) workerTariffList.add(workerTariff)
                    }
                }
            } catch (jse: Exception) {
                // no usable tariff links on the selected car: fall back to all profile tariffs
                workerTariffList.addAll(
                    Select().from(WorkerTariff::class.java)
                        .where("profileID = ?", profile.getId()).execute()
                )
            }
        } else {
            // Without a car-bound position every cached tariff of the profile is used. A failing
            // query is only printed, and the list is returned as it stands, possibly empty.
            try {
                workerTariffList.addAll(
                    Select().from(WorkerTariff::class.java)
                        .where("profileID = ?", profile.getId()).execute()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return workerTariffList
    }

    /**
     * Loads the profile's cars and attaches to each one all of its CarBalance rows, in every
     * currency, so callers get balances without a second lookup. Each car costs one extra query.
     */
    fun getCars(profile: Profile): List<Car> {
        val cars: List<Car> = Select()
            .from(Car::class.java)
            .where("profileID = ?", profile.getId())
            .execute()
        for (car in cars) {
            car.balance = getCarBalances(car.workerCarId)
        }
        return cars
    }

    /**
     * Finds a cached car by worker_car_id whether or not it is flagged as selected, and returns
     * null when nothing matches.
     */
    fun getCar(carId: String?): Car? {
        return Select()
            .from(Car::class.java)
            .where("worker_car_id = ?", carId)
            .executeSingle()
    }

    /**
     * This private overload is used by getCars and returns the balance rows of every currency for
     * the car, unlike the public overload below, which also filters by currency.
     */
    private fun getCarBalances(carId: String?): List<CarBalance> {
        return Select()
            .from(CarBalance::class.java)
            .where("worker_car_id = ?", carId)
            .execute()
    }

    /**
     * Filters by both car and currency; a pair with no cached row gives an empty list rather than
     * null.
     */
    fun getCarBalances(carId: String, currency: String): List<CarBalance> {
        return Select()
            .from(CarBalance::class.java)
            .where("worker_car_id = ? AND currency = ?", carId, currency)
            .execute()
    }

    /**
     * Overwrites the stored balance string of the matching rows in place. It only updates: when no
     * row exists for this car and currency, nothing is written and no row is created.
     */
    fun setCarBalance(carId: String, balance: String, currency: String) {
        Update(CarBalance::class.java)
            .set("balance = ?", balance)
            .where("worker_car_id = ? AND currency = ?", carId, currency)
            .execute()
    }

    /**
     * Returns the driver's current car only while its row carries is_selected = 1. A car id that
     * is cached but not flagged as selected gives null, and so does an unknown currentDriver.car.
     */
    fun getSelectedCar(currentDriver: CurrentDriver): Car? {
        return Select()
            .from(Car::class.java)
            .where(
                "worker_car_id = ? AND is_selected = 1",
                currentDriver.car
            )
            .executeSingle()
    }

    /**
     * Tells the backend that the photo report upload is finished. The signed map holds only
     * tenant_login and worker_login, and success reaches the listener through the
     * PhotoReportCompleteResponse branch of handleResponse with no payload.
     */
    fun completeUploadPhotoReport(
        currentDriver: CurrentDriver,
        listener: RequestCallbackListener
    ) {
        // Keys are added in ascending order, the same order the TreeMap-based methods in this
        // class produce, so the map that is signed and sent is sorted in both styles. Every method
        // below keeps this order when it adds keys.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        // The success value is delayed by 1500 ms on the main thread, where handleResponse and the
        // listener's onSuccess run. By default, errors are not delayed.
        val request = gootaxApi.completeUploadPhotoReport(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "4.0.0",
            params
        )
            .observeOn(AndroidSchedulers.mainThread())
            .delay(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: PhotoReportCompleteResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                }
            ) { throwable: Throwable -> listener.onError(throwable) }
        // The Disposable is kept in the inherited compositeDisposable with the other pending
        // callback requests, so it can be disposed together with them.
        compositeDisposable.add(request)
    }

    /**
     * Asks the backend for the confidential page for the driver's position and city, and
     * handleResponse delivers response.result?.page to onSuccess. A missing positionId or cityId
     * is sent as an empty string rather than omitted, so both keys are always present in the
     * signed map.
     */
    fun getConfidentialPageUrl(
        currentDriver: CurrentDriver,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String?, String> =
            LinkedHashMap()
        params["position_id"] = currentDriver.positionId ?: ""
        params["tenant_login"] = currentDriver.tenant
        params["worker_city_id"] = currentDriver.cityId ?: ""
        params["worker_login"] = currentDriver.driverSign
        // This is the chain every callback method uses: the call runs on a fresh thread and the
        // results come back on the main thread. onPreExecute receives the Disposable when the
        // subscription is made, before the call starts. On failure, doOnError calls handleError
        // first, then the subscriber passes the same throwable to listener.onError. doFinally
        // calls onPostExecute after the success or error callback, or when the request is
        // disposed.
        val request = gootaxApi.getConfidentialPage(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "3.20.0",
            params as Map<String, String>
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? ->
                listener.onPreExecute(disposable)
            }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: ConfidentialPageResponse ->
                    handleResponse(
                        listener, response, currentDriver
                    )
                }
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Fetches the confidential page source for the fixed tenant login "taxi". Unlike every other
     * request here, it sends no driver data, no signature and no language. safeApiCall runs it on
     * Dispatchers.IO, and the outcome is returned as a RequestResult instead of going through a
     * listener.
     */
    suspend fun getConfidentialPageSourceRequest(): RequestResult<ConfidentialPageResponse> {
        val params: MutableMap<String, String> =
            TreeMap()
        params["tenant_login"] = "taxi"
        return safeApiCall(Dispatchers.IO) {
            gootaxApi.getConfidentialPageSourceRequest("3.20.0", params)
        }
    }

    /**
     * Loads the photo types used for photo control; the success payload is a copy of
     * response.types as an ArrayList<Any>.
     */
    fun getPhotoTypes(
        currentDriver: CurrentDriver,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String, String> =
            LinkedHashMap()
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.getPhotoTypes(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "4.0.0",
            params
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: PhotoTypesResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                }
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Requests the cities available to the driver. When a location is known, lat and lon are added
     * first as Double strings, which keeps the key order ascending. handleResponse then replaces
     * the cached cities and reports the current or last city id.
     */
    fun loadCityList(
        currentDriver: CurrentDriver,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String?, String> =
            LinkedHashMap()
        // isLocationExist is checked before workerLocation is read with !!, so the two must agree:
        // a true flag with a null location throws here.
        if (App.isLocationExist) {
            params["lat"] = App.workerLocation!!.latitude.toString()
            params["lon"] = App.workerLocation!!.longitude.toString()
        }
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.getWorkerCities(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "3.16.0",
            params as Map<String, String>
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: CityResponse -> handleResponse(listener, response, currentDriver) },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Requests the positions for the cityId argument, not the driver's stored cityId. On success
     * every cached Position row is replaced, and onSuccess gets no payload.
     */
    fun loadPositionList(
        currentDriver: CurrentDriver,
        cityId: String,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String?, String?> =
            LinkedHashMap()
        params["tenant_login"] = currentDriver.tenant
        params["worker_city_id"] = cityId
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.getWorkerPositions(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "3.18.0",
            params as Map<String, String>
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: PositionResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                }
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Loads the profile for the chosen car, city and position. selectedCar is set before the
     * request starts, so handleResponse sees the carId of the most recent call that passed a
     * non-empty one, even when calls overlap.
     */
    fun loadProfile(
        currentDriver: CurrentDriver,
        carId: String,
        cityId: String,
        positionId: String,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String?, String?> =
            LinkedHashMap()
        // An empty carId leaves car_id out of the signed map and the request, and leaves
        // selectedCar unchanged.
        if (carId.isNotEmpty()) {
            selectedCar = carId
            params["car_id"] = carId
        }
        params["position_id"] = positionId
        params["tenant_login"] = currentDriver.tenant
        params["worker_city_id"] = cityId
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.getWorkerProfile(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "3.35.0",
            params as Map<String, String>
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: ProfileResponse -> handleResponse(listener, response, currentDriver) },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * A null cityId leaves worker_city_id out of both the signed map and the request. On success
     * the whole BalanceResponse is handed to onSuccess.
     */
    fun loadBalance(
        currentDriver: CurrentDriver,
        cityId: String?,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String?, String?> =
            LinkedHashMap()
        params["tenant_login"] = currentDriver.tenant
        if (cityId != null) params["worker_city_id"] = cityId
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.getWorkerBalance(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "3.16.0",
            params as Map<String, String>
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: BalanceResponse -> handleResponse(listener, response, currentDriver) },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Lists the driver's saved bank cards; onSuccess receives the whole CardListResponse.
     */
    fun getBankCards(
        currentDriver: CurrentDriver,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String, String> =
            LinkedHashMap()
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.getBankCards(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "4.0.0",
            params
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: CardListResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Requests a refill of sum from the card stored as currentDriver.card, in the driver's
     * currency; a null currency is sent as an empty string. Success goes through the same
     * BalanceResponse branch as loadBalance, so both deliver the whole response object.
     */
    fun refillAccount(
        currentDriver: CurrentDriver,
        sum: String,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String, String?> =
            LinkedHashMap()
        params["currency"] = currentDriver.currency ?: ""
        params["pan"] = currentDriver.card
        params["sum"] = sum
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.refillAccount(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "3.73.1",
            params as Map<String, String>
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: BalanceResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Starts adding a bank card with only the tenant and worker logins. The CreateBankCardResponse
     * branch passes result?.orderId and result?.url to onSuccess as two separate arguments.
     */
    fun createBankCard(
        currentDriver: CurrentDriver,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String, String> =
            LinkedHashMap()
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.createBankCard(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "4.0.0",
            params
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: CreateBankCardResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Checks the bank card state for orderId. A zero response code calls onSuccess with no
     * payload, and any other code becomes a ResponseError.
     */
    fun checkBankCard(
        currentDriver: CurrentDriver,
        orderId: String,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String?, String?> =
            LinkedHashMap()
        params["order_id"] = orderId
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.checkBankCard(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "3.16.0",
            params as Map<String, String>
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: CheckBankCardResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Deletes the card identified by its pan; onSuccess receives response.result.
     */
    fun deleteBankCard(
        currentDriver: CurrentDriver,
        pan: String,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String, String> =
            LinkedHashMap()
        params["pan"] = pan
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.deleteBankCard(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "4.0.0",
            params
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: DeleteBankCardResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Reads the driver's current order payment type. onSuccess receives only
     * result?.orderPaymentType, which is null when the result is missing.
     */
    fun getOrderPaymentType(
        currentDriver: CurrentDriver,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String, String> =
            LinkedHashMap()
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.getOrderPaymentType(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "4.0.0",
            params
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: PaymentTypeResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Suspend request for the order classes of the driver's current car. Unlike
     * workerOptionsRequest, it always sends car_id, even when currentDriver.car is empty.
     */
    suspend fun orderClassTypeList(currentDriver: CurrentDriver): RequestResult<OrderClassTypeListResponse> {
        val params: MutableMap<String, String> =
            LinkedHashMap()
        params["car_id"] = currentDriver.car
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        return safeApiCall(Dispatchers.IO) {
            gootaxApi.orderClassTypeList(
                HashMD5.getSignature(params, currentDriver.workerSecretKey),
                Locale.getDefault().language,
                "4.0.0",
                params
            )
        }
    }

    /**
     * Suspend version of getOrderPaymentType with the same two signed keys. The response is
     * returned as a RequestResult, and nothing is cached or passed to handleResponse.
     */
    suspend fun orderPaymentType(currentDriver: CurrentDriver): RequestResult<PaymentTypeResponse> {
        val params: MutableMap<String, String> =
            LinkedHashMap()
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        return safeApiCall(Dispatchers.IO) {
            gootaxApi.orderPaymentType(
                HashMD5.getSignature(params, currentDriver.workerSecretKey),
                Locale.getDefault().language,
                "4.0.0",
                params
            )
        }
    }

    /**
     * Requests a refill link for sum. The TreeMap sorts the keys into sum, tenant_login,
     * worker_login, the same order the LinkedHashMap methods get by inserting keys in sequence.
     */
    suspend fun getRefillLinkRequest(currentDriver: CurrentDriver, sum: String): RequestResult<GetRefillLinkResponse> {
        val params: MutableMap<String, String> =
            TreeMap()
        params["sum"] = sum
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        return safeApiCall(Dispatchers.IO) {
            gootaxApi.getRefillLink(
                HashMD5.getSignature(params, currentDriver.workerSecretKey),
                Locale.getDefault().language,
                "4.0.0",
                params
            )
        }
    }

    /**
     * Uploads one photo for review. The signed map carries the three text fields, and the request
     * body sends them again as text/plain parts, plus the file as the photos[0] part. The file
     * contents are not part of the signature, and photoId goes under type_ids[0], so one call
     * covers exactly one photo.
     */
    fun sendPhotosToReview(
        currentDriver: CurrentDriver,
        file: File,
        photoId: String,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String, String?> =
            LinkedHashMap()
        params["tenant_login"] = currentDriver.tenant
        params["type_ids[0]"] = photoId
        params["worker_login"] = currentDriver.driverSign
        // Each text part carries the same value as its entry in the signed map above, so the two
        // must be changed together.
        val tenant = currentDriver.tenant.toRequestBody("text/plain".toMediaTypeOrNull())
        val typeId = photoId.toRequestBody("text/plain".toMediaTypeOrNull())
        val workerLogin = currentDriver.driverSign.toRequestBody("text/plain".toMediaTypeOrNull())
        val docFile = MultipartBody.Part.createFormData(
            "photos[0]",
            file.path,
            file.asRequestBody("*/*".toMediaTypeOrNull())
        )
        val request = gootaxApi.sendPhotoToReview(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "4.0.0",
            docFile,
            tenant,
            typeId,
            workerLogin
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: PhotosToReviewResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Sets the order payment type. Success goes through the same PaymentTypeResponse branch as
     * getOrderPaymentType, so onSuccess receives the type from result?.orderPaymentType.
     */
    fun setOrderPaymentType(
        currentDriver: CurrentDriver,
        paymentType: String,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String, String?> =
            LinkedHashMap()
        params["payment_type"] = paymentType
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.setOrderPaymentType(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "4.0.0",
            params as Map<String, String>
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: PaymentTypeResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Suspend form of setOrderPaymentType with the same signed keys; the result is returned to the
     * caller instead of going through handleResponse.
     */
    suspend fun setOrderPaymentTypeRequest(
        currentDriver: CurrentDriver,
        paymentType: String
    ): RequestResult<PaymentTypeResponse> {
        val params: MutableMap<String, String?> =
            LinkedHashMap()
        params["payment_type"] = paymentType
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        return safeApiCall(Dispatchers.IO) {
            gootaxApi.setOrderPaymentTypeRequest(
                HashMD5.getSignature(params, currentDriver.workerSecretKey),
                Locale.getDefault().language,
                "4.0.0",
                params as Map<String, String>
            )
        }
    }

    /**
     * Saves which order classes the driver takes for the current car. Each item is serialized with
     * checked, class_id and name, and the whole array is sent as one URL-encoded class_list string
     * rather than as separate fields.
     */
    suspend fun setClassForOrderRequest(
        currentDriver: CurrentDriver,
        classForOrder: List<OrderClassType>
    ): RequestResult<BaseResponse> {
        val params: MutableMap<String, String?> =
            LinkedHashMap()
        params["car_id"] = currentDriver.car
        val jsonArray = JSONArray()
        for (item in classForOrder) {
            val obj = JSONObject()
            obj.put("checked", item.checked)
            obj.put("class_id", item.classId)
            obj.put("name", item.name)
            jsonArray.put(obj)
        }
        try {
            // URLEncoder turns spaces into +, so the first replace makes them %20; removing %5C
            // drops every encoded backslash, including those added by JSON escaping. Example: a
            // class named Eco Plus is encoded as Eco+Plus and sent as Eco%20Plus.
            params["class_list"] =
                URLEncoder.encode(jsonArray.toString(), "UTF-8").replace("+", "%20")
                    .replace("%5C".toRegex(), "")
        } catch (e: UnsupportedEncodingException) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. If it
            // did, class_list would be missing from both the signature and the request.
            e.printStackTrace()
        }
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        return safeApiCall(Dispatchers.IO) {
            gootaxApi.setClassForOrderRequest(
                HashMD5.getSignature(params, currentDriver.workerSecretKey),
                Locale.getDefault().language,
                "4.0.0",
                params as Map<String, String>
            )
        }
    }

    /**
     * Lists the driver's documents; onSuccess receives a copy of response.result as an
     * ArrayList<Any>.
     */
    fun getWorkerDocuments(
        currentDriver: CurrentDriver,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String, String?> =
            LinkedHashMap()
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.getWorkerDocuments(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "4.0.0",
            params as Map<String, String>
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: WorkerDocumentsResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Loads the driver and car options. car_id is left out when currentDriver.car is empty, and
     * the result comes back as a RequestResult.
     */
    suspend fun workerOptionsRequest(currentDriver: CurrentDriver): RequestResult<ProfileAdditionalOptionsResponse> {
        val params: MutableMap<String, String?> =
            LinkedHashMap()
        if (currentDriver.car.isNotEmpty()) params["car_id"] = currentDriver.car
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        return safeApiCall(Dispatchers.IO) {
            gootaxApi.workerOptionsRequest(
                HashMD5.getSignature(params, currentDriver.workerSecretKey),
                Locale.getDefault().language,
                "4.0.1",
                params as Map<String, String>
            )
        }
    }

    /**
     * Saves the driver and car option lists. Each option is sent with option_id, name, count,
     * max_count and an active flag derived only from count > 0, so an option with count 0 is sent
     * as inactive whatever its other fields hold.
     */
    suspend fun setWorkerOptionsRequest(
        currentDriver: CurrentDriver,
        driverOptionList: List<ProfileAdditionalOption>,
        carOptionList: List<ProfileAdditionalOption>
    ): RequestResult<BaseResponse> {
        val params: MutableMap<String, String?> =
            LinkedHashMap()
        val workerJsonArray = JSONArray()
        for (item in driverOptionList) {
            workerJsonArray.put(
                JSONObject().put("option_id", item.optionId).put("name", item.name)
                    .put("count", item.count).put("active", (item.count > 0).toInt())
                    .put("max_count", item.maxCount)
            )
        }
        val jsonArray = JSONArray()
        for (item in carOptionList) {
            jsonArray.put(
                JSONObject().put("option_id", item.optionId).put("name", item.name)
                    .put("count", item.count).put("active", (item.count > 0).toInt())
                    .put("max_count", item.maxCount)
            )
        }
        // Both car_id and car_options depend on a non-empty currentDriver.car, so without a car,
        // carOptionList is serialized but never sent.
        if (currentDriver.car.isNotEmpty()) params["car_id"] = currentDriver.car
        // option lists are sent URL-encoded, with spaces as %20 and escaped backslashes dropped
        if (currentDriver.car.isNotEmpty()) params["car_options"] =
            UriUtils.encode(jsonArray.toString()).replace("+", "%20").replace("%5C".toRegex(), "")
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        // worker_options is always sent; for an empty driverOptionList it carries the encoded
        // empty JSON array.
        params["worker_options"] = UriUtils.encode(workerJsonArray.toString()).replace("+", "%20")
            .replace("%5C".toRegex(), "")
        return safeApiCall(Dispatchers.IO) {
            gootaxApi.setWorkerOptionsRequest(
                HashMD5.getSignature(params, currentDriver.workerSecretKey),
                Locale.getDefault().language,
                "4.0.1",
                params as Map<String, String>
            )
        }
    }

    /**
     * Fetches statistics between startDate and endDate, which are passed through as given;
     * end_date is added before start_date to keep the keys ascending. onSuccess receives
     * result?.data.
     */
    fun getWorkerStatistics(
        currentDriver: CurrentDriver,
        endDate: String,
        startDate: String,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String, String?> =
            LinkedHashMap()
        params["end_date"] = endDate
        params["start_date"] = startDate
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.getWorkerStatistic(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "3.3.0",
            params as Map<String, String>
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: WorkerStatisticResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Requests the transaction report for the date range. A page of 0 leaves the page key out of
     * both the signature and the request; any other value, negative included, is sent as its
     * decimal string.
     */
    fun getWorkerTransactions(
        currentDriver: CurrentDriver,
        endDate: String,
        page: Int,
        startDate: String,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String?, String?> =
            LinkedHashMap()
        params["end_date"] = endDate
        if (page != 0) params["page"] = page.toString()
        params["start_date"] = startDate
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.getWorkerTransactionsReport(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "4.0.0",
            params as Map<String, String>
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: TransactionReportResponse -> handleResponse(listener, response, currentDriver) },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Unlike getWorkerTransactions, this always sends page, including 0. onSuccess receives
     * response.result.
     */
    fun getWorkerReports(
        currentDriver: CurrentDriver,
        endDate: String,
        page: Int,
        startDate: String,
        listener: RequestCallbackListener
    ) {
        val params: MutableMap<String, String> =
            LinkedHashMap()
        params["end_date"] = endDate
        params["page"] = page.toString()
        params["start_date"] = startDate
        params["tenant_login"] = currentDriver.tenant
        params["worker_login"] = currentDriver.driverSign
        val request = gootaxApi.getWorkerReport(
            HashMD5.getSignature(params, currentDriver.workerSecretKey),
            Locale.getDefault().language,
            "3.16.0",
            params
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable -> handleError(listener, throwable) }
            .doOnSubscribe { disposable: Disposable? -> listener.onPreExecute(disposable) }
            .doFinally { listener.onPostExecute() }
            .subscribe(
                { response: WorkerReportResponse ->
                    handleResponse(
                        listener,
                        response,
                        currentDriver
                    )
                },
            ) { throwable: Throwable -> listener.onError(throwable) }
        compositeDisposable.add(request)
    }

    /**
     * Runs the parent's handling first, then also reports IOException failures, such as connection
     * or timeout errors from the network stack, through onNetworkError. The subscriber's error
     * consumer calls listener.onError afterwards, so a network failure reaches the listener
     * through both callbacks.
     */
    override fun handleError(listener: RequestCallbackListener, throwable: Throwable) {
        super.handleError(listener, throwable)
        if (throwable is IOException) {
            listener.onNetworkError(throwable)
        }
    }

    /**
     * Shared success path of the callback methods. The parent's handleResponse runs first for
     * every response. A code of 0 then picks the branch for the response's class, and any other
     * code goes to listener.onError as a ResponseError built from the response's info and code. A
     * successful response whose class has no branch here calls no listener method.
     */
    override fun handleResponse(
        listener: RequestCallbackListener,
        response: BaseResponse,
        currentDriver: CurrentDriver
    ) {
        super.handleResponse(listener, response)
        if (response.code == 0) {
            if (response is CityResponse) {
                // keep the previously selected city selected after the list is replaced
                var defaultCityId: String? = ""
                // Old rows are deleted as they are scanned, so if several are flagged, the last
                // selected one wins. Example: cached A (selected) and B, and a response with A and
                // C, saves A as selected and C as unselected; if the response lacks A, no city
                // ends up selected.
                for (city in getCities(currentDriver)) {
                    if (city.isSelected == 1) defaultCityId = city.cityId
                    city.delete()
                }
                // With a null result, every cached city of this driver has already been deleted,
                // and none is saved.
                if (response.result != null) {
                    for (city in response.result!!.cities!!) {
                        if (city.cityId == defaultCityId) city.isSelected = 1
                        city.currentDriver = currentDriver
                        city.save()
                    }
                }
                // The id reported is currentCityId, or lastCityId when that is null or empty.
                // Example: currentCityId "" and lastCityId "12" give "12"; a null result gives
                // null.
                val currentCityId: String? =
                    if (response.result != null) response.result!!.currentCityId else null
                listener.onSuccess(
                    if (currentCityId.isNullOrEmpty()) response.result?.lastCityId else currentCityId
                )

            } else if (response is PositionResponse) {
                // Unlike the city branch, this deletes every Position row, not only this driver's,
                // and keeps no selection; a null result or position list leaves the table empty.
                Delete().from(Position::class.java).execute<Position>()
                for (position in response.result?.positions ?: emptyList()) {
                    position.currentDriver = currentDriver
                    position.save()
                }
                listener.onSuccess()
            } else if (response is ProfileResponse) {
                // Every cached profile is deleted before mapping. The mapper receives selectedCar
                // from the last loadProfile, and its responseToCached return value becomes the
                // success payload.
                Delete().from(Profile::class.java).execute<Profile>()
                profileMapper.selectedCar = selectedCar
                listener.onSuccess(profileMapper.responseToCached(response))
            } else if (response is BalanceResponse) {
                listener.onSuccess(response)
            } else if (response is PhotoTypesResponse) {
                // The types are copied into a new list, so the listener does not hold the
                // response's own list.
                listener.onSuccess(ArrayList<Any>(response.types))
            } else if (response is PhotosToReviewResponse) {
                listener.onSuccess()
            } else if (response is PhotoReportCompleteResponse) {
                listener.onSuccess()
            } else if (response is WorkerStateResponse) {
                listener.onSuccess(response)
            } else if (response is CardListResponse) {
                listener.onSuccess(response)
            } else if (response is WorkerDocumentsResponse) {
                listener.onSuccess(ArrayList<Any>(response.result))
            } else if (response is PaymentTypeResponse) {
                // Shared by getOrderPaymentType and setOrderPaymentType; both deliver only the
                // payment type value, not the whole response.
                listener.onSuccess(response.result?.orderPaymentType)
            } else if (response is WorkerStatisticResponse) {
                listener.onSuccess(response.result?.data)
            } else if (response is WorkerReportResponse) {
                listener.onSuccess(response.result)
            } else if (response is TransactionReportResponse) {
                listener.onSuccess(response.result)
            } else if (response is CheckBankCardResponse) {
                listener.onSuccess()
            } else if (response is DeleteBankCardResponse) {
                listener.onSuccess(response.result)
            } else if (response is CreateBankCardResponse) {
                // This is the only branch that passes two values, the order id and the URL from
                // the result.
                listener.onSuccess(response.result?.orderId, response.result?.url)
            } else if (response is ConfidentialPageResponse) {
                listener.onSuccess(response.result?.page)
            }
        } else listener.onError(ResponseError(response.info, response.code))
    }
}
