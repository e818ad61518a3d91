/*
 * Result of adding a passenger, carrying client and trip ids. Each id defaults to 0, so a zero id
 * means no value was supplied.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddPassengerResult(
        @Expose
        @SerializedName("client_id")
        val clientId: Int = 0,
        @Expose
        @SerializedName("trip_id")
        val tripId: Int = 0
) {


}
