/*
 * Persists one trip in the Trip table through ActiveAndroid, storing its number, status, city,
 * seat counts, times, comment, rating and type as columns. The address, segment and client lists
 * have no @Column, so they are kept in memory only and are not saved with the row.
 */
package ru.telribex.driver.data.entity.trip

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "Trip")
class Trip : Model() {

    /**
     * The column is unique with REPLACE on conflict, so saving a Trip whose trip_id is already
     * stored replaces that row instead of failing.
     */
    @Column(name = "trip_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    var tripId: String = ""

    @Column(name = "trip_number")
    var tripNumber: String = ""

    /**
     * A new trip starts with status id "1" and type "PASSENGER" unless these are set.
     */
    @Column(name = "status_id")
    var statusId: String = "1"

    @Column(name = "city_id")
    var cityId: String = ""

    var addressList: List<TripAddress> = emptyList()

    var segmentList: List<Segment> = emptyList()

    var clientList: List<TripClient> = emptyList()

    @Column(name = "comment")
    var comment: String = ""

    @Column(name = "seats_count")
    var seatCount: Int = 0

    @Column(name = "seats_occupied")
    var seatOccupied: Int = 0

    @Column(name = "time_departure")
    var timeDeparture: Long = 0

    @Column(name = "time_status")
    var timeStatus: Long = 0

    @Column(name = "time_finish")
    var timeFinish: Long = 0

    @Column(name = "worker_rating")
    var workerRating: String = ""

    @Column(name = "type")
    var type: String = "PASSENGER"

    @Column(name = "staffed")
    var staffed: Boolean = false

    override fun toString(): String {
        return "Trip(tripId='$tripId', tripNumber='$tripNumber', " +
            "statusId='$statusId', cityId='$cityId', addressList=$addressList, " +
            "segmentList=$segmentList, comment='$comment', " +
            "seatCount=$seatCount, seatOccupied=$seatOccupied, timeDeparture=$timeDeparture, " +
            "timeStatus=$timeStatus, timeFinish=$timeFinish, workerRating='$workerRating')"
    }

}
