/*
 * Wrapper for the "data" key, so the JSON shape is data.track; it is lateinit like OrderTrack.
 */
package ru.telribex.driver.data.entity.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderTrackData {
    @Expose
    @SerializedName("data")
    lateinit var trackList: OrderTrack
}
