/*
 * Gson model for bonus data. The result is nullable and stays null if the JSON has no "result"
 * key.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.order.BonusData

class OrderBonusDataResponse: BaseResponse() {
    @Expose
    @SerializedName("result")
    var result: BonusData? = null
}
