/*
 * Persists one trip segment between two points in the TripSegment table through ActiveAndroid,
 * keeping the endpoint point ids plus display labels, seats and cost. A segment is built either
 * from two TripAddress objects or from plain labels and seats. Equality and hashing depend only on
 * the two endpoint ids, so a segment and its reverse collapse to one entry in sets and map keys.
 */
package ru.telribex.driver.data.entity.trip

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "TripSegment")
class Segment() : Model() {

    @Column(name = "trip_id")
    var tripId: String = ""

    @Column(name = "segment_id")
    var segmentId: String = ""

    @Column(name = "segment_cost")
    var segmentCost: Double = 0.0

    @Column(name = "label_start")
    var startLabel: String = ""

    @Column(name = "label_end")
    var endLabel: String = ""

    @Column(name = "seats")
    var seats: String = ""


    var tariffList: List<TripTariff> = emptyList()
    var addressList: List<TripAddress> = emptyList()

    @Column(name = "point_start")
    var start: String? = null

    @Column(name = "point_end")
    var end: String? = null

    constructor(start: TripAddress, end: TripAddress) : this() {
        this.start = start.pointId
        this.end = end.pointId
        this.startLabel = start.label
        this.endLabel = end.label
    }

    /**
     * Leaves start and end null, so any two segments built this way compare equal whatever their
     * labels and seats.
     */
    constructor(startLabel: String, endLabel: String, seats: String) : this() {
        this.startLabel = startLabel
        this.endLabel = endLabel
        this.seats = seats
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Segment

        // Endpoints must match in the same or reversed order, so A-B equals B-A. Labels,
        // ids, seats and cost are ignored.
        if (!((this.start == other.start && this.end == other.end) ||
                    (this.start == other.end && this.end == other.start))) return false

        return true
    }

    // Order-independent, since equals treats a reversed segment as the same one
    override fun hashCode(): Int {
        var result = start?.hashCode() ?: 0
        result += end?.hashCode() ?: 0
        return result
    }

    override fun toString(): String {
        return "Segment(tripId='$tripId', segmentId='$segmentId', segmentCost=$segmentCost, startLabel='$startLabel', endLabel='$endLabel', seats='$seats', start=$start, end=$end, addressList=$addressList)"
    }


}
