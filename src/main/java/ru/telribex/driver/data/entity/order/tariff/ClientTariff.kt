/*
 * Stores the tariff of one order as an ActiveAndroid row in the ClientTariffs table and builds it
 * from a server JSON object. createTariff copies the accrual and tariff id and takes the unit
 * fields from the order's own tariff. It then calls parseDayNightData to fill the price fields
 * from keys ending in _day or _night, maps the JSON area to an order type and finally copies the
 * order's bonus data. parseDayNightData reads accrual from the same JSON again to decide whether
 * distance prices come as an interval array or a single number, and which time prices apply.
 * isPauseVisible depends on accrual alone.
 */
package ru.telribex.driver.data.entity.order.tariff

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.telribex.driver.data.entity.order.Order
import kotlin.math.floor

@Table(name = "ClientTariffs")
class ClientTariff : Model() {

    /**
     * Foreign key to the Order row; with CASCADE, deleting that order in the database also deletes
     * its tariff rows.
     */
    @Column(name = "orderID", onDelete = Column.ForeignKeyAction.CASCADE)
    var order: Order? = null

    /**
     * area, accrual and nextCostUnit are lateinit: createTariff sets all three, and on a new
     * ClientTariff reading one before that, as toString does, throws
     * UninitializedPropertyAccessException.
     */
    @Column(name = "area")
    lateinit var area: String

    // Доплата за подачу
    @Column(name = "plantingPrice")
    var plantingPrice: Double = 0.toDouble()

    // включено в подачу км
    @Column(name = "plantingInclude")
    var plantingInclude: Double = 0.toDouble()

    // включено в подачу минут
    @Column(name = "plantingIncludeTime")
    var plantingIncludeTime: Double = 0.toDouble()

    // Стоимость следующего километра
    @Column(name = "nextKmPrice")
    var nextKmPrice: Double = 0.toDouble()

    /**
     * Holds the JSON text of an array of price and interval objects, filled only for INTERVAL
     * accrual; it stays empty otherwise.
     */
    @Column(name = "nextKmPriceArray")
    var nextKmPriceArray: String = ""

    // Минимальная стоимость поездки
    @Column(name = "minPrice")
    var minPrice: Double = 0.toDouble()

    // Минимальная стоимость поездки весь день
    @Column(name = "second_min_price")
    var secondMinPrice: Double = 0.toDouble()

    // Стоимость подачи
    @Column(name = "supplyPrice")
    var supplyPrice: Double = 0.toDouble()

    // Время бесплатного простоя (мин)
    @Column(name = "waitTime")
    var waitTime: Long = 0

    // Время бесплатного простоя с режимом движение
    @Column(name = "waitDrivingTime")
    var waitDrivingTime: Long = 0

    // Стоимость ожидания в минуту простоя
    @Column(name = "waitPrice")
    var waitPrice: Double = 0.toDouble()

    // Скорость простоя
    @Column(name = "speedDowntime")
    var speedDowntime: Double = 0.toDouble()

    // Параметр округления стоимости поездки
    @Column(name = "rounding")
    var rounding: Double = 1.toDouble()

    //Параметр true или false указывает на заказ с добавочным году
    @Column(name = "is_quantitative")
    var isQuantitative: String? = null

    //Параметр текст добавочного году или пустая строка
    @Column(name = "quantitative_title")
    var quantitativeTitle: String? = null

    //Параметр стоимость добавочного го
    @Column(name = "price_for_unit")
    var priceUnit: String? = null

    //Параметр название добавочного го
    @Column(name = "unit_name")
    var unitName: String? = null

    /**
     * Derived from the JSON area field in createTariff: AIRPORT or STATION, otherwise STANDART.
     */
    @Column(name = "orderType")
    var orderType: String? = null

    /**
     * Falls back to the string "0" when the JSON value is absent or null.
     */
    @Column(name = "nextCostUnit")
    lateinit var nextCostUnit: String

    /**
     * Set only for MIXED and INTERVAL (from the _time key) and for TIME (from the plain
     * next_km_price key), so it stays 0.0 for other accruals.
     */
    @Column(name = "nextTimePrice")
    var nextTimePrice: Double = 0.0

