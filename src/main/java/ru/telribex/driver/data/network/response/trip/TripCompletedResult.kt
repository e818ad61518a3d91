/*
 * Describes one trip record as Gson reads it from a JSON response, with one property per key and
 * no logic of its own. Every property carries @Expose, so it is kept even when Gson is set to skip
 * fields without that annotation. @SerializedName maps the snake_case keys, while type, completed
 * and comment match their keys by property name.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a null default, so Kotlin emits a no-argument constructor; Gson can build
 * the object through it, and any key missing from the JSON stays null. The Any? properties take
 * whatever JSON shape arrives, such as a string, a map or a list. A number landing in one of them
 * comes back as a Double, so callers must check its type before use.
 */
data class TripCompletedResult(
        @SerializedName("tenant_id")
        @Expose
        val tenantId: Int? = null,
        @SerializedName("predv_distance")
        @Expose
        val predvDistance: String? = null,
        @SerializedName("created_at")
        @Expose
        val createdAt: Int? = null,
        @Expose
        val type: Int? = null,
        @SerializedName("comment_for_dispatcher")
        @Expose
        val commentForDispatcher: Any? = null,
        @SerializedName("trip_number")
        @Expose
        val tripNumber: Int? = null,
        @SerializedName("status_id")
        @Expose
        val statusId: Int? = null,
        @SerializedName("updated_at")
        @Expose
        val updatedAt: Int? = null,
        @SerializedName("summary_distance")
        @Expose
        val summaryDistance: Any? = null,
        @SerializedName("status_time")
        @Expose
        val statusTime: Int? = null,
        @SerializedName("car_id")
        @Expose
        val carId: Int? = null,
        @SerializedName("departure_time")
        @Expose
        val departureTime: Int? = null,
        @SerializedName("trip_id")
        @Expose
        val tripId: Int? = null,
        @SerializedName("is_active")
        @Expose
        val isActive: Int? = null,
        @SerializedName("time_offset")
        @Expose
        val timeOffset: Int? = null,
        @SerializedName("total_count_of_seats")
        @Expose
        val totalCountOfSeats: Int? = null,
        @Expose
        val completed: Int? = null,
        @SerializedName("created_by")
        @Expose
        val createdBy: String? = null,
        @SerializedName("finish_time")
        @Expose
        val finishTime: Any? = null,
        @SerializedName("worker_id")
        @Expose
        val workerId: Int? = null,
        @SerializedName("updated_by")
        @Expose
        val updatedBy: String? = null,
        @SerializedName("summary_time")
        @Expose
        val summaryTime: Any? = null,
        @Expose
        val comment: String? = null,
        @SerializedName("predv_time")
        @Expose
        val predvTime: Int? = null,
        @SerializedName("updated_by_id")
        @Expose
        val updatedById: Int? = null,
        @SerializedName("created_by_id")
        @Expose
        val createdById: Int? = null,
        @SerializedName("currency_id")
        @Expose
        val currencyId: Int? = null,
        @SerializedName("city_id")
        @Expose
        val cityId: Int? = null,
        @SerializedName("position_id")
        @Expose
        val positionId: Int? = null)
