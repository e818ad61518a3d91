/*
 * Payload nested in ClearAfterDriverRemovedResponse, exposing the server's clear_result code as a
 * nullable Int.
 */
package ru.telribex.driver.data.network.response.tenant

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Result(
    @Expose
    @SerializedName("clear_result")
    val clearResult: Int? = null
) {
}
