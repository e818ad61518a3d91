/*
 * Immutable status description that Gson binds from snake_case keys. Only the reject id is
 * declared nullable.
 */
package ru.telribex.driver.data.entity.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Status(
        @SerializedName("status_id")
        @Expose
        val statusId: String,
        @SerializedName("status_group")
        @Expose
        val statusGroup: String,
        @SerializedName("accept_status_id")
        @Expose
        val acceptStatusId: String,
        @SerializedName("reject_status_id")
        @Expose
        val rejectStatusId: String?) {


}
