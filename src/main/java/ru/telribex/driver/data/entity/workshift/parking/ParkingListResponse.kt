/*
 * Wraps the parking list in the shared BaseResponse envelope, read from the JSON key "result".
 */
package ru.telribex.driver.data.entity.workshift.parking

import com.google.gson.annotations.Expose

import ru.telribex.driver.data.entity.base.BaseResponse

class ParkingListResponse(
        @Expose
        val result: ParkingListResult
) : BaseResponse()
