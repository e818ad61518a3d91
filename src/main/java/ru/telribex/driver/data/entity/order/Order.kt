/*
 * Holds one order in two forms at once: a JSON payload mapped by Gson and a row in the
 * ActiveAndroid table Orders. Properties marked @Column make up the table schema, and the Model
 * base class reads and writes only those. When the Gson instance honours @Expose, only @Expose
 * properties cross JSON, keyed by @SerializedName where given and by the property name otherwise.
 * Nested objects and lists carry @Expose but no @Column, so they arrive from JSON and are lost
 * when a row is reloaded. Most numeric time, distance and price columns lack @Expose and live only
 * in local storage.
 */
package ru.telribex.driver.data.entity.order

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.delivery.Cart

@Table(name = "Orders")
class Order : Model() {

    /**
     * Both the JSON key order_id and the column name orderId point at this one property, so the
     * two spellings must not be unified casually.
     */
    @Expose
    @Column(name = "orderId")
    @SerializedName("order_id")
    var orderId: String? = null

    @Expose
    var cart: Cart? = null

    /**
     * The empty default means callers get a list, not null, when the key is absent. Gson can call
     * the no-argument constructor, so initialisers run before the fields are set.
     */
    @Expose
    var address: List<Point> = emptyList()

    @Expose
    @Column(name = "comment")
    var comment: String? = null

    @Expose
    @Column(name = "orderNumber")
    @SerializedName("order_number")
    var orderNumber: String? = null

    @Expose
    @Column(name = "payment")
    var payment: String? = null

    @Expose
    @Column(name = "orderTime")
    @SerializedName("order_time")
    var orderTime: String? = null

    @Expose
    @Column(name = "phone")
    var phone: String? = null

    /**
     * Kept as text, exactly as received, so any arithmetic on it needs the caller to parse it and
     * handle null or non-numeric input.
     */
    @Expose
    @Column(name = "client_offered_price")
    @SerializedName("client_offered_price")
    var clientOfferedPrice: String? = null

    /**
     * Like the other nested objects from here to routeInfo, it is JSON-only. After a reload from
     * the database it is null.
     */
    @Expose
    var status: Status? = null

    @Expose
    var client: Client? = null

    @Expose
    var costData: CostData? = null

    @Expose
    var bonusData: BonusData? = null

    @Expose
    var settings: Settings? = null

    @Expose
    var tariff: Tariff? = null

    /**
     * The JSON key is fines while the property is fineList. Renaming the property leaves the wire
     * format unchanged.
     */
    @Expose
    @SerializedName("fines")
    var fineList: List<Fines> = emptyList()

    @Expose
    var options: List<Options> = emptyList()

    /**
     * Parsed from the route key. Like address and fineList it is not persisted, so a reloaded
     * order starts with an empty route.
     */
    @Expose
    @SerializedName("route")
    var routeInfo: List<RoutePoint> = emptyList()

    @Column(name = "pasName")
    var pasName: String = "new"

    /**
     * A string rather than a Boolean, holding whatever the server sent, so callers compare text,
     * not truth values.
     */
    @Expose
    @Column(name = "is_pre_order")
    @SerializedName("is_pre_order")
    var isPreOrder: String? = null

    /**
     * costOrder, dopCost and plantingCost are local-only cost accumulators with no JSON mapping.
     * All three start at 0.0 on a fresh instance.
     */
    @Column(name = "costOrder")
    var costOrder: Double = 0.0

    @Column(name = "dopCost")
    var dopCost: Double = 0.0

    @Column(name = "plantingCost")
    var plantingCost: Double = 0.0

    /**
     * The Long time counters below are local-only columns, each starting at 0. Nothing in this
     * class fixes their unit or updates them.
     */
    @Column(name = "timeWaitCityInOrder")
    var timeWaitCityInOrder: Long = 0

    @Column(name = "timeWaitCityOutOrder")
    var timeWaitCityOutOrder: Long = 0

    @Column(name = "timeWaitTrackInOrder")
    var timeWaitTrackInOrder: Long = 0

    @Column(name = "timeWaitTrackOutOrder")
    var timeWaitTrackOutOrder: Long = 0

    @Column(name = "timeAll")
    var timeAll: Long = 0

    @Column(name = "timeWaitCityClient")
    var timeWaitCityClient: Long = 0

    @Column(name = "timeWaitTrackClient")
    var timeWaitTrackClient: Long = 0

    @Column(name = "timeWaitAirportClient")
    var timeWaitAirportClient: Long = 0

