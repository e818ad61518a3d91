/*
 * Response model with an untyped result, so callers must check its runtime type.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class OrderStatusResponse: BaseResponse() {
    @Expose
    var result: Any? = null
}
