/*
 * Defines the persisted record of one client booked on a trip segment, stored through
 * ActiveAndroid in the TripClient table. Each property maps to its own column, so values survive
 * between sessions once the model is saved. Client and trip identity sit beside address ids, seat
 * count, payment, tariff and cargo details. Most text fields start as empty strings rather than
 * null, so readers can use them without null checks, while clientId, tariffName, comment and
 * tariffId may stay null.
 */
package ru.telribex.driver.data.entity.trip

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "TripClient")
class TripClient : Model() {

    @Column(name = "city_id")
    var cityId: String = ""

    @Column(name = "client_id")
    var clientId: String? = null

    @Column(name = "trip_id")
    var tripId: String = ""

    @Column(name = "segment_id")
    var segmentId: String = ""

    @Column(name = "address_start")
    var addressIdStart: String = ""

    @Column(name = "address_end")
    var addressIdEnd: String = ""

    /**
     * Stored as a plain integer, and no check stops it from going negative.
     */
    @Column(name = "seats_reserved")
    var countOfReservedSeats: Int = 0

    @Column(name = "payment")
    var payment: String = ""

    @Column(name = "payment_status")
    var paymentStatus: String = ""

    @Column(name = "phone")
    var phone: String = ""

    /**
     * Price is kept as text and starts at "0", so callers have to parse it before doing
     * arithmetic.
     */
    @Column(name = "price")
    var price: String = "0"

    @Column(name = "name")
    var name: String = ""

    @Column(name = "second_name")
    var secondName: String = ""

    @Column(name = "tariff_name")
    var tariffName: String? = null

    @Column(name = "comment")
    var comment: String? = null

    @Column(name = "tariff_id")
    var tariffId: String? = null

    /**
     * Starts as "PASSENGER" unless something else is assigned before saving.
     */
    @Column(name = "trip_type")
    var tripType: String = "PASSENGER"

    /**
     * Holds a status code as text, not a number; the deprecation note on done points here as its
     * replacement.
     */
    @Column(name = "cargo_status")
    var cargoStatus: String = "0"

    @Column(name = "last_name")
    var lastName: String = ""

    @Column(name = "is_done")
    @Deprecated(message = "Replace with cargoStatus", replaceWith = ReplaceWith("cargoStatus=0"))
    var done: Boolean = false

    @Column(name = "birth")
    var birth: String = ""

    /**
     * tariffName, comment and done are left out of this text, so two objects can print the same
     * and still differ.
     */
    override fun toString(): String {
        return "TripClient(cityId='$cityId', clientId=$clientId, tripId='$tripId', segmentId='$segmentId', " +
                "addressIdStart='$addressIdStart', addressIdEnd='$addressIdEnd', " +
                "countOfReservedSeats=$countOfReservedSeats, payment='$payment', paymentStatus='$paymentStatus', " +
                "phone='$phone', price='$price', name='$name', secondName='$secondName', tariffId=$tariffId, " +
                "tripType='$tripType', cargoStatus=$cargoStatus, lastName='$lastName', birth='$birth')"
    }
}
