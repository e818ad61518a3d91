/*
 * Wraps the outcome of a withdrawal request in the shared base response.
 */
package ru.telribex.driver.data.entity.workshift

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class WithdrawResponse : BaseResponse() {

    @Expose
    var result: WithdrawResult? = null
}
