package ru.telribex.driver.data.entity.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The envelope every server reply carries next to its result: code 0 means success, any other
 * code comes with the error name in info.
 */
open class BaseResponse {

    @SerializedName("code")
    @Expose
    open var code: Int = 0

    @SerializedName("info")
    @Expose
    open var info: String = ""
}
