/*
 * Holds two nullable strings, url and orderId, which only the class itself can set.
 */
package ru.telribex.driver.data.network.response.profile.balance

import com.google.gson.annotations.Expose

class CreateBankCardResult {

    @Expose
    var url: String? = null
        private set

    @Expose
    var orderId: String? = null
        private set

}
