/*
 * Holds the cost breakdown of an order, filled from JSON by Gson and stored in the local database
 * by ActiveAndroid. Only fields with a Column annotation are saved as table columns. The JSON-only
 * fields (parking ratio, start point, city and out-of-city cost, tariff info) are lost on reload,
 * so after reading from the database they hold their defaults. Each row points to its Order, and
 * deleting that Order deletes the row too.
 */
package ru.telribex.driver.data.entity.order

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.order.border.TariffInfo

@Table(name = "CostData")
class CostData : Model() {

    @SerializedName("additionals_cost")
    @Expose
    @Column(name = "additionals_cost")
    var additionalsCost: String = "0"

    @SerializedName("summary_time")
    @Expose
    @Column(name = "summary_time")
    var summaryTime: String? = null

    @SerializedName("summary_distance")
    @Expose
    @Column(name = "summary_distance")
    var summaryDistance: String? = null

    @SerializedName("is_fix")
    @Expose
    @Column(name = "is_fix")
    var isFix: Int = 0

    @SerializedName("is_fix_by_dispatcher")
    @Expose
    @Column(name = "is_fix_by_dispatcher")
    var isFixByDispatcher: Int = 0

    /**
     * This is lateinit, so reading it before JSON or the database sets it throws, and toString
     * below reads it.
     */
    @SerializedName("summary_cost")
    @Expose
    @Column(name = "summary_cost")
    lateinit var summaryCost:String

    @SerializedName("summary_cost_no_discount")
    @Expose
    @Column(name = "summary_cost_no_discount")
    var summaryCostNoDiscount: String? = null

    @SerializedName("enable_parking_ratio")
    @Expose
    var enableParkingRatio: Int = 0

    @SerializedName("start_point_location")
    @Expose
    var startPointLocation: String = ""

    @SerializedName("city_cost")
    @Expose
    var cityCost : String? = null

    @SerializedName("out_city_cost")
    @Expose
    var outCityCost: String? = null

    /**
     * It has no SerializedName, so Gson matches the JSON key "tariffInfo". It has no Column, so it
     * is never saved.
     */
    @Expose
    var tariffInfo: TariffInfo? = null

    /**
     * This is the local foreign key to the owning Order, and it is not filled from JSON. Because
     * of CASCADE, deleting the Order row removes this record.
     */
    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var order: Order? = null

    override fun toString(): String {
        return "CostData(additionalsCost='$additionalsCost', summaryTime=$summaryTime, summaryDistance=$summaryDistance, cityCost=$cityCost, outCityCost=$outCityCost, isFixByDispatcher=$isFixByDispatcher, summaryCost=$summaryCost, summaryCostNoDiscount=$summaryCostNoDiscount, tariffInfo=$tariffInfo, startPointLocation=$startPointLocation)"
    }


}
