/*
 * Gson holder that splits a worker's tariffs into the active and to_buy lists, each left empty
 * when its key is missing.
 */
package ru.telribex.driver.data.entity.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkerTariffs {

    @SerializedName("active") @Expose
    val active = listOf<WorkerTariff>()

    @SerializedName("to_buy") @Expose
    val toBuy = listOf<WorkerTariff>()

    override fun toString(): String {
        return "WorkerTariffs(" +
                "active=$active, " +
                "toBuy=$toBuy" +
                ")"
    }
}
