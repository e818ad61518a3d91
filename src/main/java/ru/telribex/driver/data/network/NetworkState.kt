/*
 * Reports whether the device's active network is connected, through the deprecated NetworkInfo
 * API; having no active network counts as not connected.
 */
package ru.telribex.driver.data.network

import android.content.Context
import android.net.ConnectivityManager

object NetworkState {

    @Suppress("DEPRECATION")
    fun isConnectedToInternet(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
