/*
 * Holds one nullable link string, which stays null when the reply has none.
 */
package ru.telribex.driver.data.network.response.profile.balance

import com.google.gson.annotations.Expose

data class GetRefillLinkResult(
    @Expose
    val link: String? = null
)
