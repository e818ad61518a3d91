/*
 * Persists one trip address in the TripAddress table through ActiveAndroid, covering location
 * parts, coordinates, contact details and arrival and departure times, all held as strings that
 * default to empty. Equality and hashing look only at street and the two coordinates, so addresses
 * that differ only in apartment, label or point id count as the same place in sets and maps.
 */
package ru.telribex.driver.data.entity.trip

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "TripAddress")
class TripAddress : Model {

    @Column(name = "label")
    var label: String = ""

    @Column(name = "point_id")
    var pointId: String = ""

    @Column(name = "trip_id")
    var tripId: String = ""

    @Column(name = "cityId")
    var cityId: String = ""

    @Column(name = "city")
    var city: String = ""

    @Column(name = "street")
    var street: String = ""

    @Column(name = "housing")
    var housing: String = ""

    @Column(name = "house")
    var house: String = ""

    @Column(name = "porch")
    var porch: String = ""

    @Column(name = "apt")
    var apt: String = ""

    @Column(name = "lat")
    var lat: String = ""

    @Column(name = "lon")
    var lon: String = ""

    @Column(name = "comment")
    var comment: String = ""

    @Column(name = "arrival_time")
    var arrivalTime: String = ""

    @Column(name = "departure_time")
    var departureTime: String = ""

    @Column(name = "phone")
    var phone: String = ""

    @Column(name = "intercom")
    var intercom: String = ""

    @Column(name = "floor")
    var floor: String = ""

    /**
     * ActiveAndroid builds instances from stored rows through this no-argument constructor.
     */
    constructor() : super()

    /**
     * Turns every null argument into an empty string so the fields stay non-null; label, pointId,
     * tripId, house, housing, comment and the times are not set here and stay empty.
     */
    constructor(cityId: String?, city: String?, street: String?, lat: String?, lon: String?, apt : String?, floor : String?, intercom : String?, phone : String?, porch : String?) : this() {
        this.cityId = cityId ?: ""
        this.city = city ?: ""
        this.street = street ?: ""
        this.lat = lat ?: ""
        this.lon = lon ?: ""
        this.apt = apt ?: ""
        this.floor = floor ?: ""
        this.intercom = intercom ?: ""
        this.phone = phone ?: ""
        this.porch = porch ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TripAddress

        if (street != other.street) return false
        // Coordinates compare as text, so "55.7" and "55.70" make two addresses unequal even
        // though the numbers match.
        if (lat != other.lat) return false
        if (lon != other.lon) return false

        return true
    }

    /**
     * Combines the same three fields as equals with a factor of 31, so equal addresses always get
     * equal hash codes.
     */
    override fun hashCode(): Int {
        var result = street.hashCode()
        result = 31 * result + lat.hashCode()
        result = 31 * result + lon.hashCode()
        return result
    }

    override fun toString(): String {
        return "TripAddress(label='$label', pointId='$pointId', tripId='$tripId', cityId='$cityId', city='$city', street='$street', housing='$housing', house='$house', porch='$porch', apt='$apt', lat='$lat', lon='$lon', comment='$comment', arrivalTime='$arrivalTime', departureTime='$departureTime', phone='$phone', intercom='$intercom', floor='$floor')"
    }


}
