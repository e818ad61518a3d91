/*
 * Computes the fare shown to the driver for the current order and builds a JSON breakdown of it.
 * Construction loads the driver, the order and its CITY and TRACK client tariffs, and then
 * updateOrderFromDB() picks the included time and distance for the starting tariff and runs
 * calculateCost(), either at once or after a bonus-data request. calculateCost() picks the minimum
 * price and rounding, sums the order's cost parts into finalCost and an orderType code.
 * calculateAdditionalCost() then applies promo and bonus figures, saves the order and posts a
 * ShowOrderDataEvent. jsonOrderData reads the same fields later, so it reflects the last
 * calculation run.
 */
package ru.telribex.driver.utils.business_utils

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.BonusData
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.tariff.ClientTariff
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.events.calculation_events.ShowContentEvent
import ru.telribex.driver.data.events.calculation_events.ShowOrderDataEvent
import ru.telribex.driver.data.events.calculation_events.ShowPaymentTypeEvent
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.ext.addIfNotNull

import timber.log.Timber

/**
 * Holds the result of the latest calculation in its fields, so calculateCost(), checkParking() and
 * jsonOrderData all depend on calculateTariff() having set the included time and distance first.
 */
class TotalCalculation @Inject constructor(
    @ApplicationContext context: Context,
    var currentDriverRepository: CurrentDriverRepository,
    var orderRepository: OrderRepository,
    var profileRepository: ProfileRepository,
    var workShiftRepository: WorkShiftRepository
) {

    private var currentDriver: CurrentDriver? = null
    private var order: Order? = null
    /**
     * Case code set by calculateCost(): 1, 2 and 3 for tariff-summed costs, 4, 5 and 6 for fixed
     * cost data, 7 and 8 for an operator-set cost. calculateAdditionalCost() and jsonOrderData
     * branch on it.
     */
    private var orderType = 0
    /**
     * Cost after rounding and the minimum price. The promo branches overwrite it with the
     * discounted cost.
     */
    private var finalCost = 0.0
    /**
     * Holds the cost before the promo discount in the promo branches, and the bonus-adjusted cost
     * in the bonus-only branches. It is exported as summary_cost_with_discount.
     */
    private var additionalCost = 0.0
    /**
     * Difference that checkParking() adds at the end point. It stays 0.0 when that step does not
     * run.
     */
    private var districtCost = 0.0
    /**
     * Kept as strings because they are passed straight into ShowOrderDataEvent and the JSON
     * output.
     */
    private var bonus: String
    private var promo: String
    private var tariffCity: ClientTariff? = null
    /**
     * Included (free) time in milliseconds for the city tariff, derived from minutes in
     * calculateTariff().
     */
    private var includeCityTime: Long = 0
    /**
     * Included distance for the city tariff. It is subtracted from the order's city distance
     * before per-km pricing in jsonOrderData.
     */
    private var includeCityDis = 0.0
    private var tariffTrack: ClientTariff? = null
    private var includeTrackTime: Long = 0
    private var includeTrackDis = 0.0
    private var profile: Profile? = null
    /**
     * Sum of the client wait times before the trip, in milliseconds. It is only counted when the
     * order has a client-wait price.
     */
    private var timeWaitClient = 0L

    init {
        // These assignments run before updateOrderFromDB(), so its first calculation starts from
        // zero bonus and promo values.
        bonus = "0.0"
        promo = "0.0"
        init()
        updateOrderFromDB()
    }

    /**
     * Loads state from the repositories and refreshes the order's summary distance and time. With
     * no current driver, order stays null and the method returns before any tariff is looked up,
     * so tariffCity and tariffTrack stay null.
     */
    fun init() {
        val driver = currentDriverRepository.getCurrentDriver()
        driver?.let {
            currentDriver = driver
            // Uses the last order here, while updateOrderFromDB() later replaces it with the
            // current order for the same driver.
            order = orderRepository.getLastOrder(driver)
            profile = profileRepository.getProfile(it)
        }
        val order = order ?: return
        order.run {
            sumDistance = Round.roundFormatDis(disCityInOrder + disTrackInOrder)
            sumTime =
                addIfNotNull(timeCityInOrder) + addIfNotNull(timeTrackInOrder) + addIfNotNull(
                    timeWaitCityInOrder
                ) + addIfNotNull(timeWaitTrackInOrder) + addIfNotNull(timeFreeInOrder)
            // Persists the recomputed totals so that jsonOrderData, which reads sumTime and
            // sumDistance, sees them.
            save()
        }
        tariffCity = orderRepository.getClientTariff("CITY", order)
        tariffTrack = orderRepository.getClientTariff("TRACK", order)
        // These companion flags are static, so this assignment also changes what every other
        // instance sees until the next reassignment.
        ENABLED_BONUS_SYSTEM = order.bonusData != null
        ENABLED_PROMO_CODE_DISCOUNT = order.promoCodeDiscount > 0
    }

    /**
     * Updates and saves the stage only when an order is loaded; with no order it does nothing.
     */
    fun setOrderStage(stage: Int) {
        order?.stage = stage
        order?.save()
    }

    /**
     * Reloads the current order and restarts the whole calculation. A null order clears the field
     * and stops here, so no event is posted.
     */
    fun updateOrderFromDB() {
        val order = orderRepository.getCurrentOrder(currentDriverRepository.getCurrentDriver())
        this.order = order
        if (order == null) return
        // Tells listeners the payment type before any cost is calculated. It requires payment to
        // be non-null.
        EventBus.getDefault().post(ShowPaymentTypeEvent(order.payment!!))
        ENABLED_BONUS_SYSTEM = order.bonusData != null
        ENABLED_PROMO_CODE_DISCOUNT = order.promoCodeDiscount > 0
        // Reset before summing, so repeated calls do not add the wait times twice.
        timeWaitClient = 0
        // Example: with a positive client-wait price, a city wait of 120000 and an airport wait of
        // 60000 give timeWaitClient = 180000 ms. Non-positive parts are skipped.
        if (order.priceClientWait > 0) {
            if (order.timeWaitCityClient > 0) timeWaitClient += order.timeWaitCityClient
            if (order.timeWaitTrackClient > 0) timeWaitClient += order.timeWaitTrackClient
            if (order.timeWaitAirportClient > 0) timeWaitClient += order.timeWaitAirportClient
            if (order.timeWaitStationClient > 0) timeWaitClient += order.timeWaitStationClient
        }
        calculateTariff(order)
    }


    /**
     * Sets the included time and distance from the tariff of the zone where the order starts, and
     * clears the other zone's values. If that tariff is missing, it returns without starting any
     * cost calculation.
     */
    private fun calculateTariff(order: Order) {
        if (order.startPoint == "in") {
            val tariff = tariffCity ?: return
            // Minutes are turned into milliseconds; for example, a TIME tariff with
            // plantingInclude 5 gives 5 * 60000 = 300000 ms. An accrual value not listed keeps the
            // previous inclusion values.
            when (tariff.accrual) {
                "FIX" -> includeCityTime = 0
                "TIME" -> includeCityTime = (tariff.plantingInclude * 60_000L).toLong()
                "MIXED" -> {
                    includeCityTime = (tariff.plantingIncludeTime * 60_000L).toLong()
                    includeCityDis = tariff.plantingInclude.toDouble()
                }

                "DISTANCE" -> includeCityDis = tariff.plantingInclude.toDouble()
                "INTERVAL" -> includeCityDis = tariff.plantingInclude.toDouble()
            }
            includeTrackTime = 0
            includeTrackDis = 0.0
        } else {
            val tariff = tariffTrack ?: return
            when (tariff.accrual) {
                "FIX" -> includeTrackTime = 0
                "TIME" -> includeTrackTime = (tariff.plantingInclude * 60_000L).toLong()
                "MIXED" -> {
                    includeTrackTime = (tariff.plantingIncludeTime * 60_000L).toLong()
                    includeTrackDis = tariff.plantingInclude.toDouble()
                }

                "DISTANCE" -> includeTrackDis = tariff.plantingInclude.toDouble()
                "INTERVAL" -> includeTrackDis = tariff.plantingInclude.toDouble()

            }
            includeCityTime = 0
            includeCityDis = 0.0
        }
        // With the bonus system on, the cost is computed asynchronously once the bonus data
        // request ends; otherwise it is computed now.
        if (ENABLED_BONUS_SYSTEM) {
            // Requires orderId to be non-null when the bonus system is on.
            refreshBonusData(order.orderId!!)
        } else {
            calculateCost()
        }
    }

    /**
     * Parking of the route point at position 1, falling back to position 2 and then to "outCity".
     * The non-null assertion turns a missing parking at position 1 into the NullPointerException
     * that triggers the fallback.
     */
    private val firstPosition: String
        get() {
            return order?.let {
                try {
                    orderRepository.getFirstRouteInOrder(it, 1)?.parking!!
                } catch (e: NullPointerException) {
                    orderRepository.getFirstRouteInOrder(it, 2)?.parking ?: "outCity"
                }
            } ?: "outCity"
        }

    /**
     * Falls back to the last order of the current driver if none is loaded. It throws if neither
     * exists, which also means currentDriver must be set in that case.
     */
    fun calculateCost() {
        val order = order ?: orderRepository.getLastOrder(currentDriver!!)
        ?: throw IllegalArgumentException("Calculate cost order is null!")
        // Tariff-based pricing runs only when no operator cost is set; otherwise the operator's
        // cost is used further below.
        if (order.operatorCost == null) {
            // A missing tariff's roundingType makes the non-null assertion throw. The catch
            // records it to Crashlytics and the calculation continues with whatever minPrice and
            // rounding the order already holds.
            try {
                val firstPos: String = firstPosition
                val lastPos: String? = orderRepository.getLastRoute()?.parking
                // calculationPoint chooses whose minimum price and rounding apply: the first route
                // point's zone, the last point's zone, or the smaller or larger minimum of both
                // tariffs.
                when (order.calculationPoint) {
                    "start" -> {
                        if (firstPos == "city") {
                            order.minPrice = tariffCity?.minPrice ?: 0.0
                            order.rounding = tariffCity?.rounding ?: 0.0
                            order.roundingType = tariffCity?.roundingType!!
                        } else {
                            order.minPrice = tariffTrack?.minPrice ?: 0.0
                            order.rounding = tariffTrack?.rounding ?: 0.0
                            order.roundingType = tariffTrack?.roundingType!!
                        }
                    }

                    "finish" -> {
                        // With no last route, "finish" leaves the order's stored minimum price and
                        // rounding unchanged.
                        if (lastPos != null) {
                            if (lastPos == "city") {
                                order.minPrice = tariffCity?.minPrice ?: 0.0
                                order.rounding = tariffCity?.rounding ?: 0.0
                                order.roundingType = tariffCity?.roundingType!!
                            } else {
                                order.minPrice = tariffTrack?.minPrice ?: 0.0
                                order.rounding = tariffTrack?.rounding ?: 0.0
                                order.roundingType = tariffTrack?.roundingType!!
                            }
                        }
                    }

                    "smallest", "largest" -> {
                        // Null parkings map to an empty string, which counts as a distinct value
                        // below.
                        val parkings = orderRepository.getRoutes(order, 2)
                            .map { it?.parking ?: "" }
                        // The min or max is only applied when the route crosses more than one
                        // parking value. For example, parkings ["city", "city"] leave minPrice
                        // untouched, while ["city", "outCity"] with minimum prices 150 and 300 set
                        // 150 for "smallest" and 300 for "largest". Rounding is not changed in
                        // this case.
                        if (parkings.distinct().size > 1) {
                            if (order.calculationPoint == "smallest") {
                                order.minPrice = min(
                                    tariffCity?.minPrice ?: 0.0,
                                    tariffTrack?.minPrice ?: 0.0
                                )
                            } else {
                                order.minPrice = max(
                                    tariffCity?.minPrice ?: 0.0,
                                    tariffTrack?.minPrice ?: 0.0
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().apply {
                    log("tariffCity = ${tariffCity != null}, roundingType = ${tariffCity?.roundingType}")
                    recordException(e)
                }
                e.printStackTrace()
            }
            val costData = order.costData
            // A fixed cost (isFix == 1) yields orderType 5 or 6 when the order has a fixed
            // interval, and 4 otherwise.
            if (costData != null && costData.isFix == 1) {
                if (orderRepository.isOrderContainFixInterval(order)) {
                    finalCost = Round.roundFormatFinal(
                        order.run {
                            costOrder + dopCost + plantingCost + priceClientWait + priceCityWaitInOrder + priceTrackWaitInOrder
                        },
                        order.rounding,
                        order.roundingType
                    ).toDouble()
                    // Example: a rounded sum of 180 against minPrice 250 becomes 250 with
                    // orderType 6. A sum of 300 stays 300 with orderType 5.
                    if (finalCost < order.minPrice) {
                        finalCost = order.minPrice.toDouble()
                        orderType = 6
                    } else {
                        orderType = 5
                    }
                } else {
                    // Without a fixed interval the stored summaryCost string is used, with 0.0 if
                    // it is missing or not numeric, plus the wait prices.
                    finalCost = Round.roundFormatFinal(
                        (order.summaryCost?.toDoubleOrNull()
                            ?: 0.0) + order.priceClientWait + order.priceCityWaitInOrder + order.priceTrackWaitInOrder,
                        order.rounding,
                        order.roundingType
                    ).toDouble()
                    orderType = 4
                }
            } else {
                // The non-fixed path adds every priced part of the order, including the start
                // district cost, before rounding.
                finalCost = Round.roundFormatFinal(order.run {
                    costOrder + (districtCostStart?.toDouble()
                        ?: 0.0) + minPriceAdditionalCost + dopCost + plantingCost + priceClientWait + priceCityWaitInOrder + priceCityOutOrder + priceIntervalInOrder + priceTrackOutOrder + priceTrackWaitInOrder
                },
                    order.rounding,
                    order.roundingType
                ).toDouble()
                // The parking ratio is only applied when it is enabled on the order and the app is
                // not in interval mode. It runs before the minimum-price check.
                if (order.enableParkingRatio == 1) {
                    if (!AppParams.USE_INTERVALS) {
                        finalCost = checkParking(finalCost)
                    }
                }
                // orderType 2 keeps the cost when a fixed interval exists and the cost is above
                // the minimum. Otherwise a cost below the minimum is raised to it (3), or kept as
                // is (1).
                if (orderRepository.isOrderContainFixInterval(order) && finalCost > order.minPrice) {
                    orderType = 2
                } else {
                    if (finalCost < order.minPrice) {
                        finalCost = order.minPrice.toDouble()
                        orderType = 3
                    } else {
                        orderType = 1
                    }
                }
            }
        } else {
            // Only an isQuantitative value of "1" gives orderType 8, which loads the cost data and
            // rounds the operator cost. Any other value, including null, falls through to
            // orderType 7, which uses the operator cost unrounded.
            if (tariffCity?.isQuantitative != null) {
                if (tariffCity?.isQuantitative == "1") {
                    order.costData = orderRepository.getCostDataByOrder(order)
                    orderType = 8
                    finalCost = Round.roundFormatFinal(
                        order.operatorCost?.toDoubleOrNull() ?: 0.0,
                        order.rounding,
                        order.roundingType
                    ).toDouble()
                    calculateAdditionalCost()
                    return
                }
            }
            orderType = 7
            // A non-numeric or missing operator cost becomes 0.0.
            finalCost = order.operatorCost?.toDoubleOrNull() ?: 0.0
        }
        calculateAdditionalCost()
    }

    /**
     * Applies promo and bonus figures to finalCost according to orderType, then saves the order
     * and posts the result. It requires order to be non-null.
     */
    private fun calculateAdditionalCost() {
        val bonusData = orderRepository.getBonusDataByOrder(order!!)
        when (orderType) {
            6, 5, 4 -> {
                // With both the promo and the bonus, the promo is applied first and the bonus
                // value is computed on the discounted cost. Example: if getPromoCost turns 1000
                // into 900, additionalCost is 1000, finalCost is 900 and promo is "100.0".
                if (ENABLED_BONUS_SYSTEM && ENABLED_PROMO_CODE_DISCOUNT && bonusData != null) {
                    additionalCost = finalCost
                    finalCost =
                        BonusSystem.getPromoCost(additionalCost, order?.promoCodeDiscount?.toDouble() ?: 0.0)
                    promo = (additionalCost - finalCost).toString()
                    bonus = BonusSystem.getBonusValue(finalCost, bonusData)
                } else if (ENABLED_PROMO_CODE_DISCOUNT) {
                    additionalCost = finalCost
                    finalCost =
                        BonusSystem.getPromoCost(additionalCost, order?.promoCodeDiscount?.toDouble() ?: 0.0)
                    promo = (additionalCost - finalCost).toString()
                } else if (ENABLED_BONUS_SYSTEM) {
                    if (bonusData != null) {
                        // Falls back to "ROUND" when no order or rounding type is present.
                        additionalCost = Round.roundFormatFinal(
                            finalCost, order?.rounding ?: 0.0, order?.roundingType ?: "ROUND"
                        ).toDouble()
                        bonus = BonusSystem.getBonusValue(additionalCost, bonusData)
                        additionalCost = BonusSystem.getBonusCost(
                            additionalCost,
                            tariffCity?.maxPayment ?: 0.0,
                            tariffCity?.clientBonusBalance ?: 0.0,
                            tariffCity?.maxPaymentType, tariffCity?.paymentMethod
                        )
                    }
                }
            }

            2, 3, 1 -> {
                if (ENABLED_BONUS_SYSTEM && ENABLED_PROMO_CODE_DISCOUNT && bonusData != null) {
                    additionalCost = finalCost
                    finalCost =
                        BonusSystem.getPromoCost(additionalCost, order?.promoCodeDiscount?.toDouble() ?: 0.0)
                    promo = (additionalCost - finalCost).toString()
                    bonus = BonusSystem.getBonusValue(finalCost, bonusData)
                } else if (ENABLED_PROMO_CODE_DISCOUNT) {
                    additionalCost = finalCost
                    finalCost =
                        BonusSystem.getPromoCost(additionalCost, order?.promoCodeDiscount?.toDouble() ?: 0.0)
                    promo = (additionalCost - finalCost).toString()
                } else if (ENABLED_BONUS_SYSTEM) {
                    if (bonusData != null) {
                        // A missing payment method is only logged; the bonus calculation still
                        // runs with null passed through.
                        if (tariffCity?.paymentMethod == null) {
                            FirebaseCrashlytics.getInstance()
                                .log("BONUS SYSTEM PAYMENT NULL: $tariffCity")
                            Timber.d("tariffCity: %s", tariffCity)
                        }
                        bonus = BonusSystem.getBonusValue(finalCost, bonusData)
                        additionalCost = BonusSystem.getBonusCost(
                            finalCost,
                            tariffCity?.maxPayment ?: 0.0,
                            tariffCity?.clientBonusBalance ?: 0.0,
                            tariffCity?.maxPaymentType, tariffCity?.paymentMethod
                        )
                    }
                }
            }

            8, 7 -> {
                // Operator-set costs are copied back into summaryCost, and any promo value is
                // reported as "0" because no discount is applied to them.
                order?.summaryCost = finalCost.toString()
                if (ENABLED_PROMO_CODE_DISCOUNT) promo = "0"
                if (ENABLED_BONUS_SYSTEM) {
                    if (bonusData != null) {
                        additionalCost = BonusSystem.getBonusCost(
                            finalCost,
                            tariffCity?.maxPayment ?: 0.0,
                            tariffCity?.clientBonusBalance ?: 0.0,
                            tariffCity?.maxPaymentType, tariffCity?.paymentMethod
                        )
                        bonus = BonusSystem.getBonusValue(finalCost, bonusData)
                    }
                }
            }
        }
        // Stored before the event is posted, so jsonOrderData's summary_cost reads this value.
        order?.finalOrderCost = finalCost.toString()
        order?.save()
        // The non-null assertions mean the event is only posted when the order and both tariffs
        // exist. Otherwise the exception is recorded and nothing is posted.
        try {
            EventBus.getDefault().post(
                ShowOrderDataEvent(
                    order!!,
                    tariffCity!!,
                    tariffTrack!!,
                    orderType,
                    finalCost,
                    additionalCost,
                    districtCost,
                    bonus,
                    promo
                )
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Adjusts the cost by the district of the order's last route point and records the added
     * amount as the end district cost. Any exception leaves the cost unchanged.
     */
    private fun checkParking(finalCost: Double): Double {
        var result = finalCost
        try {
            val lastRoute = orderRepository.getLastRoute()
            if (lastRoute != null) {
                var parking: Parking? =
                    BusinessUtils.getParkingByLocation(lastRoute.lat, lastRoute.lon)
                if (parking != null) {
                    // For orders with a custom district, the parking settings are replaced only
                    // when a coefficient exists for that same parking id.
                    if (order?.useCustomDistrict == true) {
                        val tariffDistrictCoefficient = orderRepository.getTariffCoefficient(
                            parking.uniqueId!!
                        )
                        if (tariffDistrictCoefficient != null &&
                            tariffDistrictCoefficient.parkingId == parking.uniqueId
                        ) {
                            parking = workShiftRepository
                                .overrideParkingSettingsByCustomTariffCoefficient(
                                    parking,
                                    tariffDistrictCoefficient
                                )
                        }
                    }
                }
                // addParkingCost is also called when no parking was found for the location, in
                // which case parking is null.
                result = BusinessUtils.addParkingCost(parking, result, 1).also {
                    // The field finalCost still holds the value passed in here, so this gives the
                    // added amount. For example, 500 turned into 550 gives districtCost 50 after
                    // roundFormatCost.
                    districtCost = Round.roundFormatCost(it - this.finalCost)
                    order?.districtCostEnd = districtCost.toString()
                    order?.let { currentOrder ->
                        orderRepository.setDistrictEndCost(currentOrder, currentOrder.districtCostEnd)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun refreshBonusData(orderId: String) {
        // Content is shown again after the recalculation; on an error the stored bonus data is
        // used.
        EventBus.getDefault().post(ShowContentEvent(false))
        // Requires currentDriver to be non-null. Both callbacks recalculate, so the cost is always
        // computed once the request ends.
        orderRepository.getOrderBonusData(
            currentDriver!!,
            orderId,
            object : RequestCallbackListener {
                override fun onPreExecute(d: Disposable) {
                }

                override fun onSuccess(response: BonusData) {
                    // Replaces any stored bonus data for the order with the response and keeps the
                    // client's bonus balance on the city tariff, rounded down. For example,
                    // "123.7" becomes 123.0, and a missing or non-numeric value becomes 0.0.
                    order?.let {
                        orderRepository.deleteBonusData(it)
                        response.order = it
                        response.save()
                        tariffCity?.clientBonusBalance =
                            floor(response.clientBonusBalance?.toDoubleOrNull() ?: 0.0)
                        tariffCity?.save()
                    }
                    calculateCost()
                    EventBus.getDefault().post(ShowContentEvent(true))
                }

                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    calculateCost()
                    EventBus.getDefault().post(ShowContentEvent(true))
                }

                override fun onPostExecute() {
                }
            })
    }

    /**
     * Builds the detailed breakdown sent for the order from the fields of the last calculation. It
     * also resets the static flags from the order, and it requires either a loaded order or a last
     * order for the current driver.
     */
    val jsonOrderData: String
        get() {
            val order = order ?: orderRepository.getLastOrder(currentDriver!!)
            val jsonDetailOrderData = JSONObject()
            ENABLED_BONUS_SYSTEM = order!!.bonusData != null
            ENABLED_PROMO_CODE_DISCOUNT = order.promoCodeDiscount > 0
            // On a JSONException the object is returned as far as it was filled, which is an empty
            // object if the first interval string cannot be parsed.
            return try {
                var districtCity = 0.0
                if (order.intervalCityJson.isNotEmpty()) {
                    val array = JSONArray(order.intervalCityJson)
                    // A bad entry stops summing at that point, but the partial sum is kept and the
                    // breakdown continues.
                    runCatching {
                        for (i in 0 until array.length()) {
                            districtCity += array.getJSONObject(i).getDouble("price")
                        }
                    }.onFailure {
                        FirebaseCrashlytics.getInstance().recordException(it)
                        it.printStackTrace()
                    }
                }
                var districtOut = 0.0
                if (order.intervalTrackJson.isNotEmpty()) {
                    val array = JSONArray(order.intervalTrackJson)
                    runCatching {
                        for (i in 0 until array.length()) {
                            districtOut += array.getJSONObject(i).getDouble("price")
                        }
                    }.onFailure {
                        FirebaseCrashlytics.getInstance().recordException(it)
                        it.printStackTrace()
                    }
                }
                jsonDetailOrderData.put(
                    "summary_time", Round.millisToMinute(
                        order.sumTime, 1
                    )
                )
                jsonDetailOrderData.put(
                    "summary_distance", order.sumDistance.toString()
                )
                jsonDetailOrderData.put(
                    "summary_cost", (order.finalOrderCost ?: 0.0).toString()
                )
                // A discounted total is only exported when a promo or bonus is active. When
                // additionalCost is negative, the key is left out.
                if (additionalCost >= 0 && (ENABLED_BONUS_SYSTEM || ENABLED_PROMO_CODE_DISCOUNT)) {
                    jsonDetailOrderData.put(
                        "summary_cost_with_discount", additionalCost
                    )
                }
                // Billable city distance is the distance after the included part. For example, 12
                // km with 2 km included and nextKmPrice 30 gives 300. It requires tariffCity to be
                // non-null.
                val prevDisCityCost = order.disCityInOrder - includeCityDis
                val costInsideDis = prevDisCityCost * tariffCity!!.nextKmPrice
                if (tariffCity?.accrual == "MIXED") {
                    jsonDetailOrderData.put(
                        "city_cost", Round.roundFormat(costInsideDis, order.rounding)
                    )
                    val prevTimeCityCost = order.timeCityInOrder - includeCityTime
                    val cityTimePrice = tariffCity?.nextTimePrice ?: 0.0
                    // Length of one billed time unit in milliseconds
                    val cityTimeUnit = when (tariffCity?.nextCostUnit) {
                        "5_minute" -> 300_000L
                        "15_minute" -> 900_000L
                        "1_hour" -> 3_600_000L
                        "30_minute" -> 1_800_000L
                        else -> 60_000L
                    }
                    // Per-minute billing is proportional: 90000 ms at price 10 gives 1.5 * 10 =
                    // 15.0, and a non-positive time gives 0.0.
                    if (tariffCity?.nextCostUnit == "1_minute") {
                        jsonDetailOrderData.put(
                            "city_cost_time",
                            if (prevTimeCityCost > 0) prevTimeCityCost / 60_000.0 * cityTimePrice else 0.0
                        )
                    } else {
                        // Other units are billed per started unit using integer division. Example:
                        // 400000 ms with 5-minute units gives 400000 / 300000 = 1, plus 1, so 2
                        // units times the price. Less than one full unit exports just the unit
                        // price.
                        jsonDetailOrderData.put(
                            "city_cost_time",
                            if (prevTimeCityCost / cityTimeUnit <= 0L) cityTimePrice.toString()
                            else Round.roundFormat(
                                (prevTimeCityCost / cityTimeUnit + 1) * cityTimePrice, order.rounding
                            )
                        )
                    }
                } else {
                    // Outside MIXED tariffs, the interval prices summed from intervalCityJson are
                    // added to the distance cost.
                    jsonDetailOrderData.put(
                        "city_cost", Round.roundFormat(costInsideDis + districtCity, order.rounding)
                    )
                }
                // Same calculation as the city part, using the track tariff, which must be
                // non-null.
                val prevDisTrackCost = order.disTrackInOrder - includeTrackDis
                val costOutsideDis = prevDisTrackCost * tariffTrack!!.nextKmPrice
                if (tariffTrack?.accrual == "MIXED") {
                    jsonDetailOrderData.put(
                        "out_city_cost", Round.roundFormat(costOutsideDis, order.rounding)
                    )
                    val prevTimeTrackCost = order.timeTrackInOrder - includeTrackTime
                    val trackTimePrice = tariffTrack?.nextTimePrice ?: 0.0
                    // Length of one billed time unit in milliseconds
                    val trackTimeUnit = when (tariffTrack?.nextCostUnit) {
                        "5_minute" -> 300_000L
                        "15_minute" -> 900_000L
                        "1_hour" -> 3_600_000L
                        "30_minute" -> 1_800_000L
                        else -> 60_000L
                    }
                    if (tariffTrack?.nextCostUnit == "1_minute") {
                        jsonDetailOrderData.put(
                            "out_city_cost_time",
                            if (prevTimeTrackCost > 0) prevTimeTrackCost / 60_000.0 * trackTimePrice else 0.0
                        )
                    } else {
                        jsonDetailOrderData.put(
                            "out_city_cost_time",
                            if (prevTimeTrackCost / trackTimeUnit <= 0L) trackTimePrice.toString()
                            else Round.roundFormat(
                                (prevTimeTrackCost / trackTimeUnit + 1) * trackTimePrice, order.rounding
                            )
                        )
                    }
                } else {
                    jsonDetailOrderData.put(
                        "out_city_cost",
                        Round.roundFormat(costOutsideDis + districtOut, order.rounding)
                    )
                }
                // The unit quantity is only exported for quantitative operator orders (orderType
                // 8).
                if (orderType == 8) {
                    jsonDetailOrderData.put(
                        "unit_quantity", (order.unitQuantity ?: 0.0).toString()
                    )
                }
                // Times and distances after the included parts are exported as "0" when nothing is
                // left over.
                val currentTimeCityCost = order.timeCityInOrder - includeCityTime
                "0".let { result ->
                    jsonDetailOrderData.put(
                        "city_time", if (currentTimeCityCost > 0) Round.millisToMinute(
                            currentTimeCityCost, 2
                        ) else result
                    )
                }
                val currentDisCityCost = order.disCityInOrder - includeCityDis
                "0".let { result ->
                    jsonDetailOrderData.put(
                        "city_distance", if (currentDisCityCost > 0) Round.roundFormatDis(
                            currentDisCityCost
                        ) else result
                    )
                }
                val currentTimeTrackCost = order.timeTrackInOrder - includeTrackTime
                "0".let { result ->
                    jsonDetailOrderData.put(
                        "out_city_time", if (currentTimeTrackCost > 0) Round.millisToMinute(
                            currentTimeTrackCost, 2
                        ) else result
                    )
                }
                val currentDisTrackCost = order.disTrackInOrder - includeTrackDis
                "0".let { result ->
                    jsonDetailOrderData.put(
                        "out_city_distance", if (currentDisTrackCost > 0) Round.roundFormatDis(
                            currentDisTrackCost
                        ) else result
                    )
                }
                // Wait times are exported in whole seconds: integer division drops the remainder,
                // so 12345 ms becomes "12".
                jsonDetailOrderData.put(
                    "city_time_wait", (order.timeWaitCityInOrder / 1000).toDouble().roundToInt().toString()
                )
                jsonDetailOrderData.put(
                    "out_time_wait", (order.timeWaitTrackInOrder / 1000).toDouble().roundToInt().toString()
                )
                // Client wait before the trip is exported in minutes from timeWaitClient, as set
                // by updateOrderFromDB().
                jsonDetailOrderData.put("before_time_wait", Round.millisToMinute(timeWaitClient, 2))
                jsonDetailOrderData.put(
                    "distance_for_plant",
                    (if (order.disTrackOutOrder > 0) Round.roundFormatDis(order.disTrackOutOrder) else 0.0).toString()
                )
                jsonDetailOrderData.put(
                    "city_wait_cost", Round.roundFormat(
                        order.priceCityWaitInOrder, order.rounding
                    )
                )
                jsonDetailOrderData.put(
                    "out_wait_cost", Round.roundFormat(
                        order.priceTrackWaitInOrder, order.rounding
                    )
                )
                "0".let { result ->
                    jsonDetailOrderData.put(
                        "distance_for_plant_cost", if (order.priceTrackOutOrder > 0) Round.roundFormat(
                            order.priceTrackOutOrder, order.rounding
                        ) else result
                    )
                }
                "0".let { result ->
                    jsonDetailOrderData.put(
                        "before_time_wait_cost", if (order.priceClientWait > 0) Round.roundFormat(
                            order.priceClientWait, order.rounding
                        ) else result
                    )
                }
                // promo holds the amount deducted by the last calculation, or "0" for operator-set
                // costs.
                if (ENABLED_PROMO_CODE_DISCOUNT) {
                    jsonDetailOrderData.put(
                        "promo_discount_value", promo
                    )
                    jsonDetailOrderData.put(
                        "promo_discount_percent", order.promoCodeDiscount
                    )
                }
                if (tariffCity != null) {
                    // A bonus write-off is only exported when the city tariff allows bonus payment
                    // and has a bonus id.
                    if (ENABLED_BONUS_SYSTEM && tariffCity!!.isBonusPayment == true && tariffCity!!.bonusId != null) {
                        jsonDetailOrderData.put(
                            "writeoff_bonus_id", tariffCity!!.bonusId
                        )
                        jsonDetailOrderData.put(
                            "bonus", bonus
                        )
                    }
                }
                // Each interval from the repository becomes one object in intervals_data. A
                // failing put is logged, and the partly filled object is still added.
                val jsonArray = JSONArray()
                orderRepository.getIntervals(order).apply {
                    for (i in 0 until size - 1) {
                        val item = this[i]
                        val intervalData = JSONObject()
                        runCatching {
                            intervalData.put(
                                "is_fix", item.intervalFix
                            )
                            intervalData.put(
                                "cost", item.intervalCost
                            )
                            intervalData.put(
                                "city_distance", item.disCityInOrder
                            )
                            intervalData.put(
                                "out_city_distance", item.disTrackInOrder
                            )
                            intervalData.put(
                                "city_time", item.timeCityInOrder
                            )
                            intervalData.put(
                                "out_city_time", item.timeTrackInOrder
                            )
                            intervalData.put(
                                "city_time_wait", item.timeWaitCityInOrder
                            )
                            intervalData.put(
                                "out_time_wait", item.timeWaitTrackInOrder
                            )
                        }.onFailure {
                            FirebaseCrashlytics.getInstance()
                                .log("Error catch on checking interval data: ${it.localizedMessage}")
                            it.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(it)
                        }
                        jsonArray.put(intervalData)
                    }
                    jsonDetailOrderData.put("intervals_data", jsonArray)
                }
                jsonDetailOrderData.toString().also {
                    Timber.d("JSON_FINAL: %s", it)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                jsonDetailOrderData.toString().also {
                    Timber.d("JSON_FINAL: %s", it)
                }
            }
        }

    /**
     * Static flags shared by every instance, and set from the loaded order whenever it is read.
     * Calculation branches read them, so they reflect whichever order last set them.
     */
    companion object {
        var ENABLED_BONUS_SYSTEM = false
        var ENABLED_PROMO_CODE_DISCOUNT = false
    }
}
