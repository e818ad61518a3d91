/*
 * Maps order route stops keyed A to F in the JSON onto six fields; any stop absent from the
 * payload stays null, so callers must check each point.
 */
package ru.telribex.driver.data.entity.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Address {
    @Expose
    @SerializedName("A")
    var pointA: Point? = null

    @Expose
    @SerializedName("B")
    var pointB: Point? = null

    @Expose
    @SerializedName("C")
    var pointC: Point? = null

    @Expose
    @SerializedName("D")
    var pointD: Point? = null

    @Expose
    @SerializedName("E")
    var pointE: Point? = null

    @Expose
    @SerializedName("F")
    var pointF: Point? = null
}
