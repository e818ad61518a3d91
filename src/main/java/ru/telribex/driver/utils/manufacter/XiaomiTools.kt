package ru.telribex.driver.utils.manufacter

import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.os.Build
import timber.log.Timber

/**
 * MIUI's own permissions (background pop-ups 10021, autostart 10008) live in AppOpsManager under
 * numbers the public API does not name, and only apply while MIUI optimization is on.
 */
object XiaomiTools {

    fun isMIUI(): Boolean = systemProperty("ro.miui.ui.version.name").isNotEmpty()

    /**
     * 0 when this is not MIUI, 1 when MIUI optimization is turned off in the developer options,
     * 2 when it is on (also when the setting was never touched).
     */
    fun isMiuiOptimizationDisabledOrNull(): Int = when {
        !isMIUI() -> 0
        systemProperty("persist.sys.miui_optimization") == "false" -> 1
        else -> 2
    }

    fun isMiuiOptimizationDisabled(): Boolean = isMiuiOptimizationDisabledOrNull() == 1

    /**
     * A permission whose state can't be read counts as granted, so nothing is asked for in vain.
     */
    fun isMiuiPermissionGranted(context: Context, permission: Int): Boolean {
        return try {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val check = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
            )
            check.invoke(appOps, permission, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            Timber.w(e, "MIUI permission %d can't be read", permission)
            true
        }
    }

    fun isCustomPermissionGranted(context: Context, permission: Int): Boolean =
        isMiuiPermissionGranted(context, permission)

    /**
     * The MIUI permission editor opened on this app.
     */
    fun getPermissionManagerIntent(context: Context): Intent =
        Intent("miui.intent.action.APP_PERM_EDITOR")
            .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
            .putExtra("extra_pkgname", context.packageName)

    fun getXiaomiPermissionsIntent(context: Context): Intent = getPermissionManagerIntent(context)

    /**
     * False when the system restricts this app's background work (MIUI's battery saver does it
     * through the same switch).
     */
    fun checkBackgroundControl(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return true
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return !activityManager.isBackgroundRestricted
    }

    internal fun systemProperty(key: String): String {
        return try {
            Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
                .invoke(null, key) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
