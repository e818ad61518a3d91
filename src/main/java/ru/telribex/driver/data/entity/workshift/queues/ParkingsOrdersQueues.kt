/*
 * Models one parking's queue entry parsed from JSON by Gson; setters are private, so other code
 * only reads values, and missing keys stay null.
 */
package ru.telribex.driver.data.entity.workshift.queues

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class ParkingsOrdersQueues {

    @SerializedName("parking_id")
    @Expose
    var parkingId: Int? = null
        private set

    @SerializedName("parkings_queue")
    @Expose
    var parkingsQueue: List<String>? = null
        private set

    @SerializedName("parking_orders")
    @Expose
    var parkingOrders: Int? = null
        private set

}
