/*
 * Gson-mapped pickup point of an order. Address parts, contact and code fields arrive as nullable
 * strings, and the coordinates stay as text until `location` turns them into a LatLng on demand.
 */
package ru.telribex.driver.data.entity.order.list

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderFrom {
    @SerializedName("city_id")
    @Expose
    val cityId: String? = null

    @SerializedName("city")
    @Expose
    val city: String? = null

    @SerializedName("street")
    @Expose
    val street: String? = null

    @SerializedName("house")
    @Expose
    val house: String? = null

    @SerializedName("lat")
    @Expose
    val lat: String? = null

    @SerializedName("lon")
    @Expose
    val lon: String? = null

    @SerializedName("porch")
    @Expose
    val porch: String? = null

    @SerializedName("parking")
    @Expose
    val parking: String? = null

    @SerializedName("housing")
    @Expose
    val housing: String? = null

    @SerializedName("apt")
    @Expose
    val apt: String? = null

    @SerializedName("comment")
    @Expose
    val comment: String? = null

    @SerializedName("phone")
    @Expose
    val phone: String? = null

    @SerializedName("confirmation_code")
    @Expose
    val confirmationCode: String? = null

    @SerializedName("parking_id")
    @Expose
    val parkingId: Int? = null

    /**
     * True when both coordinate strings are present. An empty or non-numeric value still counts as
     * present here.
     */
    val isLocationExist get() = (lat != null && lon != null)

    val location: LatLng? get() = if (isLocationExist) LatLng(lat!!.toDouble(), lon!!.toDouble()) else null
}
