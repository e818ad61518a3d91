/*
 * Holds two car ids parsed by Gson from worker_car_id and order_car_id; orderCarId defaults to an
 * empty string while workerCarId may stay null.
 */
package ru.telribex.driver.data.entity.order.orderstatus

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderWrongCarResult {
    @SerializedName("worker_car_id")
    @Expose
    var workerCarId: String? = null

    @SerializedName("order_car_id")
    @Expose
    var orderCarId: String = ""

    override fun toString(): String {
        return "OrderWrongCarResult(workerCarId='$workerCarId', orderCarId='$orderCarId')"
    }

}
