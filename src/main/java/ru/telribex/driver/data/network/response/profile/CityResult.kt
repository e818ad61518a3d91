/*
 * Holds the city payload: a list of City entries and two nullable city id strings, read from
 * snake_case JSON keys.
 */
package ru.telribex.driver.data.network.response.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.profile.City

class CityResult {

    @Expose
    @SerializedName("cities")
    val cities: List<City> = emptyList()

    /**
     * The private setters leave outside code read-only access, while Gson still fills the backing
     * fields.
     */
    @Expose
    @SerializedName("current_city_id")
    var currentCityId: String? = null
        private set

    @Expose
    @SerializedName("last_city_id")
    var lastCityId: String? = null
        private set

}
