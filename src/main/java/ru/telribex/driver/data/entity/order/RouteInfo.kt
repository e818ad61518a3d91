/*
 * Gson target for an object whose "route" array becomes a list of RoutePoint. The list stays empty
 * when the key is missing.
 */
package ru.telribex.driver.data.entity.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RouteInfo {

    @SerializedName("route")
    @Expose
    val route: List<RoutePoint> = emptyList()

    override fun toString(): String {
        return "RouteInfo(route=$route)"
    }

}