    @Column(name = "timeWaitStationClient")
    var timeWaitStationClient: Long = 0

    @Column(name = "timeCityInOrder")
    var timeCityInOrder: Long = 0

    @Column(name = "timeTrackInOrder")
    var timeTrackInOrder: Long = 0

    @Column(name = "timeCityOutOrder")
    var timeCityOutOrder: Long = 0

    @Column(name = "timeTrackOutOrder")
    var timeTrackOutOrder: Long = 0

    @Column(name = "timeFreeInOrder")
    var timeFreeInOrder: Long = 0

    /**
     * Distance counters split by the same city/track and in/out pattern as the time fields. They
     * are stored locally and start at 0.0.
     */
    @Column(name = "disCityInOrder")
    var disCityInOrder: Double = 0.0

    @Column(name = "disTrackInOrder")
    var disTrackInOrder: Double = 0.0

    @Column(name = "disCityOutOrder")
    var disCityOutOrder: Double = 0.0

    @Column(name = "disTrackOutOrder")
    var disTrackOutOrder: Double = 0.0

    @Column(name = "priceCityInOrder")
    var priceCityInOrder: Double = 0.0

    @Column(name = "priceCityOutOrder")
    var priceCityOutOrder: Double = 0.0

    @Column(name = "priceTrackInOrder")
    var priceTrackInOrder: Double = 0.0

    @Column(name = "priceTrackOutOrder")
    var priceTrackOutOrder: Double = 0.0

    @Column(name = "priceCityWaitInOrder")
    var priceCityWaitInOrder: Double = 0.0

    @Column(name = "priceCityWaitOutOrder")
    var priceCityWaitOutOrder: Double = 0.0

    @Column(name = "priceTrackWaitInOrder")
    var priceTrackWaitInOrder: Double = 0.0

    @Column(name = "priceTrackWaitOutOrder")
    var priceTrackWaitOutOrder: Double = 0.0

    @Column(name = "priceClientWait")
    var priceClientWait: Double = 0.0

    @Column(name = "priceIntervalInOrder")
    var priceIntervalInOrder: Double = 0.0

    @Column(name = "minPrice")
    var minPrice: Double = 0.0

    @Column(name = "min_price_additional_cost")
    var minPriceAdditionalCost: Double = 0.0

    /**
     * rounding holds a number, while roundingType further down holds a mode string that defaults
     * to "ROUND". The two are separate columns.
     */
    @Column(name = "rounding")
    var rounding: Double = 0.0

    @Column(name = "startPoint")
    var startPoint: String? = null

    /**
     * Holds interval data as a raw JSON string inside a column. It defaults to an empty string
     * rather than null, so callers must handle "" before parsing.
     */
    @Column(name = "intervalCityJson")
    var intervalCityJson: String = ""

    @Column(name = "intervalTrackJson")
    var intervalTrackJson: String = ""

    @Column(name = "fixCityCost")
    var fixCityCost: Double = 0.0

    @Column(name = "fixOutCityCost")
    var fixOutCityCost: Double = 0.0

    @Column(name = "onlyCity")
    var onlyCity: Boolean = false

    @Column(name = "roundingType")
    var roundingType: String = "ROUND"

    @Column(name = "roundCostOrder")
    var roundCostOrder: Double = 0.0

    @Column(name = "handBrake")
    var handBrake: String? = null

    /**
     * This is one of the few Int fields that is both exposed and stored, so its value survives a
     * save and reload and also round-trips through JSON.
     */
    @Expose
    @Column(name = "promoCodeDiscount")
    @SerializedName("promo_code_discount")
    var promoCodeDiscount: Int = 0

    @Column(name = "finalOrderCost")
    var finalOrderCost: String? = null

    @Column(name = "additionalsCost")
    var additionalsCost: String? = null

    @Column(name = "enableParkingRatio")
    var enableParkingRatio: Int = 0

    /**
     * Nullable, unlike most Doubles here: null means the key was absent or null in the payload,
     * while 0.0 would be a real value.
     */
    @Expose
    @Column(name = "distance_to_client")
    @SerializedName("distance_to_client")
    var distanceToClient: Double? = null

    @Expose
    @Column(name = "time_to_client")
    @SerializedName("time_to_client")
    var timeToClient: Double? = null

    @Column(name = "calculationPoint")
    var calculationPoint: String = ""

    /**
     * A plain Int column, 0 on a fresh order. The class itself places no bounds on it.
     */
    @Column(name = "stage")
    var stage: Int = 0

