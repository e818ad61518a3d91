/*
 * Describes one order class read from JSON: an id taken from "class_id", a name, and checked and
 * editable flags.
 */
package ru.telribex.driver.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderClassTypeResult {

    @SerializedName("class_id")
    @Expose
    val classId: String = ""

    /**
     * The setters are private, so other code can only read these values.
     */
    @Expose
    var name: String? = null
        private set

    @Expose
    var checked: Boolean = false
        private set

    @Expose
    var editable: Boolean = false
        private set

}
