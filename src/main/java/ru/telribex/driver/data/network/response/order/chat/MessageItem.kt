/*
 * One chat message. The JSON key owner_id fills ownerId, and all four fields are nullable strings.
 */
package ru.telribex.driver.data.network.response.order.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MessageItem(
    @Expose @SerializedName("owner_id") val ownerId: String? = null,
    @Expose val time: String? = null,
    @Expose val text: String? = null,
    @Expose val type: String? = null
)
