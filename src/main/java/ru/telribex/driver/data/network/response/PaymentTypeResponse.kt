/*
 * Carries the PaymentType held in its result property, which is null by default.
 */
package ru.telribex.driver.data.network.response

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

class PaymentTypeResponse(@Expose var result: PaymentType? = null) : BaseResponse()
