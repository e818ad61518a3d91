/*
 * Carries a withdrawal outcome, with a numeric success flag and optional limits.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WithdrawResult {

    @Expose
    var success: Int? = null

    @Expose
    @SerializedName("limits")
    var limit: WithdrawLimit? = null
}
