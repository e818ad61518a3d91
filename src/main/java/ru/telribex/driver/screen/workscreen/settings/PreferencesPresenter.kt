/*
 * Backs the driver settings screen by loading the current driver with their stored preferences and
 * profile, saving defaults when none exist, and pushing initial switch states and visibility flags
 * to the view. initCurrentDriver must run first, because it creates the app-preferences store and
 * caches the driver, preferences and profile that the other methods read. Toggles and selections
 * edit the cached Preferences entity and save it immediately. Payment-type requests show a
 * progress dialog while they run. Routes of qualifying orders are written to a JSON file,
 * uploaded, and then deleted locally.
 */
package ru.telribex.driver.screen.workscreen.settings

import android.app.Activity
import android.content.Context
import com.activeandroid.ActiveAndroid
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.MvpPresenter
import moxy.presenterScope
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.Preferences
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.Route
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.Sound
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.PreferencesRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ext.isDarkThemeOn
import ru.telribex.driver.utils.media.MediaTools

@Suppress("SENSELESS_COMPARISON")
class PreferencesPresenter @Inject constructor(
    @ApplicationContext
    private val context: Context,

    private val currentDriverRepository: CurrentDriverRepository,
    private val preferencesRepository: PreferencesRepository,
    private val profileRepository: ProfileRepository,
    val orderRepository: OrderRepository
) : MvpPresenter<PreferencesView>() {

    /**
     * Set by initCurrentDriver, and stays null when there is no current driver; the safe-call
     * setters below then do nothing.
     */
    private var preferences: Preferences? = null
    var currentDriver: CurrentDriver? = null
    private var profile: Profile? = null
    /**
     * Created in initCurrentDriver, so reading it from changeForcedVolume or checkLang before that
     * call throws UninitializedPropertyAccessException.
     */
    private lateinit var appPreferences: AppPreferencesRepository

    fun initCurrentDriver(context: Activity) {

        appPreferences = AppPreferencesRepository(context)

        // Preferences and profile are looked up by this driver, so both stay null when no driver
        // is stored.
        val currentDriver: CurrentDriver? = currentDriverRepository.getCurrentDriver()
        if (currentDriver != null) {
            preferences = preferencesRepository.getPreferences(currentDriver.driverSign)
            profile = profileRepository.getProfile(currentDriver)
        }
        this.currentDriver = currentDriver
        // Store default preferences for a driver that has none saved yet
        if (preferences == null && currentDriver != null &&
            preferencesRepository.getPreferences(currentDriver.driverSign) == null
        ) {
            // Picks the last index whose MAPS entry is 0, falling back to 0 if none matches; for
            // example, MAPS = [1, 0, 0] gives 2.
            var maps = 0
            for (i in AppParams.MAPS.indices) {
                if (AppParams.MAPS[i] == 0) {
                    maps = i
                }
            }
            val newPreferences = Preferences(currentDriver.driverSign,
                if (context.isDarkThemeOn()) 1 else 0,
                checkLang(),
                maps,
                "taxi".equals("work", ignoreCase = true) || "taxi".equals("okay", ignoreCase = true))
            newPreferences.save()
            preferences = newPreferences
        }
        // Each of these profile flags counts as enabled only when it is the string "1"; a null
        // profile hides all three sections.
        viewState.showPaymentSetting(profile?.allowChoosePaymentTypes == "1")
        viewState.showOptionsSelection(profile?.allowChooseAdditionalOptions == "1")
        // The privacy policy additionally requires the driver to have a workerShiftId.
        viewState.showPolicy(profile?.showPrivacyPolicy == "1" && this.currentDriver?.workerShiftId != null)
        
        try {
            // If preferences is still null, the !! throws, and the catch shows start-navigation
            // unchecked while leaving the forced-volume switch unset.
            viewState.checkedStartNavi(preferences!!.startNavi)
            // Shown as checked only when the stored value is exactly "1".
            viewState.checkedForcedVolume(appPreferences.getText("settings_forced_volume") == "1")
        } catch (e: NullPointerException) {
            viewState.checkedStartNavi(false)
        }
    }

    val navi: Int
        get() = preferences?.navi ?: 0

    fun changeStartNavi() {
        // Flips the stored flag, saves it, and then reflects the saved value back to the view.
        preferences?.startNavi = !preferences!!.startNavi
        preferences?.save()
        viewState.checkedStartNavi(preferences?.startNavi ?: false)
    }

    fun changeForcedVolume() {
        // The setting lives in the app-preferences store as the text "1" or "0" rather than in the
        // per-driver Preferences entity, and any value other than "1" is treated as off and
        // becomes "1" on toggle.
        val appPreferences = this.appPreferences
        if (appPreferences.getText("settings_forced_volume") == "1") {
            appPreferences.saveText("settings_forced_volume", "0")
            viewState.checkedForcedVolume(false)
        } else {
            appPreferences.saveText("settings_forced_volume", "1")
            viewState.checkedForcedVolume(true)
        }
    }

    fun changeFloatingWindow() {
        // Saved without notifying the view, so the switch keeps whatever state the user gave it.
        preferences?.showFloatWindow = !preferences!!.showFloatWindow
        preferences?.save()
    }

    val theme: Int
        get() = preferences?.theme ?: 0

    val language: Int
        get() = preferences?.language ?: 0
    val soundList: List<Sound>
        get() = preferencesRepository.getSounds(currentDriver!!.driverSign)

    fun onSelectedNavi(navi: Int) {
        preferences?.navi = navi
        preferences?.save()
    }

    fun onSelectedLanguage(language: Int) {
        preferences?.language = language
        preferences?.save()
    }

    fun onSelectedTheme(theme: Int) {
        preferences?.theme = theme
        preferences?.save()
    }

    private fun checkLang(): Int {
        // Only when a favorite_lang value is stored does this map the device locale's language to
        // its index in LANGUAGES; with no match, or with nothing stored, the result is index 0.
        if (appPreferences.getText("favorite_lang") != "") {
            for (index in AppParams.LANGUAGES.indices) {
                if (AppParams.LANGUAGES[index] == Locale.getDefault().language) {
                    return index
                }
            }
        }
        return 0
    }

    fun getPaymentType() {
        // The progress dialog is shown in onPreExecute and hidden in onPostExecute; the returned
        // string goes to the view unchanged.
        profileRepository.getOrderPaymentType(currentDriver!!,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable?) {
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onSuccess(data: String) {
                    viewState.showPaymentType(data)
                }

                override fun onError(throwable: Throwable) {
                }
            }
        )
    }

    fun setPaymentType(type: String?, context: Activity?) {
        profileRepository.setOrderPaymentType(currentDriver!!, type!!,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onSuccess(data: String) {
                    // The Activity may be null, and then success passes without a snackbar.
                    context ?: return
                    viewState.showSnackbar(context.getString(R.string.workshift_countorder))
                }

                override fun onError(throwable: Throwable) {
                }
            }
        )
    }

    val orders: ArrayList<Order>
        get() {
            // Keeps only orders whose route isRouteUploaded reports and whose stage equals 5, and
            // attaches their addresses before returning them.
            val orders = orderRepository.getAllOrders()
            val list = ArrayList<Order>()
            for (order in orders) {
                if (orderRepository.isRouteUploaded(order)
                    && order.stage == 5
                ) {
                    order.address = orderRepository.getAddresses(order)
                    list.add(order)
                }
            }
            return list
        }

    fun uploadRoute(context: Activity, order: Order?) {

        // Runs in the presenter's coroutine scope, so the view calls before and after the IO block
        // stay on the scope's dispatcher while file work happens on Dispatchers.IO.
        presenterScope.launch {
            viewState.showProgressDialog(true)
            var file: File? = null

            withContext(Dispatchers.IO) {

                val jsonOrderRoute = JSONObject()

                val jsonArray = JSONArray();
                val routes: List<Route> = orderRepository.getRoutes(order!!)


                // Each point becomes an object with lat, lon, speed and time as strings, plus
                // parking and status_id; a point that fails to serialize is skipped instead of
                // aborting the upload.
                for (route in routes) {
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("lat", route.lat.toString())
                        jsonObject.put("lon", route.lon.toString())
                        jsonObject.put("parking", route.parking)
                        jsonObject.put("speed", route.speed.toString())
                        jsonObject.put("status_id", route.corn)
                        jsonObject.put("time", route.datetime.toString())

                        jsonArray.put(jsonObject)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                try {
                    jsonOrderRoute.put("order_route", jsonArray)
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }

                // Written to routes/route_<orderId>.json, for example route_42.json, as
                // {"order_route": [...]}; a null result means no upload is attempted.
                file = MediaTools.writeFile(context, "routes", "route_" + order.orderId + ".json", jsonOrderRoute.toString())
                file?.let {
                    orderRepository.setRouteFile(currentDriver!!, order, it, object : RequestCallbackListener {
                        override fun onPreExecute(disposable: Disposable) {}
                        override fun onPostExecute() {}
                        override fun onSuccess() {
                            // Drop the uploaded route points and intervals locally
                            try {
                                // The points and intervals are deleted in one transaction, so a
                                // failure part-way leaves all local route data in place.
                                ActiveAndroid.beginTransaction()
                                for (route in routes) {
                                    route.delete()
                                }
                                orderRepository.deleteIntervals(order)
                                ActiveAndroid.setTransactionSuccessful();
                            } finally {
                                ActiveAndroid.endTransaction();
                            }
                            viewState.showSnackbar(context.getString(R.string.setting_alert_upload_completed))
                            // Refreshing lets the orders list drop this order once its data is
                            // gone.
                            viewState.refreshRouteList()
                        }

                        override fun onError(throwable: Throwable) {
                            throwable.printStackTrace()
                            viewState.showSnackbar(context.getString(R.string.error_route_not_upload))
                        }
                    })
                }

            }

            // Runs once the IO block returns, not when the upload callback fires.
            viewState.showProgressDialog(false)

            // Only a failed file write is reported here; upload failures are reported by onError.
            if (file == null) {
                viewState.showSnackbar(context.getString(R.string.error_route_not_upload))
            }
        }
    }
}
