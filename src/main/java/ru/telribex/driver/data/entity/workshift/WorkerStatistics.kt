/*
 * Gson model of a worker's aggregated figures. Earnings is nullable, while countOrders and
 * workingHours default to 0 when missing, and toString prints all three.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkerStatistics{
    @Expose @SerializedName("earnings") val earnings: Double? = null
    @Expose @SerializedName("count_orders") val countOrders: Int = 0
    @Expose @SerializedName("working_hours") val workingHours: Int = 0

    override fun toString(): String {
        return "WorkerStatistics(earnings=$earnings, countOrders=$countOrders, workingHours=$workingHours)"
    }


}
