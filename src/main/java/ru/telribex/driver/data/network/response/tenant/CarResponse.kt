/*
 * Gson model of one driver car from the server, mapping snake_case JSON keys to camelCase
 * properties through SerializedName. Car id and class have no defaults and must be passed to the
 * constructor. Rental terms, description, linked tariff ids and per-currency balances default to
 * null. The company and rent flags default to false.
 */
package ru.telribex.driver.data.network.response.tenant

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarResponse(
        @Expose
        @SerializedName("worker_car_id")
        val workerCarId: String,
        @Expose
        @SerializedName("worker_car_class")
        val workerCarClass: String,
        @Expose
        @SerializedName("worker_car_descr")
        var workerCarDescription: String? = null,
        @Expose
        @SerializedName("is_company_car")
        val isCompanyCar: Boolean = false,
        @Expose
        @SerializedName("is_rent")
        var isRent: Boolean = false,
        @Expose
        @SerializedName("rent_cost")
        var rentCost: String? = null,
        @Expose
        @SerializedName("rent_type")
        var rentType: String? = null,
        @Expose
        @SerializedName("linked_tariffs_ids")
        var linkedTariffIds: List<String>? = null,
        @Expose
        var balances: List<CarBalanceResponse>? = null
) {
}