    //Параметр отлчия дня и ночи
    @Column(name = "is_day")
    var isDay: Boolean? = null

    @Column(name = "tariffId")
    var tariffId: String? = null

    @Column(name = "accrual")
    lateinit var accrual: String

    @Column(name = "bonus_value")
    var bonusValue: String? = null

    /**
     * True exactly when the order had bonus data at creation; the bonus fields below keep their
     * defaults otherwise.
     */
    @Column(name = "bonusPayment")
    var isBonusPayment: Boolean = false

    /**
     * For FULL payment this is the client's balance when the type is BONUS, else 100.0; for other
     * methods it comes straight from the bonus data.
     */
    @Column(name = "maxPayment")
    var maxPayment: Double = 0.0

    /**
     * Rounded down to a whole number, e.g. 12.7 becomes 12.0.
     */
    @Column(name = "clientBonusBalance")
    var clientBonusBalance: Double = 0.0

    @Column(name = "bonusId")
    var bonusId: String? = null

    @Column(name = "paymentMethod")
    var paymentMethod: String? = null

    @Column(name = "maxPaymentType")
    var maxPaymentType: String? = null

    @Column(name = "roundingType")
    var roundingType: String? = null

    /**
     * Returns false only for TIME, FIX and MIXED accruals; DISTANCE, INTERVAL, WIFI and any
     * unknown string give true.
     */
    fun isPauseVisible(): Boolean {
        return accrual != ACCRUAL_TIME && accrual != ACCRUAL_FIX && accrual != ACCRUAL_MIXED
    }

    override fun toString(): String {
        return "ClientTariff(accrual=$accrual, area=$area, plantingPrice=$plantingPrice, plantingInclude=$plantingInclude, plantingIncludeTime=$plantingIncludeTime, nextKmPrice=$nextKmPrice, nextKmPriceArray='$nextKmPriceArray', minPrice=$minPrice, supplyPrice=$supplyPrice, waitTime=$waitTime, waitDrivingTime=$waitDrivingTime, waitPrice=$waitPrice, speedDowntime=$speedDowntime, rounding=$rounding, isQuantitative=$isQuantitative, quantitativeTitle=$quantitativeTitle, priceUnit=$priceUnit, unitName=$unitName, orderType=$orderType, nextCostUnit=$nextCostUnit, nextTimePrice=$nextTimePrice, tariffId=$tariffId, isBonusPayment=$isBonusPayment, maxPayment=$maxPayment, clientBonusBalance=$clientBonusBalance, bonusId=$bonusId, paymentMethod=$paymentMethod, maxPaymentType=$maxPaymentType, roundingType=$roundingType)"
    }

