/*
 * Hosts the entrance screen: it adds EntranceListFragment to its container and takes a single
 * location fix in the background. If location permission is already granted, a GpsTracker starts
 * at balanced-power accuracy. Otherwise permission is requested with code 9003, and tracking
 * starts from onRequestPermissionsResult once it is granted. The first location is stored through
 * App.setWorkerLocation, and onStop stops the tracker and drops it.
 */
package ru.telribex.driver.screen.entrancescreen

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location

import com.google.android.gms.location.LocationRequest

import dagger.hilt.android.AndroidEntryPoint

import ru.telribex.driver.App
import ru.telribex.driver.R
import ru.telribex.driver.screen.entrancescreen.entrancelist.EntranceListFragment
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.location.GpsTracker
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class EntranceActivity : Hilt_EntranceActivity() {

    private var tracker: GpsTracker? = null

    override fun layoutResId(): Int = R.layout.activity_entrance

    override fun initViews() {
        // init tracker
        tracker = GpsTracker(this, object: GpsTracker.TrackerInterface{
            // Stopping on the first callback makes this a one-shot fix rather than continuous
            // tracking.
            override fun onLocationChanged(location: Location) {
                App.setWorkerLocation(location)
                tracker?.stopTracking()
            }
        })
        if (Tools.isLocationPermissionsGranted(this)){
            tracker?.startTracking(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        } else {
            Tools.requestPermissionProcedure(this, Manifest.permission.ACCESS_FINE_LOCATION, 9003)
        }
        supportFragmentManager
             .beginTransaction()
             .add(R.id.entrance_container, EntranceListFragment())
             .commit()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()){
            // Runs once for each entry in grantResults. A grant resets both stored flags to "0"
            // and starts tracking. A denial marks the request as cancelled only if the notified
            // flag is already "1".
            grantResults.forEach {
                when(requestCode){
                    9003 -> {
                        if (it == PackageManager.PERMISSION_GRANTED) {
                            appPreferences?.saveText("pref_is_user_was_notified_about_location_permissions", "0")
                            appPreferences?.saveText("pref_is_user_cancelled_location_permissions_request", "0")
                            tracker?.startTracking(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                        } else {
                            if (appPreferences?.getText("pref_is_user_was_notified_about_location_permissions") == "1") {
                                appPreferences?.saveText("pref_is_user_cancelled_location_permissions_request", "1")
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        tracker?.stopTracking()
        // Once the tracker is null, every later tracker?. call is a no-op, including one from a
        // permission result, until initViews builds a new tracker.
        tracker = null
    }

    override fun onBackPressed() {
        backPressed = UiUtils.pressBackToExit(this, backPressed)
    }

    companion object {
        /**
         * Kept in the companion object, so the last-back timestamp outlives this instance and is
         * shared by all instances of the activity.
         */
        private var backPressed: Long = 0
    }
}
