package ru.telribex.driver.utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.UUID
import kotlin.math.ceil
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.utils.manufacter.Internal
import ru.telribex.driver.utils.manufacter.XiaomiTools
import ru.telribex.driver.utils.media.FileUtils

object Tools {

    fun generateUUID(): String = UUID.randomUUID().toString()

    /**
     * A bundled voice sound is the raw resource "<name>_<voice language>", e.g. free_order_en.
     */
    fun getVoiceResourceName(name: String, locale: String?): String = "${name}_$locale"

    fun getResourcePath(context: Context, name: String, locale: String): String =
        "android.resource://" + context.packageName + "/" +
            FileUtils.getResourceIdFromStr(context, "raw", getVoiceResourceName(name, locale))

    /**
     * The voice language for an interface language such as "de" or "ru_RU": the same language
     * when there are sounds for it, else English.
     */
    fun setVoiceLanguage(lang: String): String {
        val language = lang.substringBefore("_")
        return if (AppParams.LANG_SOUND.contains(language)) language else "en"
    }

    /**
     * Fine location is asked for together with coarse, as Android 12 and later require.
     */
    fun requestPermissionProcedure(activity: Activity, permission: String, requestCode: Int) {
        val permissions = if (permission == Manifest.permission.ACCESS_FINE_LOCATION)
            arrayOf(permission, Manifest.permission.ACCESS_COARSE_LOCATION) else arrayOf(permission)
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    private fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun isLocationPermissionsGranted(context: Context): Boolean =
        isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
            isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun isFineLocationPermissionsGranted(context: Context): Boolean =
        isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    fun isBackgroundLocationPermissionsGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    /**
     * The system's own description of a permission, or "" when it has none.
     */
    fun getPermissionDescription(context: Context, permission: String): String {
        return try {
            val packageManager = context.packageManager
            packageManager.getPermissionInfo(permission, 0).loadDescription(packageManager)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    fun canDrawOverlays(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    fun isAndroidGoEdition(context: Context): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice

    /**
     * True while the system still applies battery optimization to this app.
     */
    fun isBatteryOptimizationAvailable(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return !powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    fun openPowerSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    }

    fun isMIUIorEMUI(): Boolean =
        XiaomiTools.isMIUI() || XiaomiTools.systemProperty("ro.build.version.emui").isNotEmpty()

    /**
     * The vendor's autostart list: MIUI's security center, else Huawei's system manager.
     */
    fun getAutoStartSettingsIntent(): Intent = Intent().setComponent(
        if (XiaomiTools.isMIUI())
            ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        else
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
    )

    /**
     * False only on MIUI with its optimization on and the background pop-up permission (10021)
     * not granted: then an order offer can't open over other apps.
     */
    fun verifyMiuiPopupOnBackgroundForOfferIntents(context: Context): Boolean =
        !XiaomiTools.isMIUI() || XiaomiTools.isMiuiOptimizationDisabledOrNull() != 2 ||
            XiaomiTools.isMiuiPermissionGranted(context, 10021)

    private fun volumeForPercent(audioManager: AudioManager, streamType: Int, percent: Int): Int =
        ceil(audioManager.getStreamMaxVolume(streamType) * percent / 100.0).toInt()

    /**
     * Whether the stream is at least at the given percentage of its maximum volume.
     */
    fun getMediaVolumeLevelMatches(context: Context, streamType: Int, percent: Int): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.getStreamVolume(streamType) >= volumeForPercent(audioManager, streamType, percent)
    }

    fun setPercentVolumeValue(context: Context, streamType: Int, percent: Int) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(streamType, volumeForPercent(audioManager, streamType, percent), 0)
    }

    /**
     * Turns the screen on for ten seconds, so an incoming order is seen.
     */
    @Suppress("DEPRECATION")
    fun wakeScreen(context: Context) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "driver:wake_screen"
        ).acquire(10_000L)
    }

    fun getApplicationName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getApplicationVersion(context: Context): String = Internal.packageInfo(context)?.versionName ?: ""

    fun isWhatsAppInstalled(context: Context, packageName: String): Boolean =
        Internal.isAppAvailable(context, packageName)

    /**
     * Route points are lettered from A: 0 is "A", 1 is "B".
     */
    fun getAlphabetChar(index: Int): String = ('A' + index % 26).toString()

    /**
     * The card's payment system by its first digits, as the card list shows its logo.
     */
    @JvmStatic
    fun getCardType(cardNumber: String): String = when {
        cardNumber.startsWith("4") -> "Visa"
        cardNumber.startsWith("220") -> "Mir"
        cardNumber.take(2) in listOf("51", "52", "53", "54", "55") -> "MasterCard"
        cardNumber.take(2) in listOf("34", "37") -> "American Express"
        cardNumber.startsWith("6011") -> "Discover"
        else -> ""
    }

    @JvmStatic
    fun getLastDigitsOfCardNumber(cardNumber: String): String = cardNumber.takeLast(4)

    /**
     * The spoken currency word for an amount, in the Russian plural: type 1 the currency itself,
     * type 2 its hundredth part, e.g. 21 рубль, 3 рубля, 11 копеек. An unknown currency is said
     * by its code, and its hundredth part not at all.
     */
    fun getCurrencyEnding(amount: String, type: Int, currency: String?): String {
        val words = when (currency) {
            "RUB" -> if (type == 1) listOf("рубль", "рубля", "рублей") else listOf("копейка", "копейки", "копеек")
            "USD" -> if (type == 1) listOf("доллар", "доллара", "долларов") else listOf("цент", "цента", "центов")
            "EUR" -> if (type == 1) listOf("евро", "евро", "евро") else listOf("цент", "цента", "центов")
            else -> return if (type == 1) currency ?: "" else ""
        }
        val number = amount.trim().toLongOrNull() ?: 0L
        return when {
            number % 100 in 11..14 -> words[2]
            number % 10 == 1L -> words[0]
            number % 10 in 2..4 -> words[1]
            else -> words[2]
        }
    }
}
