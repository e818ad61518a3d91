/*
 * Holds the integer read from "set_result", which is 0 when the key is absent.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResultResponse {
    @SerializedName("set_result")
    @Expose
    var result: Int = 0
        private set
}
