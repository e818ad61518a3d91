/*
 * Describes one address as parsed from JSON: city, street, house parts and coordinates as strings,
 * plus optional parking data. Gson writes fields directly, so the properties with private setters
 * are still filled.
 */
package ru.telribex.driver.data.entity.geo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GeoPoint {
    @Expose
    @SerializedName("house")
    var house: String? = null

    @Expose
    @SerializedName("housing")
    var housing: String? = null

    @Expose
    @SerializedName("label")
    var label: String? = null

    @Expose
    @SerializedName("city")
    var city: String? = null

    @Expose
    @SerializedName("city_id")
    var cityId: String? = null

    /**
     * Coordinates are kept as text, so callers must parse them into numbers themselves.
     */
    @Expose
    @SerializedName("lat")
    var lat: String? = null

    @Expose
    @SerializedName("lon")
    var lon: String? = null

    /**
     * parkingId, street and parking cannot be assigned from outside the class, since their setters
     * are private; deserialization still fills them.
     */
    @Expose
    @SerializedName("parking_id")
    var parkingId: Int? = null
        private set

    @Expose
    @SerializedName("street")
    var street: String? = null
        private set

    @Expose
    @SerializedName("parking")
    var parking: String? = null
        private set

    @Expose
    @SerializedName("porch")
    var porch: String? = null

    @Expose
    @SerializedName("apt")
    var apt: String? = null

    override fun toString(): String {
        return "GeoPoint(city=$city, street=$label, lat=$lat, lon=$lon, housing=$housing, house=$house, porch=$porch, apt=$apt, parkingId=$parkingId, parking=$parking)"
    }
}
