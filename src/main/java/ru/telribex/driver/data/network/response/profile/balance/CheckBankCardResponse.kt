/*
 * Adds no fields to BaseResponse, so only the shared reply fields are read.
 */
package ru.telribex.driver.data.network.response.profile.balance

import ru.telribex.driver.data.entity.base.BaseResponse

class CheckBankCardResponse : BaseResponse()
