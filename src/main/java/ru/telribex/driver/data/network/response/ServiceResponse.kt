/*
 * Response carrying the ServiceInfo held in its result property, which is null by default.
 */
package ru.telribex.driver.data.network.response

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.ServiceInfo
import ru.telribex.driver.data.entity.base.BaseResponse

class ServiceResponse : BaseResponse() {

    @Expose
    val result: ServiceInfo? = null
}
