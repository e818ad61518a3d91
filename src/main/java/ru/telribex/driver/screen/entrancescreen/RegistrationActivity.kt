/*
 * Hosts registration. addFragment sets up a hidden toolbar and adds RegistrationShortFragment
 * under the tag "ftRegistrationShort". The same one-shot location fix as the entrance screen runs
 * here: a GpsTracker stores the first location through App.setWorkerLocation and then stops. It
 * starts at once if permission is held, or after request code 9003 is granted, and onStop releases
 * it. The toolbar's Up button goes to the RegistrationSmsFragment found by the tag
 * "ftRegistrationSms". The hardware Back key uses a timestamp kept in the companion object.
 * startNextActivity replaces this activity with another one.
 */
package ru.telribex.driver.screen.entrancescreen

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import com.google.android.gms.location.LocationRequest

import dagger.hilt.android.AndroidEntryPoint

import ru.telribex.driver.App
import ru.telribex.driver.R
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.entrancescreen.registration_short.RegistrationShortFragment
import ru.telribex.driver.screen.entrancescreen.registration_sms.RegistrationSmsFragment
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.location.GpsTracker
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class RegistrationActivity : Hilt_RegistrationActivity() {
    private var tracker: GpsTracker? = null
    /**
     * Starts as "ftRegistrationDomain" and is overwritten in addFragment before its only use
     * there.
     */
    private var tag = "ftRegistrationDomain"

    override fun layoutResId(): Int = R.layout.activity_registration

    override fun initViews() {
        // init tracker
        tracker = GpsTracker(this, object: GpsTracker.TrackerInterface{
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
    }

    override fun addFragment() {
        initToolbar()
        tag = "ftRegistrationShort"
        val fragment = RegistrationShortFragment()
        supportFragmentManager
                .beginTransaction()
                .add(R.id.reg_container, fragment, tag)
                .commit()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()){
            // Handles each entry the same way as the entrance screen. A grant resets both flags to
            // "0" and starts tracking. A denial sets the cancelled flag to "1" only when the
            // notified flag is already "1".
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

    fun startNextActivity(type: Class<out BaseActivity>){
            // finish() removes this activity, so Back from the target does not return to
            // registration. CLEAR_TOP also clears any activities above an existing instance of the
            // target.
            startActivity(Intent(this, type)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
    }

    override fun onStop() {
        super.onStop()
        tracker?.stopTracking()
        tracker = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up is consumed even when no SMS fragment is found, so the superclass never handles the
        // home item.
        if (item.itemId == android.R.id.home) {
            (supportFragmentManager.findFragmentByTag("ftRegistrationSms")
                    as? RegistrationSmsFragment)?.showPhoneFrame()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        backPressed = UiUtils.pressBackToExit(this, backPressed)
    }


    companion object {
        private var backPressed: Long = 0
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The title is set to a single space and the bar is hidden. setToolbarTitle does not call
        // show().
        supportActionBar?.title = " "
        supportActionBar?.hide()
    }

    /**
     * Attaches the toolbar if initToolbar has not run yet. The text gets two leading spaces, and
     * enableButton switches the Up arrow and the home icon together.
     */
    fun setToolbarTitle(enableButton: Boolean, text: String){
        if (supportActionBar == null) {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
        }
        supportActionBar?.title = "  $text"
        supportActionBar?.setDisplayHomeAsUpEnabled(enableButton)
        supportActionBar?.setDisplayShowHomeEnabled(enableButton)
    }

}
