/*
 * Finds which device settings and runtime permissions the app still lacks, and sends the user to
 * the screen where each one is granted. getRequiredPermissionList empties the shared list, loads
 * preferences and runs each check in silent mode; each failing check adds its key string to
 * requiredPermissionList, and that same list goes back to the caller. requestPermission maps a key
 * back to its check with shouldRequestPermission set to true, so the check opens a settings screen
 * or a system dialog. The two location checks read appPreferences only when requesting, so
 * getRequiredPermissionList must run first or the lateinit property throws. getPermissionTitle
 * turns a key into a string resource for display.
 */
package ru.telribex.driver.utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import ru.telribex.driver.R
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.screen.base.views.CustomToast
import ru.telribex.driver.utils.manufacter.XiaomiTools

import timber.log.Timber

/**
 * As a singleton, its list and preferences are shared by every caller, and each run of
 * getRequiredPermissionList resets them.
 */
object PermissionManager {
    /**
     * Assigned only in getRequiredPermissionList, with a new repository built from the given
     * activity on each call.
     */
    private lateinit var appPreferences: AppPreferencesRepository
    /**
     * Holds key strings such as "PERMISSIONS_TYPE_GPS", one for each check that failed during the
     * current run.
     */
    private val requiredPermissionList = mutableListOf<String>()

