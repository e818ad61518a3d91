/*
 * Extends BaseResponse with a Balance result that the Kotlin type declares as non-null.
 */
package ru.telribex.driver.data.network.response.profile.balance

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.Balance
import ru.telribex.driver.data.entity.base.BaseResponse

class BalanceResponse(
    @Expose
    val result: Balance
) : BaseResponse()
