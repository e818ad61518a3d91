/*
 * Works out which parking polygon the driver's location falls in and writes its type into
 * intentOrder as "polygon_gps". Parkings are read from the local ActiveAndroid table one priority
 * at a time, and each polygon is tested with PolyUtil. The result is then handed to the taximeter,
 * which advances a step when it is active.
 */
package ru.telribex.driver.data.services

import android.location.Location
import com.activeandroid.query.Select
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.PolyUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import ru.telribex.driver.App
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.utils.ext.getLocation

/**
 * The intentOrder extras must already hold "polygon_gps" (the search relies on the value
 * "unknown"). Missing extras throw a NullPointerException, which is caught below.
 */
internal suspend fun MainService.updateCurrentParking(location: Location) {
    try {
        curPoint = location.getLocation()
        var found = false
        var p: Int = 3
        // Priorities 3, 1, 0 are checked in turn; priority 2 is skipped
        while (true) {
            if (p != 2) {
                val parkingList = Select().from(Parking::class.java)
                    .where("parkingPriority = ?", p).execute<Parking>()

                for (parking in parkingList) {
                    // Only the first ring of the GeoJSON-style "coordinates" array is used.
                    val coords = JSONObject(parking.polygon).getJSONArray("coordinates")
                        .getJSONArray(0)
                    // Polygon points are stored as [longitude, latitude]
                    val path = ArrayList<LatLng>()
                    for (i in 0 until coords.length()) {
                        val point = coords.getJSONArray(i)
                        path.add(LatLng(point.getDouble(1), point.getDouble(0)))
                    }
                    if (PolyUtil.containsLocation(curPoint, path, false)) {
                        found = true
                        // A match on "basePolygon" is reported as "city".
                        if (parking.parkingType == "basePolygon") {
                            parking.parkingType = "city"
                        }
                        intentOrder.putExtra("polygon_gps", parking.parkingType)
                        break
                    }
                    // The search goes on to the next parking only while the stored value is still
                    // "unknown".
                    if (intentOrder.extras!!["polygon_gps"] != "unknown") break
                }

                // Stops the priority loop once a match is found or a value other than "unknown" is
                // set.
                if (found || intentOrder.extras!!["polygon_gps"] != "unknown") break
            }
            if (p == 0) break
            p--
        }
        // For example, with no polygon matching at priorities 3, 1 and 0, "unknown" remains and
        // becomes "outCity".
        if (intentOrder.extras!!["polygon_gps"] == "unknown") {
            intentOrder.putExtra("polygon_gps", "outCity")
        }
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance()
            .log("Error thrown on current parking checking: ${e.message}")
        FirebaseCrashlytics.getInstance().recordException(e)
        e.printStackTrace()
    }
    // Runs even after a caught exception, passing whatever value intentOrder holds.
    taximeter.setPosition(intentOrder)
    if(App.isTaximeterActive) {
        // nextStep is switched onto the main thread.
        withContext(Dispatchers.Main) {  taximeter.nextStep() }
    }
}
