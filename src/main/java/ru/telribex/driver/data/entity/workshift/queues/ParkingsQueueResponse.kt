/*
 * Wraps a ParkingsQueue in a BaseResponse subclass; result stays null when the JSON lacks it.
 */
package ru.telribex.driver.data.entity.workshift.queues

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

@Keep
class ParkingsQueueResponse(
    @Expose
    var result: ParkingsQueue? = null): BaseResponse()
