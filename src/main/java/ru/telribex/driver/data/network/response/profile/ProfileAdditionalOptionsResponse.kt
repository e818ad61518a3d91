/*
 * Extends BaseResponse with a nullable options result, which stays null when the reply lacks it.
 */
package ru.telribex.driver.data.network.response.profile

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

data class ProfileAdditionalOptionsResponse(

    @Expose
    val result: ProfileAdditionalOptionsResult? = null

) : BaseResponse()
