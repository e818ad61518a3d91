/*
 * Holds one client's booking record on a trip as Gson parses it from JSON. Each property maps to a
 * snake_case key through @SerializedName, except comment and id, which use their own names. Every
 * property is nullable and defaults to null, so a key missing from the response leaves its
 * property null.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor that Gson can
 * call before filling fields. clientPassengerId is typed Any?, so Gson keeps its raw JSON shape: a
 * number arrives as Double and a string as String.
 */
data class TripClientCompletedResult(
        @Expose
        @SerializedName("client_passenger_id")
        val clientPassengerId: Any? = null,
        @Expose
        @SerializedName("trip_id")
        val tripId: Int? = null,
        @Expose
        @SerializedName("is_active")
        val isActive: Int? = null,
        @Expose
        @SerializedName("trip_tariff_id")
        val tripTariffId: Int? = null,
        @Expose
        @SerializedName("count_of_reserved_seats")
        val countOfReservedSeats: Int? = null,
        @Expose
        @SerializedName("payment_status")
        val paymentStatus: String? = null,
        @Expose
        @SerializedName("created_at")
        val createdAt: Int? = null,
        @Expose
        @SerializedName("created_by")
        val createdBy: String? = null,
        @Expose
        @SerializedName("cargo_status")
        val cargoStatus: Int? = null,
        @Expose
        @SerializedName("client_id")
        val clientId: Int? = null,
        @Expose
        @SerializedName("updated_at")
        val updatedAt: Int? = null,
        @Expose
        @SerializedName("updated_by")
        val updatedBy: String? = null,
        @Expose
        @SerializedName("payment")
        val payment: String? = null,
        @Expose
        @SerializedName("updated_by_id")
        val updatedById: Int? = null,
        @Expose
        val comment: String? = null,
        @Expose
        val id: Int? = null,
        @Expose
        @SerializedName("created_by_id")
        val createdById: Int? = null,
        @Expose
        @SerializedName("segment_id")
        val segmentId: Int? = null)
