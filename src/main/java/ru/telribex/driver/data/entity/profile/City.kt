/*
 * Describes a city that Gson reads from JSON and ActiveAndroid stores in the Cities table under a
 * CurrentDriver, so deleting that driver row cascades to its cities. Coordinates arrive as lat and
 * lon strings and become a map LatLng only when both are present.
 */
package ru.telribex.driver.data.entity.profile

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver

@Table(name = "Cities")
class City : Model() {

    @Column(name = "name")
    @SerializedName("name") @Expose
    var name: String? = null
        private set

    @Column(name = "shortname")
    @SerializedName("shortname") @Expose
    var shortName: String? = null
        private set

    @Column(name = "currency_id")
    @SerializedName("currency_id") @Expose
    var currencyId: String? = null

    @Column(name = "currency_name")
    @SerializedName("currency_name") @Expose
    var currencyName: String? = null

    @Column(name = "lat")
    @SerializedName("lat") @Expose
    var lat: String? = null

    @Column(name = "lon")
    @SerializedName("lon") @Expose
    var lon: String? = null

    /**
     * Read from the JSON key city_id but stored in a column named cityId.
     */
    @Column(name = "cityId")
    @SerializedName("city_id") @Expose
    val cityId = ""

    @Column(name = "is_selected")
    var isSelected: Int = 0

    @Column(name = "currentDriverID", onDelete = Column.ForeignKeyAction.CASCADE)
    var currentDriver: CurrentDriver? = null

//------------------------------------------

    fun isLocationExist() : Boolean{
        return lat!= null && lon != null
    }

    fun getLocation(): LatLng? {
        return if(isLocationExist())LatLng(lat!!.toDouble(),lon!!.toDouble()) else null
    }

    override fun toString(): String{
        return name ?: ""
    }
}
