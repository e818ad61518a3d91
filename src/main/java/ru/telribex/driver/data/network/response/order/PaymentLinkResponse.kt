/*
 * Response model that overrides the base code and info through its constructor and holds an
 * untyped result.
 */
package ru.telribex.driver.data.network.response.order

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

data class PaymentLinkResponse(
    override var code: Int,
    override var info: String,
    @Expose
    val result: Any?
) : BaseResponse()
