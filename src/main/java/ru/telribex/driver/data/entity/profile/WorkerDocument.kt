/*
 * Gson-only holder for one worker document: its type and the list of URLs read from the JSON key
 * url, with no database table.
 */
package ru.telribex.driver.data.entity.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkerDocument {

    @SerializedName("type") @Expose
    val type = ""

    @SerializedName("url")
    @Expose
    val urlList = listOf<String>()


    override fun toString(): String {
        return "WorkerDocument(" +
                "type=$type, " +
                "urlList=$urlList" +
                ")"
    }
}
