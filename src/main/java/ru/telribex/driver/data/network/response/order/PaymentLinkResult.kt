/*
 * Holds an optional URL string, which is null when none is given.
 */
package ru.telribex.driver.data.network.response.order

data class PaymentLinkResult(
    val url: String? = null
)
