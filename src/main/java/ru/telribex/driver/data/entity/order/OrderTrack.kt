/*
 * Gson holder for the "track" point list; reading it before it is set throws, because it is
 * lateinit.
 */
package ru.telribex.driver.data.entity.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderTrack {
    @Expose
    @SerializedName("track")
    lateinit var pointList: List<Point>
}
