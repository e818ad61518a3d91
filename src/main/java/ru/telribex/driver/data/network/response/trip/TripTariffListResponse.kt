/*
 * Carries the tariff items alongside the BaseResponse fields, with result empty when the JSON
 * omits it.
 */
package ru.telribex.driver.data.network.response.trip

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class TripTariffListResponse : BaseResponse() {
    @Expose
    val result: List<TripTariffItem> = listOf()
}
