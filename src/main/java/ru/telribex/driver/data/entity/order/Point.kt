/*
 * Holds one address point of an order, loaded from JSON by Gson and saved as a row of the
 * ActiveAndroid "Points" table. Coordinates are kept as strings and turned into a LatLng only on
 * request. Equality and hashing look only at street and coordinates, while uniqueId is built from
 * city, street and intercom, so two equal points can still report different ids.
 */
package ru.telribex.driver.data.entity.order

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.IHasId

@Table(name = "Points")
class Point() : Model(), IHasId {

    @Column(name = "label")
    @Expose
    var label: String? = null

    @Column(name = "cityId")
    @Expose
    @SerializedName(value = "city_id")
    var cityId: String? = null

    @Column(name = "city")
    @Expose
    var city: String? = null

    @Column(name = "street")
    @Expose
    var street: String? = null

    @Column(name = "lat")
    @Expose
    var lat: String? = null

    @Column(name = "lon")
    @Expose
    var lon: String? = null

    @Column(name = "house")
    @Expose
    var house: String? = null

    @Column(name = "housing")
    @Expose
    var housing: String? = null

    @Column(name = "floor")
    @Expose
    var floor: String? = null
        private set

    @Column(name = "porch")
    @Expose
    var porch: String? = null

    @Column(name = "apt")
    @Expose
    var apt: String? = null

    @Column(name = "intercom")
    @Expose
    var intercom: String? = null
        private set

    var pointId: String = ""

    @Column(name = "comment")
    @Expose
    var comment: String = ""

    @Column(name = "parking")
    @Expose
    var parking: String? = null
        private set

    @Column(name = "parkingId")
    @Expose
    @SerializedName(value = "parking_id")
    var parkingId: Int? = null
        private set

    @Column(name = "phone")
    @Expose
    var phone: String? = null
        private set

    @Column(name = "confirmationCode")
    @Expose
    @SerializedName(value = "confirmation_code")
    var confirmationCode: String? = null

    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var order: Order? = null

    @Column(name = "confirmation_input_code")
    var confirmationInput: String? = null

    constructor(lat: String?, lon: String?) : this() {
        this.lat = lat
        this.lon = lon
    }

    /**
     * The doubles become strings through toString, so 55.75 is stored as "55.75". Equality later
     * compares these strings, so "55.750" would not match.
     */
    constructor(location: LatLng) : this() {
        this.lat = location.latitude.toString()
        this.lon = location.longitude.toString()
    }

    constructor(cityId: String?, city: String?, street: String?, lat: String?, lon: String?) : this() {
        this.cityId = cityId
        this.city = city
        this.street = street
        this.lat = lat
        this.lon = lon
    }

    /**
     * With city "Kazan", street "Lenina" and no intercom this gives "POINT_Kazan,Lenina,null",
     * because null values are written as the text null.
     */
    override val uniqueId: String
        get() = "POINT_$city,$street,$intercom"

    /**
     * Both coordinate strings must be present, but this does not check that they are numbers.
     */
    fun isLocationNotNull(): Boolean {
        return lat != null && lon != null
    }

    fun getLocation(): LatLng? {
        return if (isLocationNotNull()) LatLng(lat?.toDouble() ?: 0.0, lon?.toDouble() ?: 0.0) else null
    }

    /**
     * The javaClass check means a subclass instance never equals a Point. Label, city, house and
     * the other fields are ignored, so points with the same street and coordinate strings compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Point

        if (street != other.street) return false

        if (lat != other.lat) return false
        if (lon != other.lon) return false

        return true
    }

    /**
     * Uses the same three fields as equals, so equal points get equal hashes. A field that is null
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (street?.hashCode() ?: 0)
        result = 31 * result + (lat?.hashCode() ?: 0)
        result = 31 * result + (lon?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Point(label=$label, city=$city, street=$street, lat=$lat, lon=$lon)"
    }


}
