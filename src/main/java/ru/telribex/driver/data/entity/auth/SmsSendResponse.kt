/*
 * Wraps a SendSms under the JSON key result; reading result before Gson fills it throws
 * UninitializedPropertyAccessException.
 */
package ru.telribex.driver.data.entity.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.BaseResponse

class SmsSendResponse : BaseResponse() {
    @Expose
    @SerializedName("result")
    lateinit var result: SendSms
}
