/*
 * Gson-mapped order already tied to this driver, with status, cost summaries and address points.
 * Instances sort by order time alone. type has no Gson annotation and is lateinit. It must be
 * assigned before it is read, or access throws UninitializedPropertyAccessException.
 */
package ru.telribex.driver.data.entity.order.list.ownorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import ru.telribex.driver.data.entity.order.Point

class OwnOrder : Comparable<OwnOrder> {
    @SerializedName("order_number")
    @Expose
    val orderNumber: String? = null

    @SerializedName("order_id")
    @Expose
    val orderId: String? = null

    @SerializedName("payment")
    @Expose
    val payment: String? = null

    @SerializedName("address")
    @Expose
    val addressList: List<Point>? = null

    @SerializedName("order_time")
    @Expose
    val orderTime: String = ""

    @SerializedName("status_id")
    @Expose
    val statusId: Int? = null

    @SerializedName("summary_cost")
    @Expose
    val summaryCost: String? = null

    @SerializedName("summary_time")
    @Expose
    val summaryTime: String? = null

    @SerializedName("summary_distance")
    @Expose
    val summaryDistance: String? = null

    lateinit var type: String

    /**
     * Lazy and per instance, with a day-first pattern.
     */
    private val format by lazy { SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale("ru")) }

    override operator fun compareTo(other: OwnOrder): Int {
        try {
            // Parsed dates compare chronologically. Compared as plain strings, they would rank by
            // day before month or year. A time that cannot be parsed throws
            // IllegalArgumentException and aborts the sort.
            return format.parse(orderTime).compareTo(format.parse(other.orderTime))
        } catch (e: ParseException) {
            throw IllegalArgumentException(e)
        }
    }
}
