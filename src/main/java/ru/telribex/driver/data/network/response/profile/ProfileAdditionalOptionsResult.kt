/*
 * Splits the options payload into two nullable lists of ProfileAdditionalOptionsItem, one under
 * "car_options" and one under "worker_options".
 */
package ru.telribex.driver.data.network.response.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfileAdditionalOptionsResult(

    @Expose
    @SerializedName("car_options")
    val carOptions: List<ProfileAdditionalOptionsItem>? = null,

    @Expose
    @SerializedName("worker_options")
    val workerOptions: List<ProfileAdditionalOptionsItem>? = null
)
