/*
 * Opens the system app-details settings page for this package, addressed by a "package:" URI, so
 * permissions can be changed there.
 */
package ru.telribex.driver.screen.workshiftscreen

import android.content.Intent
import android.net.Uri
import android.provider.Settings

//переход к настройкам приложения из разрешений
internal class OpenAppSettingsAction(private val activity: WorkShiftActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
    }
}
