/*
 * Intermediate wrapper nesting WorkerStatistics under a data key, null when absent.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkerStatisticData{
    @Expose @SerializedName("data") val data: WorkerStatistics? = null
}
