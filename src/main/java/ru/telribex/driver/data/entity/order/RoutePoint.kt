/*
 * Holds a route point's coordinates as Gson reads them from lat and lon, each 0.0 when absent, and
 * turns them into a new map LatLng on every read of location.
 */
package ru.telribex.driver.data.entity.order

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One vertex of the order's route line.
 */
class RoutePoint {

    @SerializedName("lat")
    @Expose
    var lat: Double = 0.0

    @SerializedName("lon")
    @Expose
    var lon: Double = 0.0

    val location: LatLng
        get() = LatLng(lat, lon)

    override fun toString(): String {
        return "RoutePoint(lat=$lat, lon=$lon)"
    }
}
