/*
 * Opens a route in an external navigation app chosen by number, and builds a Yandex static-map
 * image URL for a route. intentToNavigator dispatches to one builder per app. Each builder encodes
 * the driver position and the address points into that app's URI scheme. When no activity can
 * handle that URI, the builder sends the user to the app's store page instead, either through a
 * PackageManager query before launching or by catching ActivityNotFoundException. yandexStaticMap
 * and getGoogleStaticMapsKey stand alone and share no state beyond reading App.workerLocation.
 */
package ru.telribex.driver.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri

import com.google.android.gms.maps.model.LatLng
import com.mapswithme.maps.api.MWMPoint
import com.mapswithme.maps.api.MapsWithMeApi

import kotlin.jvm.JvmStatic

import ru.telribex.driver.App
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.RoutePoint
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity

import timber.log.Timber

object MapHelper {
    /**
     * Selects the marker style in yandexStaticMap: this value gives pm2dgl markers, and any other
     * value gives flag markers.
     */
    const val POINT_TYPE_DEFAULT = 1
    const val POINT_TYPE_FLAG = 2

    // 0 - Yandex Maps, 1 - Yandex Navigator, 2 - Waze, 3 - Maps.me, 4 - 2GIS, otherwise Google Maps
    @JvmStatic
    fun intentToNavigator(context: Context, mapType: Int, driver: LatLng, addressList: List<Point>) {
        when (mapType) {
            0 -> showYandexMaps(context, driver, addressList)
            1 -> showYandexNavi(context, driver, addressList)
            2 -> showWaze(context, driver, addressList)
            3 -> showMapsMe(context, driver, addressList)
            4 -> show2gis(context, driver, addressList)
            else -> showGoogleMaps(context, driver, addressList)
        }
    }

    private fun showYandexMaps(context: Context, driver: LatLng, addressList: List<Point>) {
        val sb = StringBuilder()
        // The rtext value is the driver position followed by every address, joined by tildes with
        // no trailing separator; for example, two stops give
        // rtext=55.75,37.61~55.80,37.50~55.90,37.40.
        sb.append("yandexmaps://maps.yandex.ru/?rtext=")
        sb.append(driver.latitude)
        sb.append(",")
        sb.append(driver.longitude)
        sb.append("~")
        for ((i, point) in addressList.withIndex()) {

            if (i < addressList.size - 1) {
                sb.append(point.lat)
                sb.append(",")
                sb.append(point.lon)
                sb.append("~")
            } else {
                sb.append(point.lat)
                sb.append(",")
                sb.append(point.lon)
            }
        }

        val url = sb.toString()
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val packageManager = context.packageManager
        // An empty result means nothing on the device handles the yandexmaps scheme, so the intent
        // is replaced by the Play Store page for the app.
        val activities = packageManager.queryIntentActivities(intent, 0)
        val isIntentSafe = activities.size > 0
        if (!isIntentSafe) {
            intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=ru.yandex.yandexmaps")
        }
        context.startActivity(intent)
    }

