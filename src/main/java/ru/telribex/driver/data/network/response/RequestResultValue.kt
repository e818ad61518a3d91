/*
 * Holds the string read from the "set_result" key of a request result.
 */
package ru.telribex.driver.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RequestResultValue {

    @SerializedName("set_result")
    @Expose
    val result: String? = null
}
