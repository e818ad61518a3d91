/*
 * Fetches address autocomplete suggestions near the driver's current location through the injected
 * ApiHelper. autocompleteAddress builds a signed parameter map from the driver and
 * App.workerLocation, then runs the request on a new thread. It reports start, results, errors and
 * completion to the RequestCallbackListener on the Android main thread.
 */
package ru.telribex.driver.data.repositories

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject
import ru.telribex.driver.App
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.geo.AutocompleteResponse
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.apis.ApiHelper
import ru.telribex.driver.data.repositories.base.HandleApiResponse
import ru.telribex.driver.utils.HashMD5

class GeoRepository
@Inject
constructor(
    val gootaxGeoApi: ApiHelper
) : BaseRepository(), HandleApiResponse {

    fun autocompleteAddress(
        currentDriver: CurrentDriver,
        forOrders:Boolean, text:String?,
        listener: RequestCallbackListener
    ) {
        // LinkedHashMap keeps insertion order, so HashMD5.getSignature and the API receive the
        // keys in the order they are written below.
        val params: MutableMap<String, String?> = LinkedHashMap()
        // App.workerLocation is force-unwrapped, so a missing location throws here; the catch
        // reports it through listener.onError and returns before any request starts.
        try {
            params["city_id"] = currentDriver.cityId
            params["focus.point.lat"] = App.workerLocation!!.latitude.toString()
            params["focus.point.lon"] = App.workerLocation!!.longitude.toString()
            params["format"] = "gootax"
            params["lang"] = Locale.getDefault().language
            // The search radius is 110 when forOrders is true and 10000 otherwise.
            params["radius"] = if (forOrders) "110" else "10000"
            params["tenant_domain"] = currentDriver.tenant
            params["type_app"] = "driver"
            params["text"] = text
            params["hash"] =
                HashMD5.getSignature(params, currentDriver.workerSecretKey)
        } catch (e: Exception) {
            e.printStackTrace()
            listener.onError(e)
            return
        }
        val hash: String = HashMD5.getSignature(params, currentDriver.workerSecretKey)
        // Listener callbacks arrive on the main thread. doOnError already forwards failures, so
        // the empty error handler in subscribe only stops RxJava from raising an unhandled error.
        // doFinally calls onPostExecute after success, error or disposal.
        val doRequest = gootaxGeoApi.autocomplete(hash, lang = Locale.getDefault().language, version = "4.0.0", params as Map<String, String>)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable: Throwable ->
                listener.onError(
                    throwable
                )
            }
            .doOnSubscribe { disposable: Disposable? ->
                listener.onPreExecute(
                    disposable
                )
            }
            .doFinally { listener.onPostExecute() }
            .subscribe({ response: AutocompleteResponse ->
                listener.onSuccess(
                    ArrayList<Any>(
                        response.results
                    )
                )
            }) { _: Throwable? -> }
        compositeDisposable.add(doRequest)
    }
}