    private fun showYandexNavi(context: Context, driver: LatLng, addressList: List<Point>) {
        var displayIntent: Intent
        // Querying the navigator's own action inside its own package checks that this specific app
        // is installed before any URI is built.
        val checkIntent = Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP")
        checkIntent.setPackage("ru.yandex.yandexnavi")
        val packageManager = context.packageManager
        val yandexNavi = packageManager.queryIntentActivities(checkIntent, 0)
        if (yandexNavi.isEmpty()) {
            displayIntent = Intent(Intent.ACTION_VIEW)
            displayIntent.data = Uri.parse("market://details?id=ru.yandex.yandexnavi")
        } else {
            val sb = StringBuilder()
            sb.append("yandexnavi://build_route_on_map?lat_from=")
            sb.append(driver.latitude)
            sb.append("&lon_from=")
            sb.append(driver.longitude)
            sb.append("&")
            // Every point but the last becomes a numbered intermediate stop and the last becomes
            // the destination; with three points the query holds lat_via_0, lat_via_1 and then
            // lat_to and lon_to.
            for ((i, point) in addressList.withIndex()) {
                if (i < addressList.size - 1) {
                    sb.append("lat_via_")
                    sb.append(i)
                    sb.append("=")
                    sb.append(point.lat)
                    sb.append("&lon_via_")
                    sb.append(i)
                    sb.append("=")
                    sb.append(point.lon)
                    sb.append("&")
                } else {
                    sb.append("lat_to")
                    sb.append("=")
                    sb.append(point.lat)
                    sb.append("&lon_to")
                    sb.append("=")
                    sb.append(point.lon)
                }
            }
            displayIntent = Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()))
        }
        // If no handler exists for the chosen intent, including the market link, the exception is
        // caught here and only its stack trace is printed.
        try {
            context.startActivity(displayIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun showWaze(context: Context, driver: LatLng, addressList: List<Point>) {
        try {
            var url = ""
            // Only the first address is navigated to; an empty list makes addressList[0] throw,
            // and the inner catch falls back to the driver position.
            try {
                url = "waze://?ll=" + addressList[0].lat + "," + addressList[0].lon + "&navigate=yes"
            } catch (e: Exception) {
                url = "waze://?ll=" + driver.latitude + "," + driver.longitude + "&navigate=yes"
            }
            // If Waze is not installed, the outer catch opens its store page instead.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ex: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.waze")
                )
            )
        }
    }

    private fun show2gis(context: Context, driver: LatLng, addressList: List<Point>) {
        val url = "dgis://2gis.ru/routeSearch/rsType/car/to/" + driver.latitude + "," + driver.longitude
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        val packageManager = context.packageManager
        // The same resolution check as for Yandex Maps, falling back to the 2GIS store page.
        val activities = packageManager.queryIntentActivities(intent, 0)
        val isIntentSafe = activities.size > 0
        if (!isIntentSafe) {
            intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=ru.dublgis.dgismobile")
        }
        context.startActivity(intent)
    }

    private fun showGoogleMaps(context: Context, driver: LatLng, addressList: List<Point>) {
        val sb = StringBuilder()
        // Each coordinate becomes one path segment of the directions URL, starting from the
        // driver, for example /dir/55.75,37.61/55.80,37.50.
        sb.append("https://www.google.com/maps/dir/")
        sb.append(driver.latitude)
        sb.append(",")
        sb.append(driver.longitude)
        sb.append("/")
        for ((i, point) in addressList.withIndex()) {
            if (i < addressList.size - 1) {
                sb.append(point.lat)
                sb.append(",")
                sb.append(point.lon)
                sb.append("/")
            } else {
                sb.append(point.lat)
                sb.append(",")
                sb.append(point.lon)
            }
        }
        val url = sb.toString()
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Pinning the package makes the query below return nothing when the Google Maps app is
        // absent, so the https URL is not opened in a browser and the store page is shown instead.
        intent.setPackage("com.google.android.apps.maps")
        val packageManager = context.packageManager
        val activities: List<ResolveInfo?> = packageManager.queryIntentActivities(intent, 0)
        val isIntentSafe = activities.size > 0
        if (!isIntentSafe) {
            intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=com.google.android.apps.maps")
        }
        context.startActivity(intent)
    }

    fun showMapsMe(context: Context, driver: LatLng, addressList: List<Point>) {

        // The Maps.me API call needs an Activity, so any other context only logs an error. Only
        // the first address is shown, as a single point with empty titles.
        if (context is Activity) {
            if (MapsWithMeApi.isMapsWithMeInstalled(context)) {
                Intent(context, WorkShiftActivity::class.java).putExtra("from-maps-with-me", true)
                MapsWithMeApi.showPointsOnMap(
                    context,
                    "",
                    MWMPoint(
                        addressList[0].lat!!.toDouble(),
                        addressList[0].lon!!.toDouble(),
                        ""
                    )
                )
            } else {
                val uri = Uri.parse("market://details?id=com.mapswithme.maps.pro")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                try {
                    context.startActivity(goToMarket)
                } catch (ex: ActivityNotFoundException) {
                    ex.printStackTrace()
                }
            }
        } else {
            Timber.e("Context is not activity")
        }
    }

    fun yandexStaticMap(route: List<RoutePoint>?, driverPoint: LatLng?, addressList: List<Point>, pointType: Int): String {
        val pointPostfix = if (pointType == POINT_TYPE_DEFAULT) "pm2dgl" else "flag"
        val sb = StringBuilder()
        // The image size is fixed at 410 by 450.
        sb.append("https://static-maps.yandex.ru/1.x/?l=map&size=410,450&")
        if (!route.isNullOrEmpty()) {
            // A route of two or more points is drawn as a polyline 4 pixels wide in colour 009245,
            // while a single point is written as a point marker instead. Coordinates are written
            // longitude first.
            sb.append(if (route.size > 1) "pl=w:4,c:009245," else "pt=")
            // Long routes are thinned to keep the URL short: 250 points give step 5 and keep
            // indices 0, 5, ..., 245, which is 50 points, while 101 points give step 2 and keep
            // 51.
            val step = if (route.size > 100) route.size / 50 else 1
            for ((i, p) in route.withIndex()) {
                if (i % step == 0) {
                    sb.append(p.lon)
                    sb.append(",")
                    sb.append(p.lat)
                    sb.append(",")
                }
            }
            // Drops the comma left after the last coordinate before the parameter is closed with
            // an ampersand.
            sb.deleteCharAt(sb.length - 1)
            sb.append("&")
        }
        // An explicit driver point takes precedence over App.workerLocation; if both are null, no
        // driver marker is written.
        val location: LatLng? = if (driverPoint != null) LatLng(driverPoint.latitude, driverPoint.longitude) else App.workerLocation
        if (location != null) {
            sb.append("pt=")
            sb.append(location.longitude)
            sb.append(",")
            sb.append(location.latitude)
            sb.append(",ya_ru")
        }
        val markersStart = sb.length
        // A non-null route, even an empty one, gives one numbered marker per address, such as
        // pm2dgl1 and pm2dgl2. A null route gives a single unnumbered marker for the first address
        // only.
        if (route != null) {
            for ((i, point) in addressList.withIndex()) {
                val count = i + 1
                sb.append(",$pointPostfix")
                sb.append(count)
                sb.append("~")
                sb.append(point.lon)
                sb.append(",")
                sb.append(point.lat)
                sb.append(",$pointPostfix")
                sb.append(count)
            }
        } else {
            val point = addressList[0]
            sb.append(",$pointPostfix~")
            sb.append(point.lon)
            sb.append(",")
            sb.append(point.lat)
            sb.append(",$pointPostfix")
        }
        // Without a driver marker, the address markers open their own pt parameter.
        if (location == null) {
            // Each marker chunk starts with a comma that continues the driver's pt list, so the
            // text up to the first tilde is swapped out; for example ",pm2dgl1~37.5,55.8,pm2dgl1"
            // becomes "pt=37.5,55.8,pm2dgl1".
            val firstTilde = sb.indexOf("~", markersStart)
            if (firstTilde >= 0) sb.replace(markersStart, firstTilde + 1, "pt=")
        }
        // The trailing layer parameter adds the traffic layer to the map.
        sb.append("&l=map,trf")
        return sb.toString()
    }

    /**
     * Reads the Maps API key from the application meta-data in the manifest; null is returned when
     * this package cannot be found.
     */
    fun getGoogleStaticMapsKey(context: Context): String? {
        var appInfo: ApplicationInfo? = null
        try {
            appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return if (appInfo != null) appInfo.metaData.getString("com.google.android.maps.v2.API_KEY") else null
    }
}
