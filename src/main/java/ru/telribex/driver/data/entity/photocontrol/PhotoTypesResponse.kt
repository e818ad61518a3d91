/*
 * Response wrapper whose "result" key holds the list of photo types, on top of BaseResponse.
 */
package ru.telribex.driver.data.entity.photocontrol

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.base.BaseResponse

class PhotoTypesResponse : BaseResponse() {
    @Expose
    @SerializedName("result")
    var types = listOf<PhotoType>()
}
