/*
 * Holds one trip from a trip-list response. SerializedName maps the snake_case JSON keys onto
 * these properties. Every property has a default, so Kotlin gives the class a no-argument
 * constructor. As a result, keys missing from the JSON keep their defaults: empty strings, zero
 * counts and times, null texts or empty address and segment lists.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TripListResult(

    @SerializedName("trip_number")
    @Expose
    val tripNumber: String = "",

    @SerializedName("trip_id")
    @Expose
    val tripId: String = "",

    @SerializedName("status_id")
    @Expose
    val statusId: String = "",

    @Expose
    val type: String? = null,

    @SerializedName("total_count_of_seats")
    @Expose
    val totalCountOfSeats: Int = 0,

    @Expose
    val comment: String? = null,

    @SerializedName("occupied_seats")
    @Expose
    val occupiedSeats: Int = 0,

    @SerializedName("departure_time")
    @Expose
    val departureTime: Long = 0L,

    @SerializedName("city_id")
    @Expose
    val cityId: String? = null,

    @Expose
    val address: List<AddressItem> = listOf(),

    @Expose
    val segments: List<SegmentsItem> = listOf()
)