    @Column(name = "timeBeginWait")
    var timeBeginWait: Long = 0

    @Column(name = "typeOrder")
    var typeOrder: Int = 1

    @Column(name = "selectedTimeToClient")
    var selectedTimeToClient: Int = 0

    @Column(name = "intervalCount")
    var intervalCount: Int = 0

    @Column(name = "timeBeginOrder")
    var timeBeginOrder: Long = 0

    @Column(name = "currentDriverID", onDelete = Column.ForeignKeyAction.CASCADE)
    @Transient
    var currentDriver: CurrentDriver? = null

    /**
     * Tariff data for each mode (city, track, airport, station) is kept as raw JSON strings in
     * columns, separate from the JSON-only tariff object.
     */
    @Column(name = "jsonCityTariff")
    var jsonCityTariff: String? = null

    @Column(name = "jsonTrackTariff")
    var jsonTrackTariff: String? = null

    @Column(name = "jsonAirportTariff")
    var jsonAirportTariff: String? = null

    @Column(name = "jsonStationTariff")
    var jsonStationTariff: String? = null

    /**
     * не используется
     */
    @Deprecated("Unused in application")
    @Column(name = "stageOrder")
    var stageOrder: Int = 0

    /**
     * Both stored and exposed, and nullable, so an absent value stays distinct from 0.0 after a
     * reload.
     */
    @Column(name = "unit_quantity")
    @Expose
    @SerializedName("unit_quantity")
    var unitQuantity: Double? = null

    /**
     * The summary values in these String columns are text, while sumDistance and sumTime below
     * hold the numeric counterparts.
     */
    @Column(name = "summaryCost")
    var summaryCost: String? = null

    @Column(name = "operatorCost")
    var operatorCost: String? = null

    @Column(name = "summaryDistance")
    var summaryDistance: String? = null

    @Column(name = "summaryTime")
    var summaryTime: String? = null

    @Column(name = "sumDistance")
    var sumDistance: Double = 0.0

    @Column(name = "sumTime")
    var sumTime: Long = 0

    /**
     * The phone number is persisted but clientPassenger is not, so after a reload only this string
     * is left of the passenger data.
     */
    @Column(name = "clientPassengerPhone")
    @Expose
    @SerializedName("client_passenger_phone")
    var clientPassengerPhone: String? = null

    @Expose
    var clientPassenger: Client? = null

    // FIXME Unused fields
    @Deprecated("Unused field")
    @Column(name = "bonus_id")
    var bonusId: Int? = null

    @Deprecated("Unused field")
    @Column(name = "order_type")
    var orderType: String? = null

    @Deprecated("Unused field")
    @Column(name = "bonus_value")
    var bonusValue: String? = null

    @Deprecated("Unused/duplicate field")
    @Column(name = "fix")
    @Transient
    var unusedFix: Int = 0

    @Deprecated("Unused field")
    @Column(name = "payment_method")
    var paymentMethod: String? = null

    @Deprecated("Unused field")
    @Column(name = "max_payment_type")
    var maxPaymentType: String? = null

    @Deprecated("Unused field")
    @Column(name = "deny_refuse_order")
    var denyRefuseOrder: String? = null

    @Deprecated("Unused field")
    @Column(name = "isFix")
    var isFix: Int = 0

    @Deprecated("Unused field")
    @Column(name = "is_fix_by_dispatcher")
    var isFixByDispatcher: Int = 0

    //Максимальное списание для заказа
    @Deprecated("Unused field")
    @Column(name = "max_payment")
    var maxPayment: Int? = null

    @Deprecated("Unused field")
    @Column(name = "bonus_payment")
    var bonusPayment: String = "0"

    //Бонусный баланс клиента
    @Deprecated("Unused field")
    @Column(name = "client_bonus_balance ")
    var clientBonusBalance: String? = null

    @Deprecated("Unused in application")
    @Column(name = "active")
    var active: String? = null

    @Column(name = "district_cost_end")
    var districtCostEnd: String? = null

    @Column(name = "district_cost_start")
    var districtCostStart: String? = null

    @Column(name = "use_custom_district")
    @Transient
    var useCustomDistrict: Boolean = false

