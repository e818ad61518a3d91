/*
 * Tariff description that Gson maps by its Kotlin field names, since no field has @SerializedName.
 * The four tariffData fields are typed Any?, so Gson fills them with whatever JSON shape arrives,
 * in its generic maps, lists, strings or numbers.
 */
package ru.telribex.driver.data.entity.order.border

import com.google.gson.annotations.Expose

class TariffInfo {
    @Expose
    var tariffId: String = ""
    @Expose
    var tariffLabel: String = ""

    @Expose
    @Suppress("unused")
    var tariffDataTrack: Any? = null

    @Expose
    var tariffDataCity: Any? = null

    @Expose
    var tariffDataAirport: Any? = null

    @Expose
    var tariffDataStation: Any? = null

    /**
     * Private, with explicit isDay() and setDay() accessors; stays null when the key is missing.
     */
    @Expose
    private var isDay: Int? = null
    fun isDay(): Int? {
        return isDay
    }

    fun setDay(isDay: Int?) {
        this.isDay = isDay
    }

    @Expose
    var calculationPoint: String = ""
    override fun toString(): String {
        return "TariffInfo(tariffId=$tariffId, tariffLabel=$tariffLabel, tariffDataTrack=$tariffDataTrack, tariffDataCity=$tariffDataCity, tariffDataAirport=$tariffDataAirport, tariffDataStation=$tariffDataStation, isDay=$isDay, calculationPoint='$calculationPoint')"
    }
}
