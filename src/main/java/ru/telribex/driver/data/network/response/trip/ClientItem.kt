/*
 * Holds one client's booking on a trip as Gson reads it from JSON, mapping snake_case keys such as
 * count_of_reserved_seats onto camelCase properties. Identifiers, seat count and payment fields
 * are strings, while name parts, birth, the done flag and tariff may be null.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson uses.
 * Any key missing from the JSON keeps its default; for example, a missing seat count stays "0".
 */
data class ClientItem(

    @Expose
    @SerializedName("trip_id")
    val tripId: String = "",

    @Expose
    @SerializedName("client_id")
    val clientId: String = "",

    @Expose
    @SerializedName("segment_id")
    val segmentId: String = "",

    @Expose
    @SerializedName("count_of_reserved_seats")
    val numberOfBusySeats: String = "0",

    @Expose
    val payment: String = "",

    @Expose
    @SerializedName("payment_status")
    val paymentStatus: String = "",

    @Expose
    val phone: String = "",

    @Expose
    val price: String? = null,

    @Expose
    val name: String? = "",

    @Expose
    @SerializedName("second_name")
    val secondName: String? = "",

    @SerializedName("last_name")
    @Expose
    val lastName: String? = "",

    @Expose
    val birth: String? = null,

    @SerializedName("done")
    @Expose
    val isDone: Int? = null,

    @SerializedName("cargo_status")
    @Expose
    val cargoStatus: String? = null,

    @Expose
    val comment: String? = null,

    @Expose
    val tariff: TripTariffItem? = null,
) {
    // Price, cargo status, comment and tariff are left out of the text form
    override fun toString(): String {
        return "ClientItem(tripId='$tripId', clientId='$clientId', segmentId='$segmentId'" +
            ", numberOfBusySeats='$numberOfBusySeats', payment='$payment', paymentStatus='" +
            "$paymentStatus', phone='$phone', name=$name, secondName=$secondName" +
            ", lastName=$lastName, birth=$birth, isDone=$isDone)"
    }
}
