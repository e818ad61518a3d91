/*
 * Holds one tariff entry parsed from JSON, where cost is text and absent keys leave null.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose

data class TripTariffItem(

    @Expose
    val id: String? = null,

    @Expose
    val name: String? = null,

    @Expose
    val cost: String? = null,

    @Expose
    val description: String? = null
)
