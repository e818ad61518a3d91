/*
 * Gson target for order settings sent as integers under snake_case keys. The setters are private,
 * so after parsing only this class can change the values. Any key missing from the JSON leaves its
 * field at 0.
 */
package ru.telribex.driver.data.entity.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Settings {

    @SerializedName("order_offer_sec")
    @Expose
    var orderOfferSec: Int = 0
        private set

    @SerializedName("show_search_worker_loader")
    @Expose
    var showSearchWorkerLoader: Int = 0
        private set

    /**
     * Kept as an Int flag, not a Boolean, so it follows whatever number the JSON holds.
     */
    @SerializedName("require_point_confirmation_code")
    @Expose
    var requirePointConfirmationCode: Int = 0
        private set

    @SerializedName("dynamic_calculation_time_to_client")
    @Expose
    var dynamicCalculationTimeToClient: Int = 0
        private set

    override fun toString(): String {
        return "Settings(orderOfferSec=$orderOfferSec, showSearchWorkerLoader=$showSearchWorkerLoader, " +
                "requirePointConfirmationCode=$requirePointConfirmationCode, " +
                "dynamicCalculationTimeToClient=$dynamicCalculationTimeToClient)"
    }


}
