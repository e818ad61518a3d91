/*
 * Gson model pairing a car's balance amount with its currency, both as text.
 */
package ru.telribex.driver.data.network.response.tenant

import com.google.gson.annotations.Expose

class CarBalanceResponse(
        @Expose
        val balance: String,
        @Expose
        val currency: String
) {}
