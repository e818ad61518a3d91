/*
 * One district coefficient record of a tariff. Its snake_case JSON keys map to camelCase
 * properties, and every value arrives as a string, including flags and type codes.
 */
package ru.telribex.driver.data.network.response.order.tariff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TariffDistrictCoefficientResponse(
    @Expose val id: String,
    @Expose @SerializedName("type_id") val typeId: String? = null,
    @Expose @SerializedName("parking_id") val parkingId: String? = null,
    @Expose @SerializedName("in_district") val inDistrict: String? = null,
    @Expose @SerializedName("out_distr_coefficient_type") val outDistrCoefficientType: String? = null,
    @Expose @SerializedName("in_distr_coefficient_type") val inDistrCoefficientType: String? = null,
    @Expose @SerializedName("out_district") val outDistrict: String? = null,
)
