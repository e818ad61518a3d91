/*
 * Application entry point that prepares networking security, third-party libraries and logging,
 * then records the dark theme in preferences when the system has it on. Hilt injects the worker
 * factory, and WorkManager reads it back through the configuration provider, so workers are built
 * by that factory. The companion object holds process-wide mutable state: the current order id,
 * the taximeter flag, a shared chat handler and the worker's last known coordinates.
 */
package ru.telribex.driver

import android.location.Location

import androidx.work.Configuration

import com.activeandroid.ActiveAndroid
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.FirebaseApp
import com.yandex.mapkit.MapKitFactory

import dagger.hilt.android.HiltAndroidApp

import java.security.NoSuchAlgorithmException

import javax.inject.Inject
import javax.net.ssl.SSLContext

import ru.telribex.driver.AppConstants.PREF_THEME
import ru.telribex.driver.AppConstants.PREF_THEME_DARK
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.services.chat_tree.OrderChatTreeHandler
import ru.telribex.driver.data.workers.factory.DaggerWorkerFactory
import ru.telribex.driver.utils.ext.isDarkThemeOn
import ru.telribex.driver.utils.manufacter.AndroidUtilities

import timber.log.Timber

@HiltAndroidApp
class App : Hilt_App(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: DaggerWorkerFactory

    var mediaPlayer: Int = 0

    /**
     * Runs when the framework constructs the application, before onCreate, so the companion
     * reference is set before any lifecycle code runs.
     */
    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()

        // TLS and the security provider are set up first, so anything created later that asks for
        // the default SSL context gets the TLSv1.2 one.
        initializeSSLContext()
        // MapKit needs its key before any MapKit initialization.
        MapKitFactory.setApiKey("YOUR_YANDEX_MAPKIT_API_KEY")
        ActiveAndroid.initialize(this)
        Fresco.initialize(this)
        FirebaseApp.initializeApp(this)
        Timber.plant(Timber.DebugTree())

        // The preference is only written when the system theme is dark; in light mode any stored
        // value is kept as it is. The int 1 is saved as the text "1", so readers must parse it.
        if (isDarkThemeOn(this)) {
            val prefs = AppPreferencesRepository(this)
            prefs.saveText(
                PREF_THEME,
                PREF_THEME_DARK.toString()
            )
        }
    }

    /**
     * Passing null managers to init selects the platform default key managers, trust managers and
     * random source. Every failure is logged and swallowed, so startup continues on the platform
     * defaults.
     */
    private fun initializeSSLContext() {
        try {
            val sslContext = SSLContext.getInstance("TLSv1.2")
            sslContext.init(null, null, null)
            SSLContext.setDefault(sslContext)
        } catch (e: NoSuchAlgorithmException) {
            Timber.e("NoSuchAlgorithmException when turned on TLSv1.2")
            e.printStackTrace()
        }
        try {
            if (AndroidUtilities.hasPlayServices(this)) {
                ProviderInstaller.installIfNeeded(this)
            } else {
                Timber.w("Play services is missing")
            }
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
            Timber.e("GooglePlayServicesRepairableException")
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
            Timber.e("Google Play Services not available when provider installing")
        }
    }

    /**
     * WorkManager asks for this after startup; workerFactory is lateinit and filled by injection
     * during super.onCreate(), so a call before that throws UninitializedPropertyAccessException.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    companion object {
        var orderId: String? = null
        var isTaximeterActive: Boolean = false
        private lateinit var instance: App

        val chatHandler = OrderChatTreeHandler.ChatHandler()
        var lat: Double? = null
        var lon: Double? = null

        // lat and lon are written in two separate steps rather than as one pair.
        fun setWorkerLocation(location: Location) {
            lat = location.latitude
            lon = location.longitude
        }

        val isLocationExist: Boolean get() = lat != null && lon != null
        // Null until both coordinates have been set. For example, after setWorkerLocation with
        // latitude 55.75 and longitude 37.62, this returns LatLng(55.75, 37.62).
        val workerLocation: LatLng? get() = if (isLocationExist) LatLng(lat!!, lon!!) else null
    }
}
