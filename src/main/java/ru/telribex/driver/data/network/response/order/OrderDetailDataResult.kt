/*
 * Holder for optional order detail data, nested inside the result of OrderDetailCostResponse.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.order.OrderDetailData

class OrderDetailDataResult(
    @Expose
    val data: OrderDetailData? = null
)
