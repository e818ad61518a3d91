/*
 * Models one option entry with a required id, an optional name and active string, and two
 * integers: the current count and its maximum under "max_count".
 */
package ru.telribex.driver.data.network.response.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfileAdditionalOptionsItem(

    @Expose
    @SerializedName("option_id")
    val optionId: String,

    @Expose
    @SerializedName("name")
    val name: String? = null,

    @Expose
    val active: String? = null,

    @Expose
    val count: Int,

    @Expose
    @SerializedName("max_count")
    val maxCount: Int

)
