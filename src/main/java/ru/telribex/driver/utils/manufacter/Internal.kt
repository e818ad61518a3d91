/*
 * Package-manager lookups for installed apps, activities matching an intent, this app's own
 * package info and version code, and a store link. Lookups that can throw NameNotFoundException
 * report it as false, null or 0 instead.
 */
package ru.telribex.driver.utils.manufacter

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat

object Internal {

    fun resolveActivityList(context: Context, intent: Intent): List<ResolveInfo> =
        context.packageManager.queryIntentActivities(intent, 0)

    fun isAppAvailable(context: Context, packageName: String): Boolean {
        return try {
            // Only whether the lookup throws matters; the returned info is discarded.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun getMarketIntent(packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))

    fun packageInfo(context: Context): PackageInfo? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * getLongVersionCode also folds in the major version part on newer Android; the result is 0
     * when the package info can't be read.
     */
    fun versionCode(context: Context): Long = packageInfo(context)?.let { PackageInfoCompat.getLongVersionCode(it) } ?: 0L
}
