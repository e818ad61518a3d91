/*
 * Gson model of one trip route point: address parts, coordinates, label, comment, timing and city,
 * each held as optional text. The point id defaults to an empty string rather than null. Every
 * parameter has a default, so Kotlin also generates a no-argument constructor. As a data class it
 * supports value equality and copy.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddressItem(
    @Expose
    @SerializedName("point_id")
    val pointId: String = "",
    @Expose
    val apt: String? = null,
    @Expose
    val city: String? = null,
    @Expose
    val housing: String? = null,
    @Expose
    val street: String? = null,
    @Expose
    val porch: String? = null,
    @Expose
    val lon: String? = null,
    @Expose
    val comment: String? = null,
    @Expose
    val label: String? = null,
    @Expose
    val house: String? = null,
    @Expose
    val lat: String? = null,
    @Expose
    @SerializedName("arrival_time")
    val arrivalTime: String? = null,
    @Expose
    @SerializedName("departure_time")
    val departureTime: String? = null,
    @Expose
    @SerializedName("city_id")
    val cityId: String? = null
){

}
