package ru.telribex.driver.utils.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.GnssStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.OnNmeaMessageListener
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import timber.log.Timber

/**
 * Location from the system's LocationManager: satellite fixes for PRIORITY_HIGH_ACCURACY (the
 * default), the network provider where it exists for the lower priorities. Callbacks arrive on
 * the main thread.
 */
class GpsTracker(context: Context, private val listener: TrackerInterface) {

    interface TrackerInterface {
        fun onLocationChanged(location: Location)

        /**
         * Satellites used in the last fix and those in view.
         */
        fun onGpsStatusChanged(usedSatellite: Int, visibleSatellite: Int) {}

        /**
         * The horizontal dilution of precision from the receiver's GGA sentences.
         */
        fun onNmeaReceived(hdop: Double) {}
    }

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var tracking = false

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) = listener.onLocationChanged(location)

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    private val gnssCallback = object : GnssStatus.Callback() {
        override fun onSatelliteStatusChanged(status: GnssStatus) {
            val used = (0 until status.satelliteCount).count { status.usedInFix(it) }
            listener.onGpsStatusChanged(used, status.satelliteCount)
        }
    }

    private val nmeaListener = OnNmeaMessageListener { message, _ ->
        parseHdop(message)?.let { listener.onNmeaReceived(it) }
    }

    /**
     * A second call restarts tracking with the new priority. Without the location permission
     * nothing is tracked until the next call.
     */
    @SuppressLint("MissingPermission")
    fun startTracking(priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY) {
        stopTracking()
        val provider = if (priority != LocationRequest.PRIORITY_HIGH_ACCURACY &&
            locationManager.allProviders.contains(LocationManager.NETWORK_PROVIDER)
        ) LocationManager.NETWORK_PROVIDER else LocationManager.GPS_PROVIDER
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0f, locationListener, Looper.getMainLooper())
            locationManager.registerGnssStatusCallback(gnssCallback, null)
            locationManager.addNmeaListener(nmeaListener, null)
            tracking = true
        } catch (e: SecurityException) {
            Timber.w(e, "No location permission")
        } catch (e: IllegalArgumentException) {
            Timber.w(e, "No %s provider", provider)
        }
    }

    fun stopTracking() {
        if (!tracking) return
        locationManager.removeUpdates(locationListener)
        locationManager.unregisterGnssStatusCallback(gnssCallback)
        locationManager.removeNmeaListener(nmeaListener)
        tracking = false
    }

    companion object {
        private const val MIN_TIME_MS = 1000L

        /**
         * The HDOP field of a GGA sentence ("$GPGGA,time,lat,N,lon,E,fix,satellites,HDOP,..."),
         * or null for any other sentence or an empty field.
         */
        internal fun parseHdop(message: String): Double? {
            val fields = message.trim().split(",")
            if (fields.size < 9 || !fields[0].endsWith("GGA")) return null
            return fields[8].toDoubleOrNull()
        }
    }
}
