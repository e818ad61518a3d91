/*
 * Parses a refill reply whose result object carries the updated balance; both stay null when
 * absent from the JSON.
 */
package ru.telribex.driver.data.entity.currentdriver

import com.google.gson.annotations.Expose
import ru.telribex.driver.data.entity.base.BaseResponse

class RefillCarResponse : BaseResponse() {
    @Expose
    var result: RefillCarResult? = null
        private set

    class RefillCarResult {
        @Expose
        var balance: Double? = null
            private set
    }
}
