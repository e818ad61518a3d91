/*
 * Gson-mapped pre-order with address points, payment and cost summaries. Instances sort by order
 * time. reserved is local state with no Gson annotation, and toString keeps log output short.
 */
package ru.telribex.driver.data.entity.order.list.preorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale
import ru.telribex.driver.data.entity.order.Point

class PreOrder : Comparable<PreOrder> {

    @SerializedName("address")
    @Expose
    val addressList: List<Point> = listOf()

    @SerializedName("order_time")
    @Expose
    val orderTime: String = ""

    @SerializedName("order_id")
    @Expose
    val orderId: String? = null

    @SerializedName("order_number")
    @Expose
    val orderNumber: String? = null

    @SerializedName("position_id")
    @Expose
    val positionId: String? = null

    @Expose
    val payment: String? = null

    @Expose
    val paid: Boolean? = null

    @SerializedName("client_average_rating")
    @Expose
    val clientAverageRating: Double? = null

    @SerializedName("summary_cost")
    @Expose
    val summaryCost: String? = null

    @SerializedName("summary_time")
    @Expose
    val summaryTime: String? = null

    @SerializedName("summary_distance")
    @Expose
    val summaryDistance: String? = null

    /**
     * Has no Gson annotation and starts as false.
     */
    var reserved: Boolean = false


    /**
     * Prints the number of address points instead of the points themselves.
     */
    override fun toString(): String {
        return "PreOrder(orderId=$orderId, " +
                "orderNumber=$orderNumber, " +
                "positionId=$positionId, " +
                "addressList=${addressList.size}, " +
                "orderTime='$orderTime', " +
                "payment=$payment, " +
                "paid=$paid, " +
                "clientAverageRating=$clientAverageRating, " +
                "summaryCost=$summaryCost, " +
                "summaryTime=$summaryTime, " +
                "summaryDistance=$summaryDistance, " +
                "reserved=$reserved, " +
                "format=$format)"
    }

    /**
     * Created with each object rather than lazily, so every PreOrder carries its own formatter.
     */
    private  val format = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale("ru"))

    override fun compareTo(other: PreOrder): Int {

        // Compares times chronologically. If a time cannot be parsed, parse throws ParseException,
        // which reaches the caller unwrapped, unlike in the other order classes.
        return format.parse(orderTime)?.compareTo(format.parse(other.orderTime)) ?: 0
    }
}
