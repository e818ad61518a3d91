/*
 * Keeps taxi-service records (ServiceInfo) in the local ActiveAndroid database and sends three
 * worker requests through ApiHelper, reporting each result to a RequestCallbackListener. Every
 * request builds an ordered map of form fields and runs on a new thread. Results are delivered on
 * the Android main thread, and the subscription goes into the compositeDisposable inherited from
 * BaseRepository. The listener gets onPreExecute on subscribe and onPostExecute last. On success,
 * handleResponse turns the reply into onSuccess or onError. On failure, handleError runs first,
 * and then the subscriber's error callback also calls listener.onError.
 */
package ru.telribex.driver.data.repositories

import android.content.Context
import com.activeandroid.query.Select
import com.activeandroid.query.Update
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Locale
import javax.inject.Inject
import ru.telribex.driver.data.entity.ServiceInfo
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.apis.ApiHelper
import ru.telribex.driver.data.network.response.ServiceResponse
import ru.telribex.driver.data.network.response.tenant.ClearAfterDriverRemovedResponse
import ru.telribex.driver.data.repositories.base.HandleApiResponse
import ru.telribex.driver.utils.HashMD5

class TaxiServiceRepository @Inject
constructor(private val api: ApiHelper) :
        BaseRepository(),
        HandleApiResponse {
    fun getListTaxiServices(): List<ServiceInfo> {
        return Select()
                .from(ServiceInfo::class.java!!)
                .execute()
    }

    fun getServiceInfo(id: Long): ServiceInfo {
        return Select()
                .from(ServiceInfo::class.java!!)
                .where("Id = ?", id)
                .executeSingle<ServiceInfo>()
    }

    // Updates every ServiceInfo row with this driverSign, writing the name into the worker_fio
    // column.
    fun setTaxiServiceName(driverSign: String, name: String) {
        Update(ServiceInfo::class.java!!)
                .set("worker_fio = ?", name)
                .where("driverSign = ?", driverSign)
                .execute()
    }

    fun deleteTaxiService(id: Long) {
        val manageReminder = Select()
                .from(ServiceInfo::class.java!!)
                .where("Id = ?", id)
                .executeSingle<ServiceInfo>()
        // A missing Id leaves the table unchanged.
        manageReminder?.delete()
    }

    fun addTaxiService(context: Context, tenantLogin: String, workerLogin: String, workerPassword: String, listener: RequestCallbackListener) {
        // A LinkedHashMap keeps the fields in insertion order, so they reach the API in the order
        // they are put.
        val data = LinkedHashMap<String, String?>()
        // The device token comes from app preferences on each call and is sent together with the
        // credentials.
        data["device_token"] = AppPreferencesRepository(context).getText("device_token")
        data["tenant_login"] = tenantLogin
        data["worker_login"] = workerLogin
        data["worker_password"] = workerPassword
        val disposable = api.authWorker(data as Map<String, String>)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { throwable -> handleError(listener, throwable) }
                .doOnSubscribe(Consumer<Disposable> { listener.onPreExecute(it) })
                .doFinally(Action { listener.onPostExecute() })
                .subscribe({ response -> handleResponse(listener, response) }, Consumer<Throwable> { listener.onError(it) })
        // Holding the disposable lets the repository's other subscriptions and this one be
        // disposed together.
        compositeDisposable.add(disposable)
    }

    fun authBySms(phone: String, password: String, context: Context, listener: RequestCallbackListener) {
        val data = LinkedHashMap<String, String?>()
        data["device_token"] = AppPreferencesRepository(context).getText("device_token")
        // The tenant login is the fixed value "taxi" here, unlike addTaxiService, which takes it
        // from the caller.
        data["tenant_login"] = "taxi"
        data["worker_password"] = password
        data["worker_phone"] = phone
        val disposable = api.authWorkerBySms(data as Map<String, String>)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { throwable -> handleError(listener, throwable) }
                .doOnSubscribe(Consumer<Disposable> { listener.onPreExecute(it) })
                .doFinally(Action { listener.onPostExecute() })
                .subscribe({ response -> handleResponse(listener, response) }, Consumer<Throwable> { listener.onError(it) })
        compositeDisposable.add(disposable)
    }

    fun clearAfterWorkerRemoved(currentDriver: CurrentDriver, listener: RequestCallbackListener) {
        val data = LinkedHashMap<String, String?>()
        data["tenant_login"] = currentDriver.tenant
        data["worker_login"] = currentDriver.driverSign
        // The signature is computed from tenant_login and worker_login, in that insertion order,
        // with the driver's workerSecretKey. This must happen after both fields are put, so that
        // it covers exactly the fields that are sent.
        val signature = HashMD5.getSignature(data, currentDriver.workerSecretKey)
        // The device's default locale language code and a fixed version string go with the
        // request.
        val language = Locale.getDefault().language
        val disposable = api.clearAfterWorkerRemoved(signature, language, "4.0.0", data as Map<String, String>)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { throwable -> handleError(listener, throwable) }
                .doOnSubscribe(Consumer<Disposable> { listener.onPreExecute(it) })
                .doFinally(Action { listener.onPostExecute() })
                .subscribe({ response -> handleResponse(listener, response) }, Consumer<Throwable> { listener.onError(it) })
        compositeDisposable.add(disposable)
    }

    // After the base handling, I/O failures are also reported through onNetworkError. The
    // subscriber's error callback then calls listener.onError as well, so a network failure
    // reaches the listener twice.
    override fun handleError(listener: RequestCallbackListener, throwable: Throwable) {
        super.handleError(listener, throwable)
        if (throwable is IOException) {
            listener.onNetworkError(throwable)
        } else if (throwable is SocketTimeoutException) {
            listener.onNetworkError(throwable)
        }
    }

    // A code of 0 means success. A ServiceResponse passes its result, which must be non-null. A
    // ClearAfterDriverRemovedResponse passes clearResult, defaulting to 0 when result or
    // clearResult is null. Any other response type with code 0 triggers no listener call. A
    // non-zero code, for example 5, becomes onError(ResponseError(info, 5)).
    override fun handleResponse(listener: RequestCallbackListener, response: BaseResponse) {
        super.handleResponse(listener, response)
        if (response.code == 0) {
            if (response is ServiceResponse) {
                val result = response.result
                listener.onSuccess(result!!)
            } else if (response is ClearAfterDriverRemovedResponse) {
                val result = response.result
                val clearResult = result?.clearResult ?: 0
                listener.onSuccess(clearResult)
            }
        } else {
            listener.onError(ResponseError(response.info, response.code))
        }
    }
}
