/*
 * Gson model of one page of worker report entries: data holds the WorkerReport rows and the
 * integers describe the page's place in the full result. Every field has a non-null default, so a
 * missing key yields an empty list or 0, never null.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkerReportData{
    @Expose @SerializedName("data") val data: List<WorkerReport> = emptyList()
    @Expose @SerializedName("current_page") val currentPage: Int = 0
    @Expose @SerializedName("last_page") val lastPage: Int = 0
    @Expose @SerializedName("from") val from: Int = 0
    @Expose @SerializedName("per_page") val perPage: Int = 0
    @Expose @SerializedName("to") val to: Int = 0
    @Expose @SerializedName("total") val total: Int = 0


    override fun toString(): String {
        return "WorkerReportData(data=$data, currentPage=$currentPage, lastPage=$lastPage, from=$from, perPage=$perPage, to=$to, total=$total)"
    }


}
