/*
 * Describes one trip as the server returns it, decoded by Gson. JSON snake_case keys map to
 * camelCase properties through SerializedName. Addresses, segments, clients and options arrive as
 * nested lists of their own item types, next to seat counts and times.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Gson can use it,
 * which leaves any key missing from the JSON at its default: an empty list, a zero count or time,
 * or type "1".
 */
data class GetTripResult(
        @SerializedName("trip_id") @Expose val tripId: String = "",
        @Expose val address: List<AddressItem> = emptyList(),
        @SerializedName("total_count_of_seats") @Expose val totalCountOfSeats: Int = 0,
        @SerializedName("occupied_seats") @Expose val occupiedSeats: Int = 0,
        @SerializedName("finish_time") @Expose val finishTime: Long = 0,
        @Expose val segments: List<SegmentsItem> = emptyList(),
        @Expose val clients: List<ClientItem> = emptyList(),
        @SerializedName("trip_number") @Expose val tripNumber: String = "",
        @SerializedName("status_id") @Expose val statusId: String = "",
        @SerializedName("worker_rating") @Expose val workerRating: String? = null,
        @SerializedName("comment") @Expose val comment: String? = null,
        @Expose val type: String = "1",
        @Expose val completed: String? = null,
        @Expose val options: List<TripOptionsItem> = emptyList(),
        @SerializedName("status_time") @Expose val statusTime: Long = 0,
        @SerializedName("departure_time") @Expose val departureTime: Long = 0,
        @SerializedName("city_id") @Expose val cityId: String = ""
)
