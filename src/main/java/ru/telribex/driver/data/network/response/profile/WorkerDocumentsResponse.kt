/*
 * Extends BaseResponse with the list of WorkerDocument entries, which defaults to an empty list in
 * the constructor.
 */
package ru.telribex.driver.data.network.response.profile

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.profile.WorkerDocument

class WorkerDocumentsResponse(
        @Expose
        val result: List<WorkerDocument> = emptyList()
) : BaseResponse()
