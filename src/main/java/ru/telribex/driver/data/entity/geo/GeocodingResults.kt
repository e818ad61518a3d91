/*
 * One geocoding match: the address, its distance (0 when missing) and a type string.
 */
package ru.telribex.driver.data.entity.geo

import com.google.gson.annotations.Expose

class GeocodingResults {
    @Expose
    var address: GeoPoint? = null
        private set

    @Expose
    var distance = 0f
        private set

    @Expose
    var type: String? = null
        private set
}
