/*
 * Holds a shape record made of a type label, untyped properties and a geometry that can be
 * replaced.
 */
package ru.telribex.driver.data.entity.workshift.parking

import com.google.gson.annotations.Expose

data class ParkingPolygone (
    @Expose
    val type: String? = null,

    @Expose
    val properties: Any? = null,

    @Expose
    var geometry: PolygoneGeometry
)
