/*
 * Records one sampled position of an order as a row in the ActiveAndroid "Routes" table, with its
 * time, speed, bearing, stop, stage and accuracy values. The class has no Gson annotations, so it
 * is only filled by the constructors and setters.
 */
package ru.telribex.driver.data.entity.order

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "Routes")
class Route() : Model() {
    @Column(name = "corn")
    var corn: String? = null

    @Column(name = "datetime")
    var datetime: Long = 0L

    @Column(name = "lat")
    var lat: Double = 0.0

    @Column(name = "lon")
    var lon: Double = 0.0

    /**
     * Rows are removed by the database when their Order row is deleted.
     */
    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var order: Order? = null

    @Column(name = "stop_id")
    var stopId: Int = 0

    @Column(name = "speed")
    var speed: Double = 0.0

    @Column(name = "bearing")
    var bearing: Float = 0.0F

    @Column(name = "parking")
    var parking: String? = null

    @Column(name = "stage")
    var stage: Int = 0

    /**
     * Defaults to 100.0, unlike the other numeric columns, which start at zero.
     */
    @Column(name = "hdop")
    var hdop: Double = 100.0

    constructor(lat: Double, lon: Double) : this() {
        this.lat = lat
        this.lon = lon
    }

    override fun toString(): String {
        return "Route(corn=$corn, datetime=$datetime, lat=$lat, lon=$lon, stopId=$stopId, speed=$speed, bearing=$bearing, parking=$parking, stage=$stage, hdop=$hdop)"
    }


}
