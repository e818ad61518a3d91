/*
 * Carries a single nullable integer read from the JSON key result.
 */
package ru.telribex.driver.data.entity.workshift.queues

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
class ParkingsQueue (
    @Expose
    var result: Int? = null
)
