/*
 * Extends BaseResponse with a nullable CreateBankCardResult holding the url and orderId strings.
 */
package ru.telribex.driver.data.network.response.profile.balance

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

class CreateBankCardResponse(
        @Expose
        val result: CreateBankCardResult? = null
) : BaseResponse()
