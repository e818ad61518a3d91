/*
 * Holds one segment of a trip between a start point and an end point, with its cost, busy seat
 * count and the tariffs that apply to it; GetTripResult carries a list of these.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only the segment id, the start point id and the seat count have non-null defaults; the end
 * point, both labels and the cost stay null when absent.
 */
data class SegmentsItem(
        @SerializedName("segment_id") @Expose val segmentId: String = "",
        @SerializedName("start_point_id") @Expose val startPointId: String = "",
        @SerializedName("end_point_id") @Expose val endPointId: String? = null,
        @SerializedName("end_point_label") @Expose val endPointLabel: String? = null,
        @Expose val cost: String? = null,
        @SerializedName("number_of_busy_seats") @Expose val numberOfBusySeats: Int = 0,
        @SerializedName("start_point_label") @Expose val startPointLabel: String? = null,
        @Expose val tariffs: List<TripTariffItem> = emptyList()
) {
    // Tariffs are left out of the string form
    override fun toString(): String {
        // Fields print in an order different from the constructor's, and a null field prints as
        // null.
        return "SegmentsItem(endPointLabel=" + endPointLabel + ", cost=" + cost + ", endPointId=" + endPointId +
                ", startPointLabel=" + startPointLabel + ", numberOfBusySeats=" + numberOfBusySeats +
                ", startPointId=" + startPointId + ", segmentId=" + segmentId + ")"
    }
}
