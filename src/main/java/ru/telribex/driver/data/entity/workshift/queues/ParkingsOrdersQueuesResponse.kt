/*
 * Wraps a nullable list of parking queue entries in a BaseResponse subclass.
 */
package ru.telribex.driver.data.entity.workshift.queues

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class ParkingsOrdersQueuesResponse(
        @Expose val result: List<ParkingsOrdersQueues>? = null): BaseResponse()
