/*
 * Gson model of one worker entry. Coordinates, status and degree arrive as strings, each null by
 * default, so any numeric use of them needs parsing and a null check first.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WorkersResult(
    @Expose @SerializedName("car_lat") val carLat: String? = null,
    @Expose @SerializedName("car_lon") val carLon: String? = null,
    @Expose @SerializedName("status") val status: String? = null,
    @Expose @SerializedName("degree") val degree: String? = null
)
