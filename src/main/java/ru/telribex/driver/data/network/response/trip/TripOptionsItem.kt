/*
 * Holds one trip option parsed from JSON, and each field stays null when its key is absent.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose

data class TripOptionsItem(

    @Expose
    val description: String? = null,

    @Expose
    val cost: String? = null,

    @Expose
    val id: String? = null,

    @Expose
    val name: String? = null
)
