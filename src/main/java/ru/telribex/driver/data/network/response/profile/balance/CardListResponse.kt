/*
 * Extends BaseResponse with a list of strings that defaults to empty.
 */
package ru.telribex.driver.data.network.response.profile.balance

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

class CardListResponse(
        @Expose
        val result: List<String> = emptyList()
) : BaseResponse()
