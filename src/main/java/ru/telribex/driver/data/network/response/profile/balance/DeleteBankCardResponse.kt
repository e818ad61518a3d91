/*
 * Extends BaseResponse with a boolean result that starts as true, so a missing key reads as true.
 */
package ru.telribex.driver.data.network.response.profile.balance

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

class DeleteBankCardResponse(
        @Expose
        val result: Boolean = true
) : BaseResponse()
