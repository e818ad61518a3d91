package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The limits a refused withdrawal is checked against.
 */
class WithdrawLimit {

    @Expose
    var min: String? = null

    @Expose
    var max: String? = null

    @Expose
    @SerializedName("min_balance")
    var minBalance: String? = null
}
