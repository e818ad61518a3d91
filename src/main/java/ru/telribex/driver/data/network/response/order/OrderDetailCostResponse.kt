/*
 * Response model whose result wraps order detail data one level deeper, in OrderDetailDataResult.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class OrderDetailCostResponse(
    @Expose
    val result: OrderDetailDataResult
) : BaseResponse()
