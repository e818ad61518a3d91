/*
 * Gson target that reads only the "name" key of a tariff detail.
 */
package ru.telribex.driver.data.entity.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TariffDetailObject {
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set
}
