/*
 * Latitude/longitude pair; polygon lives outside the primary constructor, so equals, hashCode and
 * copy ignore it, and copy resets it to unknown.
 */
package ru.telribex.driver.data.entity.order

data class CoordinatesPoint(
    val lat: Double = 0.0,
    val lon: Double = 0.0
) {
    var polygon: String? = "unknown"

    constructor(lat: Double, lon: Double, polygon: String) : this(lat, lon) {
        this.polygon = polygon
    }

    override fun toString(): String {
        return "CoordinatesPoint($lat,$lon)"
    }

}
