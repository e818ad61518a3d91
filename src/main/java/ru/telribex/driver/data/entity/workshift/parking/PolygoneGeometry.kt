/*
 * Stores a geometry type label and its coordinates as Double values nested three lists deep.
 */
package ru.telribex.driver.data.entity.workshift.parking

import com.google.gson.annotations.Expose

data class PolygoneGeometry (
    @Expose
    var type: String? = null,

    @Expose
    var coordinates: List<ArrayList<ArrayList<Double>>>
)
