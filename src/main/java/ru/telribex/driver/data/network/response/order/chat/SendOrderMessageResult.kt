/*
 * Send outcome, where the JSON flag is_sent maps to the non-nullable isSent Boolean.
 */
package ru.telribex.driver.data.network.response.order.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SendOrderMessageResult(@Expose @SerializedName("is_sent") val isSent: Boolean)
