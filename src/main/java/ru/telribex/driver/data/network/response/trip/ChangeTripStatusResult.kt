/*
 * Gson-mapped result of a trip status change, carrying the trip's number and identifier as Long
 * values.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChangeTripStatusResult(
    @Expose
    @SerializedName("trip_number")
    val tripNumber: Long = 0,

    @Expose
    @SerializedName("trip_id")
    val tripId: Long = 0,
)
