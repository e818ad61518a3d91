/*
 * Gson-mapped open order offered to the driver. Instances sort by distance to the order first and,
 * at equal distance, by order time. disToOrder is filled in by the caller rather than by the JSON
 * mapping. compareTo replaces a null distance with "" on both objects, so sorting changes them.
 */
package ru.telribex.driver.data.entity.order.list.freeorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import ru.telribex.driver.data.entity.order.Point

class FreeOrder : Comparable<FreeOrder> {

    @SerializedName("order_number")
    @Expose
    val orderNumber: String? = null

    @SerializedName("order_id")
    @Expose
    val orderId: String? = null

    @Expose
    val payment: String? = null

    @SerializedName("address")
    @Expose
    val addressList: List<Point>? = null

    @SerializedName("order_time")
    @Expose
    val orderTime: String = ""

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
     * Has no Gson annotation. When it is null, compareTo sets it to "" on both compared orders.
     */
    var disToOrder: String? = null


    /**
     * One formatter per order, created on first use. Times must follow day.month.year
     * hour:minute:second.
     */
    private val format by lazy { SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale("ru")) }

    override operator fun compareTo(other: FreeOrder): Int {
        if (disToOrder == null) disToOrder = ""
        if (other.disToOrder == null) other.disToOrder = ""
        if (disToOrder.equals(other.disToOrder ?: "")) {
            // Same distance: order by time
            val res = try {
                format.parse(orderTime).compareTo(format.parse(other.orderTime))
            } catch (e: ParseException) {
                // A time that does not match the pattern is rethrown as IllegalArgumentException,
                // which stops the whole sort.
                throw IllegalArgumentException(e)
            }
            return res
        }
        // Distances compare as numbers when both parse, otherwise as text.
        val own = disToOrder!!.toDoubleOrNull()
        val others = other.disToOrder!!.toDoubleOrNull()
        // For example, "9.5" and "12" compare as numbers, so 9.5 comes first. "9.5 km" and "12 km"
        // fall back to text, where '9' > '1' puts "9.5 km" after "12 km".
        val res = if (own != null && others != null) own.compareTo(others) else disToOrder!!.compareTo(other.disToOrder!!)
        return res
    }

}
