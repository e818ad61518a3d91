/*
 * Holds a page's text, read from the JSON "result" string; it starts as an empty string.
 */
package ru.telribex.driver.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConfidentialPage {

    @SerializedName("result")
    @Expose
    var page: String = ""

}
