/*
 * Gson model of the server's reply to a position report. The numeric fields default to null, while
 * workerStatus is lateinit and throws if read before it is set.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkerPosition{
    @Expose @SerializedName("result") val result: Int? = null
    @Expose @SerializedName("server_time") val serverTime: Long? = null
    @Expose @SerializedName("city_time") val cityTime: Long? = null
    @Expose @SerializedName("worker_status") lateinit var workerStatus: String
}
