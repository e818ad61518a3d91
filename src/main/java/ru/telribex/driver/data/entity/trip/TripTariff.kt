/*
 * Defines the persisted tariff linked to a trip and segment, stored in the TripTariff table
 * through ActiveAndroid. All six columns are nullable strings, including cost, which is kept as
 * text. Equality and hashing both start from the Model base result and then use the same six
 * fields, so objects that are equal also hash equally.
 */
package ru.telribex.driver.data.entity.trip

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "TripTariff")
class TripTariff : Model() {

    @Column(name = "tariff_id")
    var tariffId: String? = null

    @Column(name = "trip_id")
    var tripId: String? = null

    @Column(name = "segment_id")
    var segmentId: String? = null

    @Column(name = "name")
    var name: String? = null

    @Column(name = "cost")
    var cost: String? = null

    @Column(name = "description")
    var description: String? = null

    /**
     * Two tariffs are equal only if their classes match, the base Model comparison agrees and all
     * six fields match, with null equal only to null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Compares runtime classes, so a subclass is never equal to a TripTariff even when every
        // field matches.
        if (javaClass != other?.javaClass) {
            return false
        }
        if (!super.equals(other)) {
            return false
        }
        // This smart cast is safe because the class check above has already passed.
        other as TripTariff
        if (tariffId != other.tariffId) {
            return false
        }
        if (tripId != other.tripId) {
            return false
        }
        if (segmentId != other.segmentId) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (cost != other.cost) {
            return false
        }
        if (description != other.description) {
            return false
        }
        return true
    }

    /**
     * Folds each field into the running value with a multiplier of 31, so field order matters. A
     * null field adds 0; for example, with a base of 1 and a null tariffId, the result becomes
     * 31*1+0 = 31.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (tariffId?.hashCode() ?: 0)
        result = 31 * result + (tripId?.hashCode() ?: 0)
        result = 31 * result + (segmentId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (cost?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TripTariff(tariffId=$tariffId, tripId=$tripId, segmentId=$segmentId, name=$name, cost=$cost, description=$description)"
    }

}
