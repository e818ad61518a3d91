/*
 * Describes a parking zone that is both parsed from server JSON through Gson annotations and
 * persisted through ActiveAndroid. The exposed fields carry the server names, while polygon and
 * isSelected are columns the server does not name. countOrders, countDrivers, driverPosition and
 * parkingPolygone have no Column annotation, so they live only in memory. Equality and hashing use
 * the same eleven fields, so objects that compare equal also hash equally.
 */
package ru.telribex.driver.data.entity.workshift

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.workshift.parking.ParkingPolygone

@Table(name = "Parking")
class Parking : Model, IHasId {

    @Column(name = "parkingId")
    @SerializedName("parking_id")
    @Expose
    override val uniqueId: String? = null

    @Column(name = "parkingName")
    @SerializedName("parking_name")
    @Expose
    var parkingName: String? = null

    /**
     * The outline is stored as text, has no serialized name and defaults to an empty string.
     */
    @Column(name = "polygon")
    var polygon: String = ""


    @Column(name = "parkingType")
    @SerializedName("parking_type")
    @Expose
    var parkingType: String? = "outCity"

    @Column(name = "inDistrict")
    @SerializedName("in_district")
    @Expose
    var inDistrict: String? = null

    @Column(name = "outDistrict")
    @SerializedName("out_district")
    @Expose
    var outDistrict: String? = null

    @Column(name = "inDistrCoefficientType")
    @SerializedName("in_distr_coefficient_type")
    @Expose
    var inDistrCoefficientType: String? = null

    @Column(name = "outDistrCoefficientType")
    @SerializedName("out_distr_coefficient_type")
    @Expose
    var outDistrCoefficientType: String? = null

    var countOrders: Int = 0

    /**
     * Reads uniqueId once, while the object is being built, and does not follow later changes to
     * uniqueId; the two-argument constructor overwrites it directly.
     */
    var parkingId: String? = uniqueId

    @Column(name = "is_parking_selected")
    var isSelected = false

    @Column(name = "parkingPriority")
    var parkingPriority: Int = 0

    var countDrivers : Int = 0

    var driverPosition: Int = 0


    @SerializedName("parking_polygone")
    @Expose
    lateinit var parkingPolygone: ParkingPolygone

    constructor() : super()

    /**
     * Sets only the id and name; every other field keeps its default.
     */
    constructor(parkingId: String?, parkingName: String?) : this() {
        this.parkingId = parkingId
        this.parkingName = parkingName
    }

    /**
     * Checks the database id from Model, the parking details and the counters. uniqueId,
     * parkingId, isSelected, driverPosition and parkingPolygone are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        if (!super.equals(other)) {
            return false
        }
        other as Parking
        if (id != other.id) {
            return false
        }
        if (parkingName != other.parkingName) {
            return false
        }
        if (polygon != other.polygon) {
            return false
        }
        if (parkingType != other.parkingType) {
            return false
        }
        if (inDistrict != other.inDistrict) {
            return false
        }
        if (outDistrict != other.outDistrict) {
            return false
        }
        if (inDistrCoefficientType != other.inDistrCoefficientType) {
            return false
        }
        if (outDistrCoefficientType != other.outDistrCoefficientType) {
            return false
        }
        if (countOrders != other.countOrders) {
            return false
        }
        if (parkingPriority != other.parkingPriority) {
            return false
        }
        if (countDrivers != other.countDrivers) {
            return false
        }
        return true
    }

    /**
     * Mixes the same eleven fields that equals checks, in the same order, using null-safe hashes.
     * For example, with a base of 0 and a null id, the first step gives 31*0+0 = 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (parkingName?.hashCode() ?: 0)
        result = 31 * result + polygon.hashCode()
        result = 31 * result + (parkingType?.hashCode() ?: 0)
        result = 31 * result + (inDistrict?.hashCode() ?: 0)
        result = 31 * result + (outDistrict?.hashCode() ?: 0)
        result = 31 * result + (inDistrCoefficientType?.hashCode() ?: 0)
        result = 31 * result + (outDistrCoefficientType?.hashCode() ?: 0)
        result = 31 * result + countOrders
        result = 31 * result + parkingPriority
        result = 31 * result + countDrivers
        return result
    }


    /**
     * Prints parkingId rather than uniqueId, so an object built by parsing alone may show null
     * here.
     */
    override fun toString(): String {
        return "ID: $parkingId, $parkingName"
    }
}
