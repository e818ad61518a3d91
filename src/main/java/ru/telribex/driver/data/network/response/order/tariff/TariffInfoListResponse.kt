/*
 * List reply in the BaseResponse envelope, where result is a non-nullable list of TariffInfoResult
 * items.
 */
package ru.telribex.driver.data.network.response.order.tariff

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class TariffInfoListResponse(@Expose val result: List<TariffInfoResult>) : BaseResponse()