    companion object {
        const val AREA_CITY = "CITY"
        const val AREA_AIRPORT = "AIRPORT"
        const val AREA_TRACK = "TRACK"
        const val AREA_STATION = "STATION"

        const val ACCRUAL_DISTANCE = "DISTANCE"
        const val ACCRUAL_TIME = "TIME"
        const val ACCRUAL_INTERVAL = "INTERVAL"
        const val ACCRUAL_WIFI = "WIFI"
        const val ACCRUAL_FIX = "FIX"
        const val ACCRUAL_MIXED = "MIXED"

        const val COST_UNIT_1 = "1_minute"
        const val COST_UNIT_5 = "5_minute"
        const val COST_UNIT_15 = "15_minute"
        const val COST_UNIT_30 = "30_minute"
        const val COST_UNIT_60 = "1_hour"

        const val PARAM_AREA = "area"
        const val PARAM_ACCRUAL = "accrual"

        /**
         * Used only inside createTariff as values for orderType.
         */
        private const val ORDER_TYPE_STANDART = "STANDART"
        private const val ORDER_TYPE_AIRPORT = "AIRPORT"
        private const val ORDER_TYPE_STATION = "STATION"

        const val TYPE_MAX_PAYMENT_BONUS = "BONUS"
        const val TYPE_MAX_PAYMENT_PERCENT = "PERCENT"
        const val METHOD_PAYMENT_FULL = "FULL"
        const val METHOD_PAYMENT_PARTIAL = "PARTIAL"

        /**
         * A JSONException, such as a missing key, is logged and thrown on to the caller, so no
         * partly filled tariff is used. day == 1 selects day rates; any other value selects night.
         */
        fun createTariff(jsonObject: JSONObject, day: Int, area: String, order: Order): ClientTariff {
            val tariff = ClientTariff()
            try {
                // A missing order tariff is only reported, not thrown, so creation continues and
                // the four unit fields below become null.
                if (order.tariff == null) {
                    FirebaseCrashlytics.getInstance().recordException(
                            NullPointerException("order #${order.orderNumber} tariff is null")
                    )
                }
                tariff.area = area
                tariff.isDay = day == 1

                // getString throws JSONException when the key is absent, which aborts creation
                // through the catch below.
                tariff.accrual = jsonObject.getString("accrual")
                tariff.tariffId = jsonObject.getString("tariff_id")
                tariff.unitName = order.tariff?.unitName
                tariff.priceUnit = order.tariff?.priceUnit
                tariff.isQuantitative = order.tariff?.isQuantitative
                tariff.quantitativeTitle = order.tariff?.quantitativeTitle

                // Example: day 1 gives the suffix _day, so parseDayNightData reads keys such as
                // min_price_day.
                val startName = if (tariff.isDay == true) "_day" else "_night"
                parseDayNightData(tariff, jsonObject, startName)

                // The order type comes from the JSON area value, not the area argument stored
                // above, so the two can disagree; CITY, TRACK or anything else maps to STANDART.
                val orderStatus = jsonObject.getString(PARAM_AREA)
                when (orderStatus) {
                    AREA_AIRPORT -> tariff.orderType = ORDER_TYPE_AIRPORT
                    AREA_STATION -> tariff.orderType = ORDER_TYPE_STATION
                    else -> tariff.orderType = ORDER_TYPE_STANDART
                }
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().log("Error catch on tariff creation: ${e.localizedMessage}")
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                throw e
            }
            // The bonus block runs after the try, so its failures reach the caller without the
            // Crashlytics logging above.
            val bd = order.bonusData
            tariff.isBonusPayment = bd != null
            if (bd != null) {
                if (bd.paymentMethod == METHOD_PAYMENT_FULL) {
                    // Example: FULL with type BONUS and balance 12.7 gives maxPayment 12.7,
                    // unrounded, while clientBonusBalance below becomes 12.0; FULL with any other
                    // type gives 100.0.
                    tariff.maxPayment = if (bd.maxPaymentType == TYPE_MAX_PAYMENT_BONUS) {
                        bd.clientBonusBalance?.toDouble() ?: 0.0
                    } else {
                        100.0
                    }
                } else {
                    tariff.maxPayment = bd.maxPayment.toDouble()
                }
                tariff.clientBonusBalance = floor(bd.clientBonusBalance?.toDouble() ?: 0.0)
                tariff.bonusId = "${bd.bonusId}"
                tariff.bonusValue = bd.bonusValue
                tariff.paymentMethod = bd.paymentMethod
                tariff.maxPaymentType = bd.maxPaymentType
            }
            return tariff
        }

        @Throws(JSONException::class)
        private fun parseDayNightData(clientTariff: ClientTariff, jsonObject: JSONObject, suffix: String) {
            clientTariff.plantingPrice = jsonObject.getString("planting_price$suffix").toDouble()
            clientTariff.plantingInclude = jsonObject.getString("planting_include$suffix").toDouble()
            clientTariff.minPrice = jsonObject.getString("min_price$suffix").toDouble()
            clientTariff.secondMinPrice = jsonObject.getString("second_min_price$suffix").toDouble()
            clientTariff.supplyPrice = jsonObject.getString("supply_price$suffix").toDouble()
            clientTariff.waitTime = jsonObject.getLong("wait_time$suffix")
            if (jsonObject.isNull("wait_time$suffix")) {
                FirebaseCrashlytics.getInstance().log("ClientTariff waitTime is null. JsonIs: $jsonObject")
            }
            clientTariff.waitDrivingTime = jsonObject.getLong("wait_driving_time$suffix")
            clientTariff.waitPrice = jsonObject.getString("wait_price$suffix").toDouble()
            // A value that doesn't parse as a number keeps speedDowntime at its current value, 0.0
            // for a new tariff, and is logged below instead of failing; a missing key still
            // throws.
            clientTariff.speedDowntime = jsonObject.getString("speed_downtime$suffix").toDoubleOrNull() ?: clientTariff.speedDowntime
            if (jsonObject.getString("speed_downtime$suffix").toDoubleOrNull() == null) {
                FirebaseCrashlytics.getInstance().log("ClientTariff speedDownTime is null. JsonIs: $jsonObject")
            }
            clientTariff.rounding = jsonObject.getString("rounding$suffix").toDouble()
            clientTariff.roundingType = jsonObject.getString("rounding_type$suffix")

            // isNull is true both for an absent key and for JSON null, so either case stores the
            // string "0".
            val nextCostUnit = if (!jsonObject.isNull("next_cost_unit$suffix")) {
                jsonObject.getString("next_cost_unit$suffix")
            } else {
                "0"
            }
            clientTariff.nextCostUnit = nextCostUnit

            // Planting include is read again here to shift each interval bound down by it, so
            // bounds count from the end of the included planting amount.
            val plantingIncl = jsonObject.getString("planting_include$suffix").toDouble()

            // INTERVAL tariffs send next_km_price as an array of price and interval objects; it is
            // rewritten with numeric prices and shifted bounds and stored as text in
            // nextKmPriceArray, while nextKmPrice stays 0.0.
            if (jsonObject.getString("accrual") == ACCRUAL_INTERVAL) {
                val nextKmPriceArray = jsonObject.getJSONArray("next_km_price$suffix")
                val outputArray = JSONArray()

                for (i in 0 until nextKmPriceArray.length()) {
                    val jsonObjectElement = nextKmPriceArray.getJSONObject(i)
                    val jsonObject2 = JSONObject()
                    jsonObject2.put("price", jsonObjectElement.getString("price").toDouble())
                    val arr1 = jsonObjectElement.getJSONArray("interval")
                    // Example: planting include 3, price "20", interval ["3","10"] gives
                    // {"price":20.0,"interval":[0.0,7.0]}; a single bound ["10"] gives [7.0]; an
                    // empty interval array throws JSONException at getString(0).
                    val arr2: JSONArray = if (arr1.length() > 1) {
                        JSONArray()
                                .put(arr1.getString(0).toDouble() - plantingIncl)
                                .put(arr1.getString(1).toDouble() - plantingIncl)
                    } else {
                        JSONArray()
                                .put(arr1.getString(0).toDouble() - plantingIncl)
                    }
                    jsonObject2.put("interval", arr2)
                    outputArray.put(jsonObject2)
                }
                clientTariff.nextKmPriceArray = outputArray.toString()
            } else {
                // An absent or JSON null price becomes 0.0.
                clientTariff.nextKmPrice = if (jsonObject.isNull("next_km_price$suffix")) {
                    0.0
                } else {
                    jsonObject.getString("next_km_price$suffix").toDouble()
                }
            }

            // MIXED and INTERVAL read separate time prices from keys with _time after the suffix,
            // e.g. next_km_price_day_time; plantingIncludeTime stays 0.0 for all other accruals.
            if (jsonObject.getString("accrual") == ACCRUAL_MIXED || jsonObject.getString("accrual") == ACCRUAL_INTERVAL) {
                clientTariff.nextTimePrice = jsonObject.getString("next_km_price${suffix}_time").toDouble()
                clientTariff.plantingIncludeTime = jsonObject.getString("planting_include${suffix}_time").toDouble()
            }

            // TIME reuses the plain next_km_price key, so for TIME both nextKmPrice and
            // nextTimePrice hold the same number.
            if (jsonObject.getString("accrual") == ACCRUAL_TIME) {
                clientTariff.nextTimePrice = jsonObject.getString("next_km_price${suffix}").toDouble()
            }
        }
    }
}
