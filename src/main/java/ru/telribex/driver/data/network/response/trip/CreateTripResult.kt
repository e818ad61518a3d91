/*
 * Gson-mapped trip number and identifier, held as Int; a missing key leaves it at zero.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreateTripResult(
    @Expose
    @SerializedName("trip_number")
    val tripNumber : Int = 0,

    @Expose
    @SerializedName("trip_id")
    val tripId : Int = 0,
)