    /**
     * Builds a one-line dump for logs and debugging. Nested objects and lists are rendered by
     * their own toString, and cart, fineList, options and currentDriver are left out.
     */
    override fun toString(): String {
        // Each label is written by hand, so adding or renaming a property means updating this text
        // to match.
        return "Order(" +
                "orderId=$orderId, " +
                "address=$address, " +
                "comment=$comment, " +
                "orderNumber=$orderNumber, " +
                "payment=$payment, " +
                "orderTime=$orderTime, " +
                "phone=$phone, " +
                "clientOfferedPrice=$clientOfferedPrice, " +
                "status=$status, " +
                "client=$client, " +
                "costData=$costData, " +
                "bonusData=$bonusData, " +
                "settings=$settings, " +
                "tariff=$tariff, " +
                "routeInfo=$routeInfo, " +
                "pasName='$pasName', " +
                "isPreOrder=$isPreOrder, " +
                "costOrder=$costOrder, " +
                "dopCost=$dopCost, " +
                "plantingCost=$plantingCost, " +
                "timeWaitCityInOrder=$timeWaitCityInOrder, " +
                "timeWaitCityOutOrder=$timeWaitCityOutOrder, " +
                "timeWaitTrackInOrder=$timeWaitTrackInOrder, " +
                "timeWaitTrackOutOrder=$timeWaitTrackOutOrder, " +
                "timeAll=$timeAll, " +
                "timeWaitCityClient=$timeWaitCityClient, " +
                "timeWaitTrackClient=$timeWaitTrackClient, " +
                "timeWaitAirportClient=$timeWaitAirportClient, " +
                "timeWaitStationClient=$timeWaitStationClient, " +
                "timeCityInOrder=$timeCityInOrder, " +
                "timeTrackInOrder=$timeTrackInOrder, " +
                "timeCityOutOrder=$timeCityOutOrder, " +
                "timeTrackOutOrder=$timeTrackOutOrder, " +
                "timeFreeInOrder=$timeFreeInOrder, " +
                "disCityInOrder=$disCityInOrder, " +
                "disTrackInOrder=$disTrackInOrder, " +
                "disCityOutOrder=$disCityOutOrder, " +
                "disTrackOutOrder=$disTrackOutOrder, " +
                "priceCityInOrder=$priceCityInOrder, " +
                "priceCityOutOrder=$priceCityOutOrder, " +
                "priceTrackInOrder=$priceTrackInOrder, " +
                "priceTrackOutOrder=$priceTrackOutOrder, " +
                "priceCityWaitInOrder=$priceCityWaitInOrder, " +
                "priceCityWaitOutOrder=$priceCityWaitOutOrder, " +
                "priceTrackWaitInOrder=$priceTrackWaitInOrder, " +
                "priceTrackWaitOutOrder=$priceTrackWaitOutOrder, " +
                "priceClientWait=$priceClientWait, " +
                "priceIntervalInOrder=$priceIntervalInOrder, " +
                "minPrice=$minPrice, " +
                "rounding=$rounding, " +
                "startPoint=$startPoint, " +
                "intervalCityJson='$intervalCityJson', " +
                "intervalTrackJson='$intervalTrackJson', " +
                "fixCityCost=$fixCityCost, " +
                "fixOutCityCost=$fixOutCityCost, " +
                "onlyCity=$onlyCity, " +
                "roundingType='$roundingType', " +
                "roundCostOrder=$roundCostOrder, " +
                "handBrake=$handBrake, " +
                "promoCodeDiscount=$promoCodeDiscount, " +
                "finalOrderCost=$finalOrderCost, " +
                "enableParkingRatio=$enableParkingRatio, " +
                "distanceToClient=$distanceToClient, " +
                "timeToClient=$timeToClient, " +
                "stage=$stage, " +
                " timeBeginWait=$timeBeginWait, " +
                "typeOrder=$typeOrder, " +
                "selectedTimeToClient=$selectedTimeToClient, " +
                "timeBeginOrder=$timeBeginOrder, " +
                "jsonCityTariff=$jsonCityTariff, " +
                "jsonTrackTariff=$jsonTrackTariff, " +
                "jsonAirportTariff=$jsonAirportTariff, " +
                "jsonStationTariff=$jsonStationTariff, " +
                "unitQuantity=$unitQuantity, " +
                "additionalCost=$additionalsCost, " +
                "summaryCost=$summaryCost, " +
                "operatorCost=$operatorCost, " +
                "summaryDistance=$summaryDistance, " +
                "summaryTime=$summaryTime, " +
                "sumDistance=$sumDistance, " +
                "sumTime=$sumTime, " +
                "clientPassenger=$clientPassenger, " +
                "clientPassengerPhone=$clientPassengerPhone" +
                ")"
    }


}
