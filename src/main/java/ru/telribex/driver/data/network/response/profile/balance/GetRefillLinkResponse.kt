/*
 * Extends BaseResponse with a nullable GetRefillLinkResult read from the "result" key.
 */
package ru.telribex.driver.data.network.response.profile.balance

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

data class GetRefillLinkResponse(
    @Expose
    val result: GetRefillLinkResult? = null
) : BaseResponse()
