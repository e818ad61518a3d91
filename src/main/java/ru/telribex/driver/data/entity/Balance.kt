package ru.telribex.driver.data.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Just balance entity for work with API
 *
 * @param value - double value of balance
 * @param currency - dtring currency
 */
class Balance(
    @Expose
    @SerializedName("worker_balance") var value: Double,
    @Expose var currency: String
) {
    /**
     * Prints value under the JSON name workerBalance, not the property name.
     */
    override fun toString(): String {
        return "Balance(workerBalance=$value, currency=$currency)"
    }
}