    fun getRequiredPermissionList(activity: Activity): MutableList<String> {
        // Cleared first so that keys from an earlier run do not remain once the user has granted
        // them.
        requiredPermissionList.clear()
        appPreferences = AppPreferencesRepository(activity)
        checkBackgroundActivity(activity)
        checkLocationManager(activity)
        verifyLocationPermissions(activity)
        // Background location is only checked on Android 10 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            verifyBackgroundLocationPermissions(activity)
        }
        if (XiaomiTools.isMIUI()) {
            verifyMiuiPopupOnBackgroundForOfferIntents(activity)
        }
        // This gate uses the same conditions that verifyOverlayPermission tests itself, so on
        // older, Go edition or already granted devices the check is skipped entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Tools.canDrawOverlays(
                activity
            ) && !Tools.isAndroidGoEdition(activity)
        ) {
            verifyOverlayPermission(activity)
        }
        // The autostart check runs only on Android 6 and later, and only where Tools reports that
        // battery optimization is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Tools.isBatteryOptimizationAvailable(
                activity
            )
        ) {
            verifyAutostartPermission(activity)
        }
        // The internal list itself is returned, so the next call to this method clears the list
        // the caller is holding.
        return requiredPermissionList
    }

    /**
     * Sends the user to where the permission behind a key of getRequiredPermissionList is granted.
     */
    fun requestPermission(activity: Activity, key: String) {
        // A key not listed here does nothing. Each branch returns the check's result, which is
        // ignored, so the caller has to run the checks again to see whether the grant worked.
        when (key) {
            "PERMISSIONS_BACKGROUND_ACTIVITY" -> checkBackgroundActivity(activity, true)
            "PERMISSIONS_TYPE_GPS" -> checkLocationManager(activity, true)
            "PERMISSIONS_TYPE_LOCATION" -> verifyLocationPermissions(activity, true)
            "PERMISSIONS_TYPE_LOCATION_BACKGROUND" -> verifyBackgroundLocationPermissions(activity, true)
            "PERMISSIONS_TYPE_POPUP_WINDOWS" -> verifyMiuiPopupOnBackgroundForOfferIntents(activity, true)
            "PERMISSIONS_TYPE_OVERLAY" -> verifyOverlayPermission(activity, true)
            "PERMISSIONS_TYPE_AUTOSTART" -> verifyAutostartPermission(activity, true)
        }
    }

    /**
     * Any key not matched, including an unknown one, gets the autostart title.
     */
    fun getPermissionTitle(key: String): Int = when (key) {
        "PERMISSIONS_BACKGROUND_ACTIVITY" -> R.string.permission_title_background_activity
        "PERMISSIONS_TYPE_GPS" -> R.string.permission_title_gps
        "PERMISSIONS_TYPE_LOCATION" -> R.string.permission_title_location
        "PERMISSIONS_TYPE_LOCATION_BACKGROUND" -> R.string.permission_title_location_background
        "PERMISSIONS_TYPE_POPUP_WINDOWS" -> R.string.permission_title_popup_windows
        "PERMISSIONS_TYPE_OVERLAY" -> R.string.permission_title_overlay
        else -> R.string.permission_title_autostart
    }

    /**
     * Проверяет, исключено ли приложение из оптимизации расхода батареи
     * @param shouldRequestPermission true - пользователя переведут в настройки, чтобы он разрешил
     */
    fun checkBackgroundActivity(
        activity: Activity,
        shouldRequestPermission: Boolean = false
    ): Boolean {
        // Below Android 6 this check always passes, because there is no battery optimization
        // exemption to test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!powerManager.isIgnoringBatteryOptimizations(activity.packageName)) {
                val activityManager =
                    activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // isBackgroundRestricted is only logged. It does not change the result or the
                // list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Timber.i(
                        "ActivityManager is background restricted: %s",
                        activityManager.isBackgroundRestricted
                    )
                }
                requiredPermissionList.add("PERMISSIONS_BACKGROUND_ACTIVITY")
                if (shouldRequestPermission) {
                    // On Android 11 and later under MIUI, the vendor power keeper screen is opened
                    // directly, with the package name and app label as extras, and a toast
                    // follows. Other devices use Tools.openPowerSettings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && XiaomiTools.isMIUI()) {
                        val intent = Intent()
                        intent.setClassName(
                            "com.miui.powerkeeper",
                            "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                        )
                        intent.putExtra("package_name", activity.packageName)
                        intent.putExtra("package_label", activity.getText(R.string.app_name))
                        activity.startActivity(intent)
                        CustomToast.showMessage(
                            activity,
                            activity.getString(R.string.diag_background_activity_notice)
                        )
                    } else {
                        Tools.openPowerSettings(activity)
                    }
                }
                // False means the app is still subject to battery optimization.
                return false
            }
        }
        return true
    }


    /**
     * Проверяет, включена ли функция получения данных о местоположении через GPS
     * @param shouldRequestPermission true - пользователя переведут в настройки местоположения
     */
    fun checkLocationManager(
        activity: Activity,
        shouldRequestPermission: Boolean = false
    ): Boolean {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Only the GPS provider counts. Location from other providers alone still adds the key.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requiredPermissionList.add("PERMISSIONS_TYPE_GPS")
            if (shouldRequestPermission) {
                // The activity receives the result under request code 5000 when the user returns
                // from location settings.
                activity.startActivityForResult(
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    5000
                )
            }
            return false
        }
        return true
    }

    /**
     * @param shouldRequestPermission true - пользователя переведут в настройки, чтобы он разрешил
     * разрешение
     */
    fun verifyLocationPermissions(
        activity: Activity,
        shouldRequestPermission: Boolean = false
    ): Boolean {
        if (!Tools.isFineLocationPermissionsGranted(activity)) {
            requiredPermissionList.add("PERMISSIONS_TYPE_LOCATION")
            if (shouldRequestPermission) {
                // When the stored preference text equals "1", the app details screen opens so the
                // user can grant the permission by hand. Any other value, including no value,
                // shows the runtime dialog instead.
                if (appPreferences.getText("pref_is_user_was_notified_about_location_permissions") == "1") {
                    activity.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:${activity.packageName}")
                        )
                    )
                    // The toast explaining where to find the setting appears only above Android
                    // 10.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        CustomToast.showMessage(
                            activity,
                            activity.getString(R.string.permission_request_background_location_from_settings)
                        )
                    }
                } else {
                    // The runtime request for fine location uses request code 9003, which the
                    // activity's result handling can tell apart from code 9004.
                    Tools.requestPermissionProcedure(
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        9003
                    )
                }
            }
            return false
        }
        return true
    }

    /**
     * @param shouldRequestPermission true - пользователя переведут в настройки, чтобы он разрешил
     * разрешение
     */
    fun verifyBackgroundLocationPermissions(
        activity: Activity,
        shouldRequestPermission: Boolean = false
    ): Boolean {
        // This check mirrors verifyLocationPermissions and reads the same preference key. It
        // differs only in the permission tested, the key added and request code 9004.
        if (!Tools.isBackgroundLocationPermissionsGranted(activity)) {
            requiredPermissionList.add("PERMISSIONS_TYPE_LOCATION_BACKGROUND")
            if (shouldRequestPermission) {
                if (appPreferences.getText("pref_is_user_was_notified_about_location_permissions") == "1") {
                    activity.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:${activity.packageName}")
                        )
                    )
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        CustomToast.showMessage(
                            activity,
                            activity.getString(R.string.permission_request_background_location_from_settings)
                        )
                    }
                } else {
                    // The permission is given as a literal string rather than a Manifest constant.
                    Tools.requestPermissionProcedure(
                        activity,
                        "android.permission.ACCESS_BACKGROUND_LOCATION",
                        9004
                    )
                }
            }
            return false
        }
        return true
    }

    /**
     * @param shouldRequestPermission - true = пользователю выведут сообщение и он перейдет в
     * миюайный "менеджер разрешений", отдельно от "Настроек телефона"
     */
    fun verifyMiuiPopupOnBackgroundForOfferIntents(
        activity: Activity,
        shouldRequestPermission: Boolean = false
    ): Boolean {
        // On devices without MIUI this check always passes and adds nothing.
        if (!XiaomiTools.isMIUI()) {
            return true
        }
        val optimizationDisabledOrNull = XiaomiTools.isMiuiOptimizationDisabledOrNull()
        val isPopupOnBackgroundModeGranted =
            XiaomiTools.isMiuiPermissionGranted(activity, 10021)
        // The key is added only when the optimization query returns exactly 2 and operation 10021
        // is not granted. Any other value, including null, passes.
        if (optimizationDisabledOrNull != 2 || isPopupOnBackgroundModeGranted) {
            return true
        }
        requiredPermissionList.add("PERMISSIONS_TYPE_POPUP_WINDOWS")
        if (shouldRequestPermission) {
            CustomToast.showMessage(
                activity,
                activity.getString(R.string.permission_miui_popup_windows_at_background_mode)
            )
            // The toast is shown before the MIUI permission manager opens, so the message is
            // visible when the screen appears.
            activity.startActivity(XiaomiTools.getPermissionManagerIntent(activity))
        }
        return false
    }


    fun verifyOverlayPermission(
        activity: Activity,
        shouldRequestPermission: Boolean = false
    ): Boolean {
        // The same three conditions as in getRequiredPermissionList are tested here, so a direct
        // call from requestPermission stays consistent with the listing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Tools.isAndroidGoEdition(activity)
            && !Tools.canDrawOverlays(activity)
        ) {
            requiredPermissionList.add("PERMISSIONS_TYPE_OVERLAY")
            if (shouldRequestPermission) {
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${activity.packageName}")
                )
                // The overlay settings screen is opened for this package, and its result returns
                // under request code 5469.
                activity.startActivityForResult(
                    intent,
                    5469
                )
                // On Android 11 and later, the overlay screen may not open on this app's entry, so
                // the toast names the app to look for.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    CustomToast.showMessage(
                        activity,
                        activity.getString(
                            R.string.diag_window_overlay_find_notice,
                            Tools.getApplicationName(activity)
                        )
                    )
                }
            }
            return false
        }
        return true
    }

    fun verifyAutostartPermission(
        activity: Activity,
        shouldRequestPermission: Boolean = false
    ): Boolean {
        // All three conditions must hold: MIUI or EMUI, MIUI optimization not disabled, and custom
        // permission 10008 not granted. The XiaomiTools queries are also run on EMUI devices.
        if (Tools.isMIUIorEMUI() && !XiaomiTools.isMiuiOptimizationDisabled() && !XiaomiTools.isCustomPermissionGranted(
                activity,
                10008
            )
        ) {
            requiredPermissionList.add("PERMISSIONS_TYPE_AUTOSTART")
            if (shouldRequestPermission) {
                // Opens whatever autostart settings intent Tools provides. No result code is
                // requested.
                activity.startActivity(Tools.getAutoStartSettingsIntent())
            }
            return false
        }
        return true
    }

}
