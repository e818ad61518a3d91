/*
 * Profile response whose required result is read from the JSON key result.
 */
package ru.telribex.driver.data.network.response.tenant

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class ProfileResponse(
    @Expose
    val result: ProfileResult
) : BaseResponse() {

}
