/*
 * Runs a per-order taxi meter. start() loads the client tariffs, restores saved timers, distances
 * and prices from the Order and its last OrderInterval, and registers this instance on the
 * EventBus. After that, each nextStep() call counts as one second. It reads position extras from
 * the stored Intent and, by stage and zone, adds time, distance and price to shared counters. It
 * then posts a SummaryTaximeterEvent and calls saveOrder, which writes the counters into the
 * current OrderInterval and totals every interval back into the Order. NewIntervalEvent closes the
 * current interval and opens a new one, and StopTimer unregisters the meter.
 */
package ru.telribex.driver.utils.business_utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.activeandroid.query.Select
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.order.CoordinatesPoint
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.OrderInterval
import ru.telribex.driver.data.entity.order.Route
import ru.telribex.driver.data.entity.order.tariff.ClientTariff
import ru.telribex.driver.data.entity.profile.Interval
import ru.telribex.driver.data.events.PushOrderEvent
import ru.telribex.driver.data.events.StopTimer
import ru.telribex.driver.data.events.taximeter.AutoStartOrderEvent
import ru.telribex.driver.data.events.taximeter.NewIntervalEvent
import ru.telribex.driver.data.events.taximeter.SoFarFromFirstPointEvent
import ru.telribex.driver.data.events.taximeter.SummaryTaximeterEvent
import ru.telribex.driver.data.events.taximeter.TaximeterClientIsLate
import ru.telribex.driver.data.events.taximeter.TaximeterRealtimePriceEvent
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.Round.roundFormatCost
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.ext.addIfNotNull
import ru.telribex.driver.utils.ext.whenAllNotNull
import ru.telribex.driver.utils.ui.UiUtils
import timber.log.Timber

/**
 * All meter state lives in mutable fields, so one instance tracks one order at a time. Each
 * start() call replaces the order, interval, tariffs and counters, and nextStep and saveOrder both
 * read and write these same fields.
 */
class Taximeter @Inject constructor(@ApplicationContext context: Context, var orderRepository: OrderRepository, var workShiftRepository: WorkShiftRepository) {

    /**
     * Chooses the nextStep branch. Stage 0 adds to the out-of-order counters, 1 adds to the
     * client-wait counters, and 2 adds to the in-order counters. Any other value only saves. The
     * stage is also copied into each saved Route and into the Order.
     */
    var stage: Int = 0
    var order: Order? = null
    /**
     * Only stop() changes this flag in the code shown; it sets it back to false.
     */
    var isNaviShown: Boolean = false

    /**
     * Created in start(). Before that it is null, so the preference checks compare null with "1"
     * and fail.
     */
    private var appPreferences: AppPreferencesRepository? = null

    /**
     * The OrderInterval that receives the in-order counters. saveOrder(false) returns early while
     * it is null, and nextStep's TIME, DISTANCE and MIXED pricing dereferences it with !!, so an
     * exception from a null interval is caught and logged by the surrounding try blocks.
     */
    private var interval: OrderInterval? = null
    /**
     * Set by setPosition. nextStep reads its extras for the keys intent_has_location, speed_gps,
     * coords_gps_lat, coords_gps_lon and polygon_gps.
     */
    var intent: Intent? = null

    /**
     * Loaded by handleOrderTariffs. City and track must both be present for normal pricing.
     * Airport and station may be null; their zones then fall back to the track tariff.
     */
    private var tariffCity: ClientTariff? = null
    private var tariffTrack: ClientTariff? = null
    private var tariffAirport: ClientTariff? = null
    private var tariffStation: ClientTariff? = null

    /**
     * Zone of the last located stage-2 tick, either "city" or "outCity". start() sets it to "",
     * and ticks without a previous point use it to decide which zone gets the time.
     */
    private var lastLocationPoint: String? = null
    /**
     * Set when a new interval opens. The next saveOrder call zeroes the per-interval counters
     * before writing them, then clears the flag.
     */
    private var isNewInterval: Boolean = false
    /**
     * Makes sure AutoStartOrderEvent is posted at most once between start() calls.
     */
    private var isAutoStartSent: Boolean = false
    private var statusOrder = "17"
    /**
     * Toggled by timeWaitStart and timeWaitStop. While true, speed is forced to 0 and
     * standing-still ticks count as paid waiting.
     */
    private var isPausePressed: Boolean = false
    private var serverTime: Long = 0
    private var deltaTime: Long = 0

    /**
     * predPoint holds this tick's location and postPoint the previous one. The distance for a tick
     * is measured between them, and nextStep copies predPoint into postPoint at the end of each
     * tick.
     */
    private var postPoint: CoordinatesPoint? = null
    private var predPoint: CoordinatesPoint? = null
    /**
     * All time counters are in milliseconds, and each nextStep tick adds 1000. The *InOrder time,
     * distance and price values belong to the current interval only; saveOrder sums them across
     * intervals into the Order.
     */
    private var timeCityInOrder: Long = 0
    private var timeTrackInOrder: Long = 0
    private var disCityInOrder: Double = 0.toDouble()
    private var disTrackInOrder: Double = 0.toDouble()
    private var priceCityInOrder: Double = 0.toDouble()
    private var priceTrackInOrder: Double = 0.toDouble()
    private var timeWaitCityInOrder: Long = 0
    private var timeWaitTrackInOrder: Long = 0
    /**
     * Client waiting time, kept separately for each zone so each can be priced with its own
     * tariff's waitPrice.
     */
    private var timeWaitCityClient: Long = 0
    private var timeWaitTrackClient: Long = 0
    private var timeWaitAirportClient: Long = 0
    private var timeWaitStationClient: Long = 0
    private var timeCityOutOrder: Long = 0
    private var timeTrackOutOrder: Long = 0
    private var timeFreeInOrder: Long = 0
    private var timeAll: Long = 0

    private var priceCityOutOrder: Double = 0.toDouble()
    private var priceTrackOutOrder: Double = 0.toDouble()
    private var priceCityWaitOutOrder: Double = 0.toDouble()
    private var priceTrackWaitOutOrder: Double = 0.toDouble()
    private var priceCityWaitInOrder: Double = 0.toDouble()
    private var priceTrackWaitInOrder: Double = 0.toDouble()
    /**
     * Extra minimum charges for addresses after the second, rebuilt by calculateSecondaryMinPrice.
     */
    private var priceSecondaryMin: Double = 0.toDouble()
    private var priceClientWait: Double = 0.toDouble()
    private var priceIntervalInOrder: Double = 0.toDouble()

    private var disCityOutOrder: Double = 0.toDouble()
    private var disTrackOutOrder: Double = 0.toDouble()
    private var disAllInOrder: Double = 0.toDouble()

    /**
     * Separate time and distance parts for MIXED and INTERVAL accrual, summed into the zone price
     * on each tick.
     */
    private var priceCityInOrderTime: Double = 0.toDouble()
    private var priceCityInOrderDis: Double = 0.toDouble()

    private var priceTrackInOrderTime: Double = 0.toDouble()
    private var priceTrackInOrderDis: Double = 0.toDouble()

    /**
     * Counts ticks on which the previous point was at least 0.4 distance units from the first
     * address. Ticks closer than that do not reset it.
     */
    private var driverIsFarCount: Int = 0

    /**
     * Free waiting time allowed by the active zone's tariff, in milliseconds. It is reported to
     * listeners in whole minutes.
     */
    private var tariffTimeWait: Long = 0
    /**
     * Time and distance already covered by the planting cost. Time is in milliseconds, converted
     * from the tariff's minutes in start().
     */
    private var includeCityTime: Long = 0
    private var includeTrackTime: Long = 0
    private var includeCityDis: Double = 0.0
    private var includeTrackDis: Double = 0.0

    /**
     * Only ever set to zero in the code shown.
     */
    private var waitCountCity: Long = 0
    private var waitCountTrack: Long = 0

    /**
     * One Interval per distance band of the tariff's nextKmPriceArray. Each band keeps its
     * accumulated distance, its price and whether it is full. saveOrder persists the bands as
     * JSON, and start() restores them.
     */
    private var intervalCity: MutableList<Interval> = mutableListOf()
    private var intervalTrack: MutableList<Interval> = mutableListOf()

    private var summaryTaximeterEvent: SummaryTaximeterEvent? = null

    /**
     * Parses the order's orderTime. When parsing fails, nextStep falls back to the current time.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    /**
     * Speed for the current tick. It is 0 when paused or when there is no location, and only a
     * positive speed lets distance accumulate.
     */
    private var speed: Double = 1.0

    /**
     * Copied from the order. When it is "0", standing still counts as waiting only while pause is
     * pressed.
     */
    private var handBrake = "1"

    private val decimalFormat: DecimalFormat

    init {
        decimalFormat = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        decimalFormat.applyPattern("###.######")
    }

    /**
     * Closes the current interval and opens the next one. The old interval is saved first, with
     * its fix flag and, for fixed intervals, the event cost in place of zone prices. On the last
     * interval, saveOrder(true) runs before the swap, so the final totals are still written to the
     * old interval without overwriting its fixed cost.
     */
    @Subscribe
    fun onEvent(newIntervalEvent: NewIntervalEvent) {
        this.order = newIntervalEvent.order

        if(this.interval == null) {
            FirebaseCrashlytics.getInstance().log("Warning thrown at interval nullability check")
        }

        // The fix flag and cost must be saved on the old interval before this.interval is replaced
        // below.
        this.interval?.let {
            it.intervalFix = newIntervalEvent.isFix

            if (newIntervalEvent.isFix) {
                it.intervalCost = roundFormatCost(newIntervalEvent.cost)
                it.priceCityInOrder = 0.0
                it.priceTrackInOrder = 0.0
            }

            it.save()
        }

        // This runs before isNewInterval is set, so the final save keeps the closing interval's
        // counters instead of zeroing them.
        if (newIntervalEvent.isLast)
            saveOrder(true)

        // The next saveOrder call will reset the in-order counters that the new interval starts
        // from.
        isNewInterval = true


        val interval = OrderInterval()
        // Example: an order with intervalCount 3 gives the new interval id 2. With no order, the
        // id is -1.
        interval.intervalId = (this.order?.intervalCount ?: 0) - 1
        interval.order = this.order
        interval.save()

        this.interval = interval
    }

    /**
     * Fetches the four zone tariffs for the order. The result is false when the city or track
     * tariff is missing. Airport and station may be absent without affecting the result.
     */
    private fun handleOrderTariffs(order: Order): Boolean {
        tariffCity = orderRepository.getClientTariff("CITY", order)
        tariffTrack = orderRepository.getClientTariff("TRACK", order)
        tariffAirport = orderRepository.getClientTariff("AIRPORT", order)
        tariffStation = orderRepository.getClientTariff("STATION", order)

        if(tariffCity == null || tariffTrack == null) {
            FirebaseCrashlytics.getInstance().log("Tariff database is null: $tariffCity, $tariffTrack")
            return false
        }

        return true
    }

    /**
     * Must run before nextStep, because it sets the order, stage, interval, preferences and
     * tariffs that each tick reads. It registers on the EventBus only once, converts the starting
     * zone's included planting allowance, and restores the order-level counters. Status "start"
     * begins fresh in-order counters, and any other status resumes them from the last saved
     * interval. It then rebuilds the distance bands and the secondary minimum price.
     */
    fun start(context: Context, _order: Order, _stage: Int,
              _interval: OrderInterval?, taximeterStatus: String) {

        // The isRegistered check keeps repeated start() calls from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        log("Taximeter starting with status: $taximeterStatus")
        appPreferences = AppPreferencesRepository(context)

        // The empty value matches neither zone name, so stage-2 ticks without a point add no
        // in-order time until the first located tick sets a zone.
        this.lastLocationPoint = ""

        stage = _stage
        interval = _interval
        isAutoStartSent = false
        statusOrder = taximeterStatus
        order = _order
        handBrake = _order.handBrake.orEmpty()

        // Get order tariffs
        val tariffResult = handleOrderTariffs(_order)

        // Get time include
        if (_order.startPoint == "in") {

            if(tariffCity == null) {
                FirebaseCrashlytics.getInstance().log("Warning thrown at tariffCity nullability check, tariffResult = $tariffResult")
            }

            // Only the starting zone's allowance is assigned here. Tariff minutes become
            // milliseconds; for example, plantingInclude 5 on a TIME tariff gives 5 × 60 × 1000 =
            // 300000 ms. DISTANCE keeps the value as distance, and MIXED and INTERVAL set both a
            // time and a distance allowance.
            tariffCity?.let {
                when (it.accrual) {
                    "FIX" -> includeCityTime = 0L
                    "TIME" -> includeCityTime = it.plantingInclude.toLong() * 60L * 1000L
                    "DISTANCE" -> includeCityDis = it.plantingInclude
                    "MIXED" -> {
                        includeCityTime = it.plantingIncludeTime.toLong() * 60L * 1000L
                        includeCityDis = it.plantingInclude
                    }
                    "INTERVAL" -> {
                        includeCityTime = it.plantingIncludeTime.toLong() * 60L * 1000L
                        includeCityDis = it.plantingInclude
                    }
                }
            }
        }
        else {

            if(tariffTrack == null) {
                FirebaseCrashlytics.getInstance().log("Warning thrown at tariffTrack nullability check, tariffResult = $tariffResult")
            }

            tariffTrack?.let {
                when (it.accrual) {
                    "FIX" -> includeTrackTime = 0L
                    "TIME" -> includeTrackTime = it.plantingInclude.toLong() * 60L * 1000L
                    "DISTANCE" -> includeTrackDis = it.plantingInclude
                    "MIXED" -> {
                        includeTrackTime = it.plantingIncludeTime.toLong() * 60L * 1000L
                        includeTrackDis = it.plantingInclude
                    }
                    "INTERVAL" -> {
                        includeTrackTime = it.plantingIncludeTime.toLong() * 60L * 1000L
                        includeTrackDis = it.plantingInclude
                    }
                }
            }
        }

        // Restore timers, distances and prices from the order
        timeWaitCityClient = _order.timeWaitCityClient
        timeWaitTrackClient = _order.timeWaitTrackClient
        timeWaitAirportClient = _order.timeWaitAirportClient
        timeWaitStationClient = _order.timeWaitStationClient

        timeWaitCityInOrder = _order.timeWaitCityInOrder
        timeWaitTrackInOrder = _order.timeWaitTrackInOrder

        timeCityOutOrder = _order.timeCityOutOrder
        timeTrackOutOrder = _order.timeTrackOutOrder

        timeFreeInOrder = _order.timeFreeInOrder
        timeAll = _order.timeAll

        disCityOutOrder = _order.disCityOutOrder
        disTrackOutOrder = _order.disTrackOutOrder
        // Recomputed on each INTERVAL tick, so it starts from zero here rather than being
        // restored.
        disAllInOrder = 0.0

        priceCityOutOrder = _order.priceCityOutOrder
        priceTrackOutOrder = _order.priceTrackOutOrder

        priceCityWaitOutOrder = _order.priceCityWaitOutOrder
        priceTrackWaitOutOrder = _order.priceTrackWaitOutOrder

        priceCityWaitInOrder = _order.priceCityWaitInOrder
        priceTrackWaitInOrder = _order.priceTrackWaitInOrder

        priceClientWait = _order.priceClientWait
        priceIntervalInOrder = _order.priceIntervalInOrder

        // A fresh start zeroes the in-order time and distance but takes the prices from the order.
        // For a fixed-cost order, the interval cost becomes the cost data's summaryCost, or 0.0
        // when it is missing.
        if (statusOrder == "start") {
            isNewInterval = false

            timeCityInOrder = 0L
            timeTrackInOrder = 0L

            disCityInOrder = 0.0
            disTrackInOrder = 0.0

            priceCityInOrder = _order.priceCityInOrder
            priceTrackInOrder = _order.priceTrackInOrder

            if(_order.costData?.isFix == 1) {
                interval?.let {
                    val costData = orderRepository.getCostDataByOrder(_order)?.summaryCost ?: "0.0"
                    it.intervalCost = costData.toDouble()
                }
            }

            if(AppParams.USE_INTERVALS) {
                Timber.i("TaximeterStart: ${_order.id}. interval : $interval")
            }

        } else {

            // When resuming, the in-order counters continue from the most recently stored
            // interval. If none is found they keep their previous values and only a log entry is
            // written.
            val orderInterval = orderRepository.getLastInterval(_order)

            if(orderInterval == null) {
                FirebaseCrashlytics.getInstance().log("Warning thrown at orderInterval nullability check")
            }

            orderInterval?.let {
                if(AppParams.USE_INTERVALS) {
                    Timber.i("TaximeterContinue: ${_order.id}. getting interval: $it")
                }

                timeCityInOrder = it.timeCityInOrder
                timeTrackInOrder = it.timeTrackInOrder

                disCityInOrder = it.disCityInOrder
                disTrackInOrder = it.disTrackInOrder

                priceCityInOrder = it.priceCityInOrder
                priceTrackInOrder = it.priceTrackInOrder
            }
        }

        // The previous point is cleared, so the first tick after start() has no distance and
        // follows the no-previous-point paths in nextStep.
        serverTime = 0
        predPoint = null
        postPoint = null
        intervalCity = mutableListOf()
        intervalTrack = mutableListOf()


        if(tariffCity == null) {
            FirebaseCrashlytics.getInstance().log("Warning thrown at tariffCity nullability check")
        }

        // Used for INTERVAL accrual only. When the order has no saved band JSON, one empty band is
        // created per entry of the tariff's nextKmPriceArray. Otherwise each saved {dis, price,
        // full} object is restored in order. If the JSON is malformed, the exception is logged and
        // the bands read so far are kept.
        tariffCity?.let {
            if (it.accrual == "INTERVAL") {
                try {
                    if (_order.intervalCityJson.isEmpty()) {
                        val arr = JSONArray(it.nextKmPriceArray)
                        val len = arr.length()
                        for (i in 0 until len) {
                            intervalCity.add(Interval(0.0, 0.0, false))
                        }
                    } else {
                        val jArray = JSONArray(_order.intervalCityJson)
                        val len = jArray.length()
                        for (j in 0 until len) {
                            val jObject = jArray.getJSONObject(j)
                            intervalCity.add(Interval(jObject.getDouble("dis"), jObject.getDouble("price"), jObject.getBoolean("full")))
                        }
                    }
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log("Error thrown at starting taximeter city loop: ${e.message}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
        }

        if(tariffTrack == null) {
            FirebaseCrashlytics.getInstance().log("Warning thrown at tariffTrack nullability check")
        }

        // Builds the track bands from the track tariff and the order's saved JSON, in the same way
        // as the city bands above.
        tariffTrack?.let {
            if(it.accrual == "INTERVAL") {
                try {
                    if(_order.intervalTrackJson.isEmpty()) {
                        val arr = JSONArray(it.nextKmPriceArray)
                        val len = arr.length()
                        for(i in 0 until len) {
                            intervalTrack.add(Interval(0.0, 0.0, false))
                        }
                    } else {
                        val jArray = JSONArray(_order.intervalTrackJson)
                        val len = jArray.length()
                        for(j in 0 until len) {
                            val jObject = jArray.getJSONObject(j)
                            intervalTrack.add(Interval(jObject.getDouble("dis"), jObject.getDouble("price"), jObject.getBoolean("full")))
                        }
                    }
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log("Error thrown at starting taximeter track loop: ${e.message}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
        }

        // Runs last, because it needs both the order and the tariffs assigned above.
        calculateSecondaryMinPrice()
    }

    private fun log(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }

    /**
     * Stores one Route row per located tick with the current stage and order attached. Coordinates
     * are rounded to six decimals; for example, 55.7558261 becomes 55.755826. If rounding throws,
     * lat and lon stay unset but the row is still saved.
     */
    private fun onNewRoutePoint(bundle: Bundle?) {

        if(bundle == null) {
            FirebaseCrashlytics.getInstance().log("Warning thrown at bundle route nullability check")
        }

        bundle?.let {

            val route = Route()

            try {
                route.lat = decimalFormat.format(it.getDouble("coords_gps_lat")).toDouble()
                route.lon = decimalFormat.format(it.getDouble("coords_gps_lon")).toDouble()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log("Error thrown at onNewRoutePoint: ${e.message}")
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }

            route.speed = it.getDouble("speed_gps")
            route.stage = stage
            route.bearing = it.getFloat("bearing_gps")
            route.datetime = Date().time
            route.parking = it.getString("polygon_gps")
            route.order = order
            // Each of stages 0 to 3 maps to a fixed code string; any other stage leaves corn
            // unset.
            when (stage) {
                0 -> route.corn = "17"
                1 -> route.corn = "26"
                2 -> route.corn = "36"
                3 -> route.corn = "110"
            }
            // Uses 100.0 when the bundle carries no hdop value.
            route.hdop = it.getDouble("hdop_gps", 100.0)

            route.save()
        }
    }

    /**
     * Adds one secondMinPrice for each address from the third onward. City parkings use the city
     * tariff; any other parking type, including an unknown parking, uses the track tariff.
     * Example: five addresses whose parkings are city, outCity and missing add city + track +
     * track. Addresses without a parkingId add nothing.
     */
    private fun calculateSecondaryMinPrice() {
        priceSecondaryMin = 0.0

        if(order == null) {
            FirebaseCrashlytics.getInstance().log("Warning thrown at order calculateSecondaryMinPrice nullability check")
            return
        }

        // Find secondary points (except 1st and 2nd)
        val points = orderRepository.getAddresses(order!!)

        if (points.size >= 3) {
            val maxSize = points.size
            for (i in 2 until maxSize) {
                val parkingId = points[i].parkingId

                if (parkingId != null) {
                    val parking = workShiftRepository.getParking(parkingId.toString())
                    // A parking id that workShiftRepository cannot resolve is treated as out of
                    // city.
                    val parkingType = parking?.parkingType ?: "outCity"

                    if (parkingType == "city") {

                        if(tariffCity == null) {
                            FirebaseCrashlytics.getInstance().log("Warning thrown at tariffCity nullability check")
                        }

                        tariffCity?.let {
                            priceSecondaryMin += it.secondMinPrice
                        }
                    }
                    else
                    {

                        if(tariffTrack == null) {
                            FirebaseCrashlytics.getInstance().log("Warning thrown at tariffTrack nullability check")
                        }

                        tariffTrack?.let {
                            priceSecondaryMin += it.secondMinPrice
                        }
                    }
                } else {
                    FirebaseCrashlytics.getInstance().log("Address point parking id is null")
                }
            }
        }
    }

    /**
     * Handles one meter tick, counted as one second. It reads the position from the intent,
     * measures the distance from the previous point, and works out the fixed-tariff surcharge. It
     * then updates the stage's counters and prices and posts a SummaryTaximeterEvent, then saves.
     * Auto-start paths return before saving and before the point shift. An exception inside the
     * stage logic is logged, and the point shift still happens.
     */
    fun nextStep() {

        if(order == null) {
            FirebaseCrashlytics.getInstance().log("Warning thrown at order nullability check")
        }

        order?.let {
            // A missing or unparsable orderTime falls back to now, so reserve comparisons then use
            // the tick's own time.
            val date = try { dateFormat.parse(it.orderTime ?: "") } catch (e: ParseException) { null } ?: Date()
            var distance = 0.0

            try {
                val hasLocation = intent?.extras?.getBoolean("intent_has_location") ?: false
                // Pause or a missing fix forces speed to 0, which stops distance from accumulating
                // and makes the tick count as standing still.
                speed = if (isPausePressed || !hasLocation) 0.0 else (intent?.extras?.getDouble("speed_gps") ?: 0.0)
                var polygon = "unknown"

                // Only located ticks move predPoint and compute a distance. Ticks without a
                // location keep distance at 0 and take the zone from the previous point.
                if (hasLocation) {
                    intent?.extras?.let { bundle ->
                        onNewRoutePoint(bundle)
                        polygon = bundle.getString("polygon_gps") ?: "unknown"
                        // Missing coordinate extras read as 0.0 from the Bundle.
                        predPoint = CoordinatesPoint(bundle.getDouble("coords_gps_lat"), bundle.getDouble("coords_gps_lon"), polygon)

                        // Calculate distance
                        whenAllNotNull(listOf(predPoint, postPoint)) {
                            distance = UiUtils.getDistance(it[0].lat, it[0].lon, it[1].lat, it[1].lon)
                        }
                    }
                } else {
                    Timber.e("Taximeter intent has no location")

                    if(postPoint == null) {
                        FirebaseCrashlytics.getInstance().log("Warning thrown at postPoint nullability check")
                    }

                    postPoint?.let { point ->
                        polygon = point.polygon ?: "unknown"
                    }
                }

                // Set init values for TaxometerEvent
                summaryTaximeterEvent = SummaryTaximeterEvent() // Make summary cost calculation event
                // For a FIX tariff in the starting zone, this is the fixed fare minus the planting
                // cost, so planting plus surcharge equals the fixed fare. Example: fixCityCost 500
                // and plantingCost 150 give 350. For other accruals it is 0.
                var additionalCost = 0.0

                try {
                    additionalCost = when {
                        it.startPoint == "in" -> if (tariffCity!!.accrual == "FIX") it.fixCityCost - it.plantingCost else 0.0
                        it.startPoint == "out" -> if (tariffTrack!!.accrual == "FIX") it.fixOutCityCost - it.plantingCost else 0.0
                        else -> 0.0
                    }
                } catch (e: Exception) {

                    // A missing tariff throws on !!. The state is logged, and handleOrderTariffs
                    // reloads the tariffs so later ticks can price; this tick keeps additionalCost
                    // at 0.
                    val t1 = tariffCity != null
                    val t2 = tariffTrack != null
                    val r1 = it.fixCityCost
                    val r2 = it.fixOutCityCost
                    val p = it.startPoint
                    val tariffResult = handleOrderTariffs(it)

                    FirebaseCrashlytics.getInstance().log("Error thrown on fixPrice calculation: ${e.message}, $t1, $t2, $r1, $r2, startPoint: $p, tariffResult: $tariffResult")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }

                try {
                    when (stage) {
                        1 -> {
                            val finishTimeSec = Date().time
                            // Free waiting allowance of the current zone in milliseconds. Airport
                            // and station use their own tariff only when it exists; otherwise the
                            // track tariff applies.
                            tariffTimeWait = if (polygon == "city") {
                                tariffCity!!.waitTime.toLong() * 60L * 1000L
                            } else {
                                if (tariffAirport != null && polygon == "airport") {
                                    tariffAirport!!.waitTime.toLong() * 60L * 1000L
                                } else if (tariffStation != null && polygon == "station") {
                                    tariffStation!!.waitTime.toLong() * 60L * 1000L
                                } else {
                                    tariffTrack!!.waitTime.toLong() * 60L * 1000L
                                }
                            }

                            // For reserve orders, this picks which late-minutes value is reported:
                            // the tariff wait itself, or the minutes between now and orderTime
                            // plus the allowance.
                            val isBeforeReserveTime = date.time < it.timeBeginWait

                            // onlyCity orders always bill client waiting with the city tariff,
                            // whatever polygon is reported.
                            if (polygon == "city" || it.onlyCity) {
                                if (it.pasName == "reserve") {
                                    if (isBeforeReserveTime) {
                                        if (timeWaitCityClient == 0L) {
                                            val orderKey = Tools.generateUUID()
                                            // While a zone's wait counter is still zero, the
                                            // preference picks between auto-start and a late
                                            // notice. With auto-start on, the event is sent once,
                                            // but every such tick returns early, so waiting never
                                            // accrues and nothing is saved until the stage
                                            // changes. With it off, TaximeterClientIsLate is
                                            // posted on each tick while the counter stays zero.
                                            if (appPreferences?.getText("pref_automatically_start_taximeter_after_the_free_timeout") == "1") {
                                                if (!isAutoStartSent) {
                                                    EventBus.getDefault().post(AutoStartOrderEvent(orderKey))
                                                }
                                                isAutoStartSent = true
                                                return
                                            } else
                                                EventBus.getDefault().post(TaximeterClientIsLate(orderKey, tariffTimeWait.toString()))
                                        }

                                        // For reserve orders, waiting accrues only while now plus
                                        // deltaTime is later than orderTime. Before that the
                                        // counter stays zero, and the late notice repeats each
                                        // tick.
                                        if (finishTimeSec + deltaTime > date.time)
                                            this.timeWaitCityClient += 1000L
                                    } else {
                                        if (timeWaitCityClient == 0L) {
                                            val orderKey = Tools.generateUUID()
                                            if (appPreferences?.getText("pref_automatically_start_taximeter_after_the_free_timeout") == "1") {
                                                if (!isAutoStartSent) {
                                                    EventBus.getDefault().post(AutoStartOrderEvent(orderKey))
                                                }
                                                isAutoStartSent = true
                                                return
                                            } else
                                                EventBus.getDefault().post(TaximeterClientIsLate(orderKey, (abs(finishTimeSec - (date.time + tariffTimeWait)) / (60 * 1000)).toString()))
                                        }

                                        if (finishTimeSec + deltaTime > date.time)
                                            this.timeWaitCityClient += 1000L
                                    }
                                } else {
                                    if (timeWaitCityClient == 0L) {
                                        val orderKey = Tools.generateUUID()
                                        if (appPreferences?.getText("pref_automatically_start_taximeter_after_the_free_timeout") == "1") {
                                            if (!isAutoStartSent) {
                                                EventBus.getDefault().post(AutoStartOrderEvent(orderKey))
                                            }
                                            isAutoStartSent = true
                                            return
                                        } else
                                            EventBus.getDefault().post(TaximeterClientIsLate(orderKey, tariffTimeWait.toString()))
                                    }

                                    this.timeWaitCityClient += 1000L
                                }

                                // Billing covers the whole wait, not just the time beyond the
                                // allowance. Example: 90000 ms is 1.5 minutes × waitPrice.
                                val tmpPriceCityWait = timeWaitCityClient

                                if (tmpPriceCityWait > 0)
                                    priceClientWait = tmpPriceCityWait.toDouble() / (60.0 * 1000.0) * tariffCity!!.waitPrice
                            } else if (tariffAirport != null && polygon == "airport") {
                                if (it.pasName == "reserve") {
                                    if (isBeforeReserveTime) {
                                        if (timeWaitAirportClient == 0L) {
                                            val orderKey = Tools.generateUUID()
                                            if (appPreferences?.getText("pref_automatically_start_taximeter_after_the_free_timeout") == "1") {
                                                if (!isAutoStartSent) {
                                                    EventBus.getDefault().post(AutoStartOrderEvent(orderKey))
                                                }
                                                isAutoStartSent = true
                                                return
                                            } else
                                                EventBus.getDefault().post(TaximeterClientIsLate(orderKey, tariffTimeWait.toString()))
                                        }

                                        if (finishTimeSec + deltaTime > date.time)
                                            this.timeWaitAirportClient += 1000L
                                    } else {
                                        if (timeWaitAirportClient == 0L) {
                                            val orderKey = Tools.generateUUID()
                                            if (appPreferences?.getText("pref_automatically_start_taximeter_after_the_free_timeout") == "1") {
                                                if (!isAutoStartSent) {
                                                    EventBus.getDefault().post(AutoStartOrderEvent(orderKey))
                                                }
                                                isAutoStartSent = true
                                                return
                                            } else
                                                EventBus.getDefault().post(TaximeterClientIsLate(orderKey, (abs(finishTimeSec - (date.time + tariffTimeWait)) / (60 * 1000)).toString()))
                                        }

                                        if (finishTimeSec + deltaTime > date.time)
                                            this.timeWaitAirportClient += 1000L
                                    }
                                } else {
                                    if (timeWaitAirportClient == 0L) {
                                        val orderKey = Tools.generateUUID()
                                        if (appPreferences?.getText("pref_automatically_start_taximeter_after_the_free_timeout") == "1") {
                                            if (!isAutoStartSent) {
                                                EventBus.getDefault().post(AutoStartOrderEvent(orderKey))
                                            }
                                            isAutoStartSent = true
                                            return
                                        } else
                                            EventBus.getDefault().post(TaximeterClientIsLate(orderKey, tariffTimeWait.toString()))
                                    }

                                    this.timeWaitAirportClient += 1000L
                                }

                                // Same billing as the city wait, using the airport counter and the
                                // airport tariff's waitPrice.
                                val tmpPriceTrackWait = timeWaitAirportClient

                                if (tmpPriceTrackWait > 0)
                                    priceClientWait = tmpPriceTrackWait.toDouble() / (60.0 * 1000.0) * tariffAirport!!.waitPrice
                            } else if (tariffStation != null && polygon == "station") {
                                if (it.pasName == "reserve") {
                                    if (isBeforeReserveTime) {
                                        if (timeWaitStationClient == 0L) {
                                            val orderKey = Tools.generateUUID()
                                            if (appPreferences?.getText("pref_automatically_start_taximeter_after_the_free_timeout") == "1") {
                                                if (!isAutoStartSent) {
                                                    EventBus.getDefault().post(AutoStartOrderEvent(orderKey))
                                                }
                                                isAutoStartSent = true
                                                return
                                            } else
                                                EventBus.getDefault().post(TaximeterClientIsLate(orderKey, tariffTimeWait.toString()))
                                        }

                                        if (finishTimeSec + deltaTime > date.time)
                                            this.timeWaitStationClient += 1000L
                                    } else {
                                        if (timeWaitStationClient == 0L) {
                                            val orderKey = Tools.generateUUID()
                                            if (appPreferences?.getText("pref_automatically_start_taximeter_after_the_free_timeout") == "1") {
                                                if (!isAutoStartSent) {
                                                    EventBus.getDefault().post(AutoStartOrderEvent(orderKey))
                                                }
                                                isAutoStartSent = true
                                                return
                                            } else
                                                EventBus.getDefault().post(TaximeterClientIsLate(orderKey, (abs(finishTimeSec - (date.time + tariffTimeWait)) / (60 * 1000)).toString()))
                                        }

                                        if (finishTimeSec + deltaTime > date.time)
                                            this.timeWaitStationClient += 1000L
                                    }
                                } else {
                                    if (timeWaitStationClient == 0L) {
                                        val orderKey = Tools.generateUUID()
                                        if (appPreferences?.getText("pref_automatically_start_taximeter_after_the_free_timeout") == "1") {
                                            if (!isAutoStartSent) {
                                                EventBus.getDefault().post(AutoStartOrderEvent(orderKey))
                                            }
                                            isAutoStartSent = true
                                            return
                                        } else
                                            EventBus.getDefault().post(TaximeterClientIsLate(orderKey, tariffTimeWait.toString()))
                                    }

                                    this.timeWaitStationClient += 1000L
                                }

                                // Same billing as the city wait, using the station counter and the
                                // station tariff's waitPrice.
                                val tmpPriceStationWait = timeWaitStationClient

                                if (tmpPriceStationWait > 0)
                                    priceClientWait = tmpPriceStationWait.toDouble() / (60.0 * 1000.0) * tariffStation!!.waitPrice
                            } else {
                                if (it.pasName == "reserve") {
                                    if (isBeforeReserveTime) {
                                        if (timeWaitTrackClient == 0L) {
                                            val orderKey = Tools.generateUUID()
                                            if (appPreferences?.getText("pref_automatically_start_taximeter_after_the_free_timeout") == "1") {
                                                if (!isAutoStartSent) {
                                                    EventBus.getDefault().post(AutoStartOrderEvent(orderKey))
                                                }
                                                isAutoStartSent = true
                                                return
                                            } else
                                                EventBus.getDefault().post(TaximeterClientIsLate(orderKey, tariffTimeWait.toString()))
                                        }

                                        if (finishTimeSec + deltaTime > date.time)
                                            this.timeWaitTrackClient += 1000L
                                    } else {
                                        if (timeWaitTrackClient == 0L) {
                                            val orderKey = Tools.generateUUID()
                                            if (appPreferences?.getText("pref_automatically_start_taximeter_after_the_free_timeout") == "1") {
                                                if (!isAutoStartSent) {
                                                    EventBus.getDefault().post(AutoStartOrderEvent(orderKey))
                                                }
                                                isAutoStartSent = true
                                                return
                                            } else
                                                EventBus.getDefault().post(TaximeterClientIsLate(orderKey, (abs(finishTimeSec - (date.time + tariffTimeWait)) / (60 * 1000)).toString()))
                                        }

                                        if (finishTimeSec + deltaTime > date.time)
                                            this.timeWaitTrackClient += 1000L
                                    }
                                } else {
                                    if (timeWaitTrackClient == 0L) {
                                        val orderKey = Tools.generateUUID()
                                        if (appPreferences?.getText("pref_automatically_start_taximeter_after_the_free_timeout") == "1") {
                                            if (!isAutoStartSent) {
                                                EventBus.getDefault().post(AutoStartOrderEvent(orderKey))
                                            }
                                            isAutoStartSent = true
                                            return
                                        } else
                                            EventBus.getDefault().post(TaximeterClientIsLate(orderKey, tariffTimeWait.toString()))
                                    }

                                    this.timeWaitTrackClient += 1000L
                                }

                                // Any zone other than city, airport or station, including
                                // "unknown", bills waiting with the track tariff.
                                val tmpPriceTrackWait = timeWaitTrackClient

                                if (tmpPriceTrackWait > 0)
                                    priceClientWait = tmpPriceTrackWait.toDouble() / (60.0 * 1000.0) * tariffTrack!!.waitPrice
                            }

                            // Check far point start
                            if (orderRepository.getAddresses(it).isNotEmpty()) {
                                // Measures the previous point against the first address. The
                                // SoFarFromFirstPointEvent fires on the eleventh far tick and
                                // resets the count; a missing coordinate throws an NPE, which is
                                // logged.
                                if (appPreferences?.getText("pref_remind_start") == "1" && postPoint != null) {
                                    try {

                                        var far = 0.0

                                        if(postPoint == null) {
                                            FirebaseCrashlytics.getInstance().log("Warning thrown at postPoint nullability check")
                                        }

                                        postPoint?.let { postP ->
                                            far = UiUtils.getDistance(orderRepository.getAddresses(it)[0].lat!!.toDouble(), orderRepository.getAddresses(it)[0].lon!!.toDouble(),
                                                    postP.lat, postP.lon)
                                        }

                                        if (far >= 0.4)
                                            driverIsFarCount++

                                        // Thinking 10 sec
                                        if (driverIsFarCount > 10) {
                                            // Event bus remind point start
                                            EventBus.getDefault().post(SoFarFromFirstPointEvent(far))
                                            driverIsFarCount = 0
                                        }
                                    } catch (e: NullPointerException) {
                                        FirebaseCrashlytics.getInstance().log("Error thrown on checking remind point start: ${e.message}")
                                        e.printStackTrace()
                                    }

                                }
                            }

                            if(summaryTaximeterEvent == null) {
                                FirebaseCrashlytics.getInstance().log("Warning thrown at summaryTaximeterEvent nullability check")
                            }

                            // Listeners get the total client wait across all four zones in
                            // milliseconds, the allowance in minutes, and an estimated cost.
                            // operatorCost overrides everything, a fixed order adds waiting to its
                            // summaryCost, and otherwise start, extra and planting costs are
                            // summed with surcharges, waiting and supply prices.
                            summaryTaximeterEvent?.let { taximeter ->
                                taximeter.timeWaitClient = timeWaitCityClient.addIfNotNull() + timeWaitTrackClient.addIfNotNull() + timeWaitAirportClient.addIfNotNull() + timeWaitStationClient.addIfNotNull()
                                taximeter.tariffTimeWait = tariffTimeWait / (60 * 1000)
                                taximeter.polygon = polygon
                                taximeter.order = it
                                taximeter.stage = stage
                                taximeter.deltaTime = deltaTime

                                if (it.operatorCost != null)
                                    taximeter.summaryCost = it.operatorCost?.toDoubleOrNull() ?: 0.0
                                else {
                                    if (it.costData?.isFix == 1)
                                        taximeter.summaryCost = (it.summaryCost?.toDoubleOrNull() ?: 0.0) + priceClientWait
                                    else {
                                        taximeter.summaryCost = (it.districtCostStart?.toDoubleOrNull() ?: 0.0) + it.dopCost + it.plantingCost +
                                                additionalCost + priceClientWait + priceSecondaryMin + priceCityOutOrder + priceTrackOutOrder
                                    }
                                }

                                EventBus.getDefault().post(taximeter)
                            }
                        }
                        2 -> {
                            // Out-of-city handling applies unless the zone is city or the order is
                            // onlyCity. It is also used whenever there is no previous point,
                            // because then no distance can be measured.
                            if ((polygon != "city" && !it.onlyCity) || postPoint == null) {

                                // With no measurable distance, only time is added, to the zone of
                                // the last located tick. A blank lastLocationPoint adds nothing on
                                // an order that is not onlyCity.
                                if (polygon == "city" || postPoint == null) {
                                    if (lastLocationPoint != "city" && !it.onlyCity) {
                                        if (lastLocationPoint == "outCity")
                                            timeTrackInOrder += 1000L
                                    } else {
                                        timeCityInOrder += 1000L
                                    }

                                } else {
                                    // Marks the zone, so following ticks without a point bill time
                                    // as out of city.
                                    val trackTariff = tariffTrack!!
                                    lastLocationPoint = "outCity"

                                    if (speed > 0)
                                        disTrackInOrder += distance


                                    // Standing still: count waiting time
                                    if (!(speed > trackTariff.speedDowntime) && (handBrake != "0" || isPausePressed)) {
                                        // Standing-still ticks. For FIX, TIME and WIFI, waiting is
                                        // billed only while pause is pressed; otherwise the tick
                                        // counts as ride time. MIXED keeps pricing as if moving.
                                        // Any other accrual bills the tick as waiting.
                                        when (tariffTrack!!.accrual) {
                                            "FIX" -> {
                                                if (isPausePressed) {
                                                    timeWaitTrackInOrder += 1000L
                                                    if (timeWaitTrackInOrder > 0) {
                                                        priceTrackWaitInOrder = timeWaitTrackInOrder.toDouble() / (60.0 * 1000.0) * tariffTrack!!.waitPrice
                                                    } else
                                                        timeFreeInOrder += 1000L
                                                } else {
                                                    timeTrackInOrder += 1000L
                                                    // A fixed track fare excludes the planting cost only
                                                    // when the order started out of city, since planting
                                                    // already covers it there.
                                                    priceTrackInOrder = when {
                                                        it.startPoint == "out" -> it.fixOutCityCost - it.plantingCost
                                                        else -> it.fixOutCityCost
                                                    }
                                                }
                                            }
                                            "TIME" -> {
                                                if (isPausePressed) {
                                                    timeWaitTrackInOrder += 1000L
                                                    if (timeWaitTrackInOrder > 0) {
                                                        priceTrackWaitInOrder = timeWaitTrackInOrder.toDouble() / (60.0 * 1000.0) * tariffTrack!!.waitPrice
                                                    } else
                                                        timeFreeInOrder += 1000L
                                                } else {
                                                    timeTrackInOrder += 1000L
                                                    // Reads the order's totals, which saveOrder last
                                                    // refreshed from all intervals, and caps the billed
                                                    // time at this interval's own time.
                                                    if (it.timeTrackInOrder >= includeTrackTime) {
                                                        priceTrackInOrder = getPriceInOrderByParams(it.timeTrackInOrder, includeTrackTime, interval!!.timeTrackInOrder, tariffTrack!!)
                                                    }
                                                }
                                            }
                                            "WIFI" -> {
                                                if (isPausePressed) {
                                                    timeWaitTrackInOrder += 1000L
                                                    if (timeWaitTrackInOrder > 0) {
                                                        priceTrackWaitInOrder = timeWaitTrackInOrder.toDouble() / (60.0 * 1000.0) * tariffTrack!!.waitPrice
                                                    } else
                                                        timeFreeInOrder += 1000L
                                                } else {
                                                    // WIFI adds time but sets no price here.
                                                    waitCountTrack = 0
                                                    timeTrackInOrder += 1000L
                                                }
                                            }
                                            "MIXED" -> {
                                                timeTrackInOrder += 1000L

                                                priceTrackInOrderTime = 0.0
                                                priceTrackInOrderDis = 0.0

                                                // Distance part: the billable distance beyond the
                                                // allowance, capped at this interval's distance,
                                                // times nextKmPrice. Example: order 12, allowance 2,
                                                // interval 4 gives 4 × nextKmPrice.
                                                if (it.disTrackInOrder - includeTrackDis > 0) {
                                                    priceTrackInOrderDis = when {
                                                        it.disTrackInOrder - includeTrackDis > interval!!.disTrackInOrder -> interval!!.disTrackInOrder
                                                        else -> it.disTrackInOrder - includeTrackDis
                                                    } * tariffTrack!!.nextKmPrice
                                                }

                                                if (it.timeTrackInOrder > includeTrackTime) {
                                                    priceTrackInOrderTime = getPriceInOrderByParams(it.timeTrackInOrder, includeTrackTime, interval!!.timeTrackInOrder, tariffTrack!!)
                                                }

                                                priceTrackInOrder = priceTrackInOrderTime + priceTrackInOrderDis
                                            }
                                            else -> {
                                                // This covers DISTANCE and INTERVAL accrual while
                                                // standing still, so those tariffs bill the tick as
                                                // waiting.
                                                timeWaitTrackInOrder += 1000L
                                                if (timeWaitTrackInOrder > 0) {
                                                    priceTrackWaitInOrder = (timeWaitTrackInOrder.toDouble() / (60.0 * 1000.0) * tariffTrack!!.waitPrice)
                                                } else
                                                    timeFreeInOrder += 1000L
                                            }
                                        }
                                    } else {
                                        // Moving ticks always add ride time, and the accrual then
                                        // sets the zone price.
                                        timeTrackInOrder += 1000L
                                        when (tariffTrack!!.accrual) {
                                            "FIX" -> {
                                                priceTrackInOrder = when {
                                                    it.startPoint == "out" -> it.fixOutCityCost - it.plantingCost
                                                    else -> it.fixOutCityCost
                                                }
                                            }
                                            "TIME" -> {
                                                // Unlike the standing-still branch, this needs
                                                // strictly more than the allowance.
                                                if (it.timeTrackInOrder > includeTrackTime) {
                                                    priceTrackInOrder = getPriceInOrderByParams(it.timeTrackInOrder, includeTrackTime, interval!!.timeTrackInOrder, tariffTrack!!)
                                                }
                                            }
                                            "DISTANCE" -> {
                                                if (it.disTrackInOrder - includeTrackDis > 0) {
                                                    priceTrackInOrder = when {
                                                        it.disTrackInOrder - includeTrackDis > interval!!.disTrackInOrder -> interval!!.disTrackInOrder
                                                        else -> it.disTrackInOrder - includeTrackDis
                                                    } * tariffTrack!!.nextKmPrice
                                                }
                                            }
                                            "INTERVAL" -> {
                                                priceTrackInOrderTime = 0.0
                                                priceTrackInOrderDis = 0.0

                                                // Billable distance of both zones combined beyond
                                                // their allowances. This total is checked against
                                                // the band limits.
                                                disAllInOrder = (it.disCityInOrder - includeCityDis).addIfNotNull() + (it.disTrackInOrder - includeTrackDis).addIfNotNull()
                                                if (it.disTrackInOrder - includeTrackDis > 0) {
                                                    // The result sums the bands of both zones, so
                                                    // priceIntervalInOrder holds the full band price
                                                    // rather than the track part alone.
                                                    priceTrackInOrderDis = getPriceInterval(tariffTrack!!.nextKmPriceArray, distance, disAllInOrder, "outCity")
                                                }

                                                if (it.timeTrackInOrder > includeTrackTime) {
                                                    priceTrackInOrderTime = getPriceInOrderByParams(it.timeTrackInOrder, includeTrackTime, interval!!.timeTrackInOrder, tariffTrack!!)
                                                }

                                                // INTERVAL accrual writes to priceIntervalInOrder,
                                                // not priceTrackInOrder, so it reaches the summary
                                                // through that term and not through the interval
                                                // cost.
                                                priceIntervalInOrder = priceTrackInOrderTime + priceTrackInOrderDis
                                            }
                                            "WIFI" -> {
                                            }
                                            "MIXED" -> {
                                                priceTrackInOrderTime = 0.0
                                                priceTrackInOrderDis = 0.0

                                                if (it.disTrackInOrder - includeTrackDis > 0) {
                                                    priceTrackInOrderDis = when {
                                                        it.disTrackInOrder - includeTrackDis > interval!!.disTrackInOrder -> interval!!.disTrackInOrder
                                                        else -> it.disTrackInOrder - includeTrackDis
                                                    } * tariffTrack!!.nextKmPrice
                                                }

                                                if (it.timeTrackInOrder > includeTrackTime) {
                                                    priceTrackInOrderTime = getPriceInOrderByParams(it.timeTrackInOrder, includeTrackTime, interval!!.timeTrackInOrder, tariffTrack!!)
                                                }

                                                priceTrackInOrder = priceTrackInOrderTime + priceTrackInOrderDis
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                }
                            } else {
                                // for urban test
                                val cityTariff = tariffCity!!
                                // Marks the zone, so following ticks without a point bill time as
                                // city.
                                lastLocationPoint = "city"

                                if (speed > 0)
                                    disCityInOrder += distance

                                // Standing still: count waiting time
                                if (!(speed > cityTariff.speedDowntime) && (handBrake != "0" || isPausePressed)) {
                                    // Same rules as the track branch above, applied to the city
                                    // counters and the city tariff.
                                    when (tariffCity!!.accrual) {
                                        "FIX" -> {
                                            if (isPausePressed) {
                                                timeWaitCityInOrder += 1000L
                                                if (timeWaitCityInOrder > 0)
                                                    priceCityWaitInOrder = timeWaitCityInOrder.toDouble() / (60.0 * 1000.0) * tariffCity!!.waitPrice
                                                else
                                                    timeFreeInOrder += 1000L
                                            } else {
                                                timeCityInOrder += 1000L
                                                priceCityInOrder = when {
                                                    // A fixed city fare excludes the planting cost only
                                                    // when the order started in the city.
                                                    it.startPoint == "in" -> it.fixCityCost - it.plantingCost
                                                    else -> it.fixCityCost
                                                }
                                            }
                                        }
                                        "TIME" -> {
                                            if (isPausePressed) {
                                                timeWaitCityInOrder += 1000L
                                                if (timeWaitCityInOrder > 0)
                                                    priceCityWaitInOrder = timeWaitCityInOrder.toDouble() / (60.0 * 1000.0) * tariffCity!!.waitPrice
                                                else
                                                    timeFreeInOrder += 1000L
                                            } else {
                                                timeCityInOrder += 1000L
                                                if (it.timeCityInOrder > includeCityTime)
                                                    // Same capped time pricing as on the track, using
                                                    // the city allowance and this interval's city time.
                                                    priceCityInOrder = getPriceInOrderByParams(it.timeCityInOrder, includeCityTime, interval!!.timeCityInOrder, tariffCity!!)
                                            }
                                        }
                                        "WIFI" -> {
                                            if (isPausePressed) {
                                                timeWaitCityInOrder += 1000L
                                                if (timeWaitCityInOrder > 0)
                                                    priceCityWaitInOrder = timeWaitCityInOrder.toDouble() / (60.0 * 1000.0) * tariffCity!!.waitPrice
                                                else
                                                    timeFreeInOrder += 1000L
                                            } else {
                                                waitCountCity = 0
                                                timeCityInOrder += 1000L
                                            }
                                        }
                                        "MIXED" -> {
                                            timeCityInOrder += 1000L

                                            priceCityInOrderTime = 0.0
                                            priceCityInOrderDis = 0.0

                                            if (it.disCityInOrder - includeCityDis > 0) {
                                                priceCityInOrderDis = when {
                                                    it.disCityInOrder - includeCityDis > interval!!.disCityInOrder -> interval!!.disCityInOrder
                                                    else -> it.disCityInOrder - includeCityDis
                                                } * tariffCity!!.nextKmPrice
                                            }

                                            if (it.timeCityInOrder > includeCityTime) {
                                                priceCityInOrderTime = getPriceInOrderByParams(it.timeCityInOrder, includeCityTime, interval!!.timeCityInOrder, tariffCity!!)
                                            }

                                            priceCityInOrder = priceCityInOrderTime + priceCityInOrderDis
                                        }
                                        else -> {
                                            timeWaitCityInOrder += 1000L
                                            if (timeWaitCityInOrder > 0)
                                                priceCityWaitInOrder = timeWaitCityInOrder.toDouble() / (60.0 * 1000.0) * tariffCity!!.waitPrice
                                            else
                                                timeFreeInOrder += 1000L
                                        }
                                    }
                                } else {
                                    timeCityInOrder += 1000L
                                    when (tariffCity!!.accrual) {
                                        "FIX" -> priceCityInOrder = when {
                                            it.startPoint == "in" -> it.fixCityCost - it.plantingCost
                                            else -> it.fixCityCost
                                        }
                                        "TIME" -> if (it.timeCityInOrder > includeCityTime)
                                            priceCityInOrder = getPriceInOrderByParams(it.timeCityInOrder, includeCityTime, interval!!.timeCityInOrder, tariffCity!!)
                                        "DISTANCE" -> if (it.disCityInOrder - includeCityDis > 0) {
                                            priceCityInOrder = when {
                                                it.disCityInOrder - includeCityDis > interval!!.disCityInOrder -> interval!!.disCityInOrder
                                                else -> it.disCityInOrder - includeCityDis
                                            } * tariffCity!!.nextKmPrice
                                        }
                                        "INTERVAL" -> {
                                            priceCityInOrderTime = 0.0
                                            priceCityInOrderDis = 0.0

                                            // Same combined billable distance as in the track
                                            // INTERVAL branch.
                                            disAllInOrder = (it.disCityInOrder - includeCityDis).addIfNotNull() + (it.disTrackInOrder - includeTrackDis).addIfNotNull()
                                            if (it.disCityInOrder - includeCityDis > 0) {
                                                // Band pricing here also requires both points,
                                                // whereas the track branch does not check them.
                                                whenAllNotNull(listOf(predPoint, postPoint)) {
                                                    priceCityInOrderDis = getPriceInterval(tariffCity!!.nextKmPriceArray, distance, disAllInOrder, "city")
                                                }
                                            }

                                            if (it.timeCityInOrder > includeCityTime) {
                                                priceCityInOrderTime = getPriceInOrderByParams(it.timeCityInOrder, includeCityTime, interval!!.timeCityInOrder, tariffCity!!)
                                            }

                                            priceIntervalInOrder = priceCityInOrderTime + priceCityInOrderDis
                                        }
                                        "WIFI" -> {
                                        }
                                        "MIXED" -> {
                                            priceCityInOrderTime = 0.0
                                            priceCityInOrderDis = 0.0

                                            if (it.disCityInOrder - includeCityDis > 0) {
                                                priceCityInOrderDis = when {
                                                    it.disCityInOrder - includeCityDis > interval!!.disCityInOrder -> interval!!.disCityInOrder
                                                    else -> it.disCityInOrder - includeCityDis
                                                } * tariffCity!!.nextKmPrice
                                            }

                                            if (it.timeCityInOrder > includeCityTime) {
                                                priceCityInOrderTime = getPriceInOrderByParams(it.timeCityInOrder, includeCityTime, interval!!.timeCityInOrder, tariffCity!!)
                                            }

                                            priceCityInOrder = priceCityInOrderTime + priceCityInOrderDis
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            }

                            if(summaryTaximeterEvent == null) {
                                FirebaseCrashlytics.getInstance().log("Warning thrown at summaryTaximeterEvent nullability check")
                            }

                            // For a fixed order, the base is summaryCost. Once any interval has
                            // been fixed, it is the sum of all earlier interval costs. Non-fixed
                            // orders recompute the cost only after a previous point exists;
                            // otherwise the summary keeps its default cost.
                            summaryTaximeterEvent?.let { taximeter ->
                                taximeter.polygon = polygon
                                taximeter.timeWaitClient = timeWaitCityClient.addIfNotNull() + timeWaitTrackClient.addIfNotNull() + timeWaitAirportClient.addIfNotNull() + timeWaitStationClient.addIfNotNull()
                                taximeter.order = it
                                taximeter.stage = stage
                                taximeter.deltaTime = deltaTime

                                if (it.operatorCost != null)
                                    taximeter.summaryCost = it.operatorCost?.toDoubleOrNull() ?: 0.0
                                else {
                                    if (it.costData?.isFix == 1) {
                                        if (!isOrderContainFixInterval(it)) {
                                            taximeter.summaryCost = it.summaryCost!!.toDouble() +
                                                    priceClientWait + priceCityWaitInOrder + priceTrackWaitInOrder
                                        } else {
                                            taximeter.summaryCost = getIntervalSum(true, "1") + priceClientWait + priceCityWaitInOrder + priceTrackWaitInOrder
                                        }
                                    } else {
                                        if (postPoint != null) {
                                            taximeter.summaryCost = getIntervalSum(false, "2") +
                                                    ((it.districtCostStart?.toDoubleOrNull() ?: 0.0) + it.dopCost + it.plantingCost) +
                                                    priceClientWait + priceSecondaryMin + priceCityWaitInOrder + priceTrackWaitInOrder +
                                                    priceCityOutOrder + priceTrackOutOrder + priceIntervalInOrder
                                        }
                                    }
                                }

                                EventBus.getDefault().post(taximeter)
                            }
                        }
                        // Before the order begins, this branch tracks supply distance, supply time
                        // and the zone's free waiting allowance.
                        0 -> {
                            waitCountCity = 0
                            waitCountTrack = 0

                            if ((polygon != "city" && !it.onlyCity) || postPoint == null) {
                                if (tariffAirport != null && polygon == "airport") {
                                    tariffTimeWait = tariffAirport!!.waitTime.toLong() * 60L * 1000L
                                } else if (tariffStation!= null && polygon == "station") {
                                    tariffTimeWait = tariffStation!!.waitTime.toLong() * 60L * 1000L
                                } else {
                                    // Out-of-city supply is counted only on the "outCity" polygon
                                    // with a previous point. Supply is priced as distance ×
                                    // supplyPrice, and only for orders starting out of city.
                                    // Example: 3.5 × supplyPrice 20 = 70.
                                    if (polygon == "outCity" && postPoint != null) {
                                        if (speed > 0)
                                            disTrackOutOrder += distance

                                        timeTrackOutOrder += 1000L

                                        if (it.startPoint == "out")
                                            priceTrackOutOrder = disTrackOutOrder * tariffTrack!!.supplyPrice

                                        tariffTimeWait = tariffTrack!!.waitTime.toLong() * 60L * 1000L
                                    }
                                }
                            } else {
                                if (speed > 0)
                                    disCityOutOrder += distance

                                // City supply time counts only at or above the downtime speed.
                                if (speed >= tariffCity!!.speedDowntime)
                                    timeCityOutOrder += 1000L

                                tariffTimeWait = tariffCity!!.waitTime.toLong() * 60L * 1000L
                            }

                            if(summaryTaximeterEvent == null) {
                                FirebaseCrashlytics.getInstance().log("Warning thrown at summaryTaximeterEvent nullability check")
                            }

                            summaryTaximeterEvent?.let { taximeter ->
                                taximeter.timeWaitClient = timeWaitCityClient.addIfNotNull() + timeWaitTrackClient.addIfNotNull() + timeWaitAirportClient.addIfNotNull() + timeWaitStationClient.addIfNotNull()
                                taximeter.tariffTimeWait = tariffTimeWait / (60 * 1000)

                                taximeter.polygon = polygon
                                taximeter.order = it
                                taximeter.stage = stage
                                taximeter.deltaTime = deltaTime

                                if (it.operatorCost != null)
                                    taximeter.summaryCost = it.operatorCost?.toDoubleOrNull() ?: 0.0
                                else {
                                    // No waiting price is included at this stage, because client
                                    // waiting has not begun.
                                    if (it.costData?.isFix == 1)
                                        taximeter.summaryCost = it.summaryCost?.toDoubleOrNull() ?: 0.0
                                    else {
                                        taximeter.summaryCost = (it.districtCostStart?.toDoubleOrNull() ?: 0.0) + it.dopCost + it.plantingCost +
                                                additionalCost + priceSecondaryMin + priceCityOutOrder + priceTrackOutOrder
                                    }
                                }

                                EventBus.getDefault().post(taximeter)
                            }
                        }
                    }

                    // Saves on every completed tick. Stage-1 early returns skip it.
                    saveOrder(false)

                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().log("Error thrown while stage calculation: ${e.message}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
                // The current point becomes the previous one for the next tick's distance. A tick
                // without location keeps the old point.
                postPoint = predPoint
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log("Error thrown on nextStep: ${e.message}")
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }


    /**
     * Adds up the stored intervalCost values of the order's intervals, rounded with
     * roundFormatCost. With isFix, the last interval in the list is left out, and a single
     * interval returns the order's summaryCost instead. Example: costs 100, 150 and 30 give 250
     * with isFix and 280 without. callSource is not read.
     */
    private fun getIntervalSum(isFix: Boolean, callSource: String): Double {
        order?.let { thisOrder ->

            var intervalCost: Double = 0.toDouble()

            val orderIntervals = orderRepository.getIntervals(thisOrder).toMutableList()

            if (isFix && orderIntervals.size > 1) {
                // only for fix rate
                // pop last interval
                orderIntervals.removeAt(orderIntervals.size - 1)
            } else if (isFix && orderIntervals.size == 1) {
                // return summarised local cost if rate is fix and interval list size == 1
                return thisOrder.summaryCost?.toDoubleOrNull() ?: 0.0
            }
            for (interval in orderIntervals) {
                intervalCost += interval.intervalCost
            }
            return roundFormatCost(intervalCost)
        } ?: run {
            FirebaseCrashlytics.getInstance().log("Error thrown on getIntervalSum, order is null")
            return 0.0
        }
    }

    /**
     * After StopTimer, no more interval, order-update or stop events reach this instance until
     * start() registers it again.
     */
    @Subscribe
    fun onEvent(stopTimer: StopTimer) {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Address changes can change the secondary minimum price, so it is recomputed when the order
     * is updated.
     */
    @Subscribe
    fun onEvent(orderEvent: PushOrderEvent) {
        when (orderEvent.command) {
            "order_is_updated" -> calculateSecondaryMinPrice()
        }
    }

    /**
     * Status "close" skips saving. Any other status is stored and the order saved once more.
     */
    fun stop(statusOrder: String) {
        isNaviShown = false

        if (statusOrder != "close") {
            this.statusOrder = statusOrder
            saveOrder(false)
        }
    }

    /**
     * Bills the time beyond the allowance, capped at intervalTime. Block units are counted with
     * integer division plus one started block; minutes are fractional. Example: 20 min full, 5 min
     * included, 30 min interval gives 900000 ms. On "5_minute" that is 1 + 3 = 4 units; on
     * "1_minute" it is 15.0 units, times nextTimePrice.
     */
    private fun getPriceInOrderByParams(fullTime: Long, includedTime: Long, intervalTime: Long, tariff: ClientTariff): Double {
        val sumTime = fullTime - includedTime
        var afterParticiple = 0.0
        var time = 0L

        // The cap stops a later interval from billing time that belongs to earlier intervals.
        if (sumTime <= intervalTime) {
            time = sumTime
        } else {
            time = intervalTime
        }

        // time add int ms, but price for minute
        afterParticiple = when (tariff.nextCostUnit) {
            "1_minute" -> (time / (1000F * 60F)).toDouble()
            "5_minute" -> (1.toLong() + time / (5L * 1000L * 60L)).toDouble()
            "15_minute" -> (1.toLong() + time / (15L * 1000L * 60L)).toDouble()
            "30_minute" -> (1.toLong() + time / (30L * 1000L * 60L)).toDouble()
            "1_hour" -> (1.toLong() + time / (60L * 1000L * 60L)).toDouble()
            else -> (time / (1000F * 60F)).toDouble()
        }

        return tariff.nextTimePrice * afterParticiple
    }

    /**
     * Must be called before each nextStep with fresh extras; the same intent is read again
     * otherwise.
     */
    fun setPosition(intent: Intent?) {
        this.intent = intent
    }

    /**
     * Saves right away, so the new stage reaches the order and the interval without waiting for a
     * tick.
     */
    fun setStage(stage: Int, statusOrder: String) {
        try {
            this.stage = stage
            this.statusOrder = statusOrder
            saveOrder(false)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("Error thrown on stage setup: " + e.message)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    fun setServerTime(serverTime: Long) {
        this.serverTime = serverTime
    }

    fun setDeltaTime(deltaTime: Long) {
        this.deltaTime = deltaTime
    }

    /**
     * Pause affects the next ticks: it forces speed to 0 and makes standing still billable for
     * FIX, TIME and WIFI.
     */
    fun timeWaitStart() {
        isPausePressed = true
    }

    fun timeWaitStop() {
        isPausePressed = false
    }

    /**
     * Queries OrderInterval rows through ActiveAndroid by the orderID column and reports whether
     * any is marked fixed.
     */
    private fun isOrderContainFixInterval(order: Order): Boolean {
        val orderIntervals = Select().from(OrderInterval::class.java).where("orderID = ?", order.id).execute<OrderInterval>()

        for (interval in orderIntervals) {
            if (interval.intervalFix)
                return true
        }

        return false
    }

    /**
     * Fills the bands of one zone in order. Bands already full are skipped. A band with one bound
     * (open-ended) takes the distance once the total passes that bound. A two-bound band takes the
     * distance until the total passes its upper bound, and is then marked full while the next band
     * is tried. Example: bands [0,5] and [5], total 6: the first band is closed, then the second
     * receives the tick's distance.
     */
    @Throws(JSONException::class)
    private fun calculateInterval(intervalOfPoint: MutableList<Interval>, nextKmPriceArray: String, intervalDis: Double, allDis: Double) {
        val maxSize = intervalOfPoint.size
        for (index in 0 until maxSize) {
            val interval = intervalOfPoint[index]

            if (!interval.isFull) {
                val arr = JSONArray(nextKmPriceArray)
                // Band limits come from each entry's "interval" array, and the per-distance price
                // comes from its "price".
                val firstInterval = arr.getJSONObject(index).getJSONArray("interval").length() <= 1
                if (firstInterval) {
                    if (allDis > arr.getJSONObject(index).getJSONArray("interval").getDouble(0)) {
                        interval.dis += intervalDis
                        interval.isFull = false
                        interval.price = interval.dis * arr.getJSONObject(index).getDouble("price")
                        intervalOfPoint[index] = interval
                    }
                    return
                } else {
                    val isFull = allDis > arr.getJSONObject(index).getJSONArray("interval").getDouble(1)

                    if (!isFull) {
                        interval.dis += intervalDis
                        interval.isFull = false
                        interval.price = interval.dis * arr.getJSONObject(index).getDouble("price")
                        intervalOfPoint[index] = interval
                        return
                    } else {
                        interval.dis = interval.dis
                        interval.isFull = true
                        interval.price = interval.dis * arr.getJSONObject(index).getDouble("price")
                        intervalOfPoint[index] = interval
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when there is no billable distance. Otherwise it updates the requested zone's
     * bands and returns the summed price of both the city and the track bands. A JSON error is
     * logged and the bands keep their previous prices.
     */
    private fun getPriceInterval(nextKmPriceArray: String, intervalDis: Double, allDis: Double, type: String): Double {
        var price = 0.0

        if (allDis <= 0)
            return price

        try {
            calculateInterval(if (type == "city") intervalCity else intervalTrack, nextKmPriceArray, intervalDis, allDis)
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().log("Error thrown on getPriceInterval: " + e.message)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

        // Both lists are summed, so the result is the price of all bands, not just this zone's.
        for (j in intervalCity + intervalTrack)
            price += j.price

        return price
    }

    /**
     * Writes the meter state to storage. The current interval gets the in-order counters and,
     * except on the last save, a cost equal to the zone prices. The Order gets totals summed over
     * all stored intervals, the order-level counters, the band JSON and costOrder. With lastSaving
     * false and no interval, nothing is written.
     */
    private fun saveOrder(lastSaving: Boolean) {

        if(order == null) {
            FirebaseCrashlytics.getInstance().log("Warning thrown at order saveOrder nullability check")
        }

        order?.let { thisOrder ->

            if (!lastSaving) {
                // The interval cost is updated through the repository first and then on the
                // object, which the save below persists.
                interval?.let {

                    val realTimeSum = priceCityInOrder + priceTrackInOrder
                    val localRealTimeSum = roundFormatCost(realTimeSum)
                    orderRepository.setOrderIntervalPrice(it, localRealTimeSum)

                    val intervalCost = roundFormatCost(priceCityInOrder + priceTrackInOrder)
                    it.intervalCost = intervalCost
                } ?: return
            }

            // Zeroing here, before the values are copied into the new interval, starts that
            // interval's counters from zero.
            if (isNewInterval) {
                timeCityInOrder = 0L
                timeTrackInOrder = 0L

                disCityInOrder = 0.0
                disTrackInOrder = 0.0

                priceCityInOrder = 0.0
                priceTrackInOrder = 0.0

                isNewInterval = false
            }

            if(interval == null) {
                FirebaseCrashlytics.getInstance().log("Warning thrown at interval nullability check")
            }

            interval?.let {
                it.timeCityInOrder = timeCityInOrder
                it.timeTrackInOrder = timeTrackInOrder

                it.disCityInOrder = disCityInOrder
                it.disTrackInOrder = disTrackInOrder

                it.priceCityInOrder = priceCityInOrder
                it.priceTrackInOrder = priceTrackInOrder

                // On the last save the cost is left as is, so a fixed cost set by the new-interval
                // event is kept.
                if (!lastSaving) {
                    val intervalCost = priceCityInOrder + priceTrackInOrder
                    it.intervalCost = roundFormatCost(intervalCost)
                }

                it.save()
            }

            var localTimeCityInOrder: Long = 0
            var localTimeTrackInOrder: Long = 0
            var localDisCityInOrder: Double = 0.0
            var localDisTrackInOrder: Double = 0.0
            var localPriceCityInOrder: Double = 0.0
            var localPriceTrackInOrder: Double = 0.0
            var intervalsCost = 0.0

            // Reads the intervals back after the save above, so the totals include this tick's
            // values.
            val localOrderIntervals = orderRepository.getIntervals(thisOrder)

            for (interval in localOrderIntervals.iterator()) {
                localTimeCityInOrder += interval.timeCityInOrder
                localTimeTrackInOrder += interval.timeTrackInOrder

                localDisCityInOrder += interval.disCityInOrder
                localDisTrackInOrder += interval.disTrackInOrder

                localPriceCityInOrder += interval.priceCityInOrder
                localPriceTrackInOrder += interval.priceTrackInOrder

                intervalsCost += interval.intervalCost
            }

            // Posts a real-time price only on ticks that land on a multiple of 120 seconds since
            // timeBeginOrder, and only past stage 0. Example: 240500 ms gives 240, and 240 % 120 =
            // 0. The price uses the order's previously saved costOrder and waiting prices.
            if ((Date().time - thisOrder.timeBeginOrder) / 1000L % 120 == 0L && stage > 0) {
                var localSummaryCostAll = 0.0
                val localValue2 = thisOrder.priceClientWait + thisOrder.priceCityWaitInOrder + thisOrder.priceTrackWaitInOrder
                val localValue3 = thisOrder.costOrder

                // Planting and extra costs are added only when the cost data is explicitly
                // non-fixed.
                val localSumCost = localValue3 +
                        (if(thisOrder.costData?.isFix == 0) (thisOrder.plantingCost + thisOrder.dopCost) else 0.0) + localValue2

                localSummaryCostAll += localSumCost

                EventBus.getDefault().post(TaximeterRealtimePriceEvent(Round.roundFormat10(localSummaryCostAll)))
            }

            thisOrder.timeCityInOrder = localTimeCityInOrder
            thisOrder.timeTrackInOrder = localTimeTrackInOrder
            thisOrder.disCityInOrder = localDisCityInOrder
            thisOrder.disTrackInOrder = localDisTrackInOrder
            thisOrder.priceCityInOrder = localPriceCityInOrder
            thisOrder.priceTrackInOrder = localPriceTrackInOrder

            // Sums client waiting, ride, free and in- and out-of-order waiting time from the order
            // held by the last summary event. Before any event has been posted, timeAll is left
            // unchanged.
            summaryTaximeterEvent?.order?.let {
                timeAll = it.timeWaitCityClient + it.timeWaitTrackClient + it.timeWaitAirportClient + it.timeWaitStationClient + it.timeCityInOrder + it.timeTrackInOrder+ it.timeFreeInOrder +
                        it.timeWaitCityInOrder.addIfNotNull() + it.timeWaitTrackInOrder.addIfNotNull() + it.timeWaitCityOutOrder.addIfNotNull() + it.timeWaitTrackOutOrder.addIfNotNull()
                thisOrder.timeAll = timeAll
            }


            thisOrder.stage = stage

            thisOrder.minPriceAdditionalCost = priceSecondaryMin

            thisOrder.timeWaitCityInOrder = timeWaitCityInOrder
            thisOrder.timeWaitTrackInOrder = timeWaitTrackInOrder

            thisOrder.timeWaitCityClient = timeWaitCityClient
            thisOrder.timeWaitTrackClient = timeWaitTrackClient
            thisOrder.timeWaitAirportClient = timeWaitAirportClient
            thisOrder.timeWaitStationClient = timeWaitStationClient

            thisOrder.timeCityOutOrder = timeCityOutOrder
            thisOrder.timeTrackOutOrder = timeTrackOutOrder

            thisOrder.timeFreeInOrder = timeFreeInOrder

            thisOrder.disCityOutOrder = disCityOutOrder
            thisOrder.disTrackOutOrder = disTrackOutOrder

            thisOrder.priceCityOutOrder = priceCityOutOrder
            thisOrder.priceTrackOutOrder = priceTrackOutOrder

            thisOrder.priceCityWaitOutOrder = priceCityWaitOutOrder
            thisOrder.priceTrackWaitOutOrder = priceTrackWaitOutOrder

            thisOrder.priceCityWaitInOrder = priceCityWaitInOrder
            thisOrder.priceTrackWaitInOrder = priceTrackWaitInOrder

            thisOrder.priceClientWait = priceClientWait

            thisOrder.priceIntervalInOrder = priceIntervalInOrder

            // Each band is stored as {dis, price, full}, the same shape that start() reads back.
            val arrayCity = JSONArray()
            val arrayTrack = JSONArray()

            for (interval in intervalCity) {
                val obj = JSONObject()

                try {
                    obj.put("dis", interval.dis)
                    obj.put("price", interval.price)
                    obj.put("full", interval.isFull)
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log("Error thrown at intervalCity loop: ${e.message}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }

                arrayCity.put(obj)
            }

            for (interval in intervalTrack) {
                val obj = JSONObject()

                try {
                    obj.put("dis", interval.dis)
                    obj.put("price", interval.price)
                    obj.put("full", interval.isFull)
                } catch (e: JSONException) {
                    FirebaseCrashlytics.getInstance().log("Error thrown at intervalTrack loop: ${e.message}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }

                arrayTrack.put(obj)
            }

            thisOrder.intervalCityJson = arrayCity.toString()
            thisOrder.intervalTrackJson = arrayTrack.toString()

            // Non-fixed orders cost the sum of all interval costs. A missing costData falls to the
            // other branch, where operatorCost wins. Otherwise the order costs the sum of all
            // interval costs once any interval is fixed, or the getIntervalSum result with the
            // last interval left out.
            if(thisOrder.costData?.isFix == 0) {
                thisOrder.costOrder = roundFormatCost(intervalsCost)

            } else {
                if (thisOrder.operatorCost != null)
                    thisOrder.costOrder = thisOrder.operatorCost?.toDoubleOrNull() ?: 0.0
                else {
                    val hasFixInterval = orderRepository.getIntervals(thisOrder).any { it.intervalFix }
                    if (hasFixInterval) {

                        if(AppParams.USE_INTERVALS) {
                            Timber.i("Save order. hasFixInterval: ${roundFormatCost(getIntervalSum(false, "3"))}")
                        }

                        thisOrder.costOrder = roundFormatCost(getIntervalSum(false, "3"))
                        FirebaseCrashlytics.getInstance().log("Order '${thisOrder.orderNumber}' set cost ${thisOrder.costOrder}")
                    } else {

                        if(AppParams.USE_INTERVALS) {
                            Timber.i("Save order. NOT HASfIXiNTERVAL: ${roundFormatCost(getIntervalSum(!lastSaving, "4"))}")
                        }

                        // Regular saves pass isFix true, so the last interval is left out, or the
                        // single interval is replaced by summaryCost. The last save passes false
                        // and includes every interval.
                        thisOrder.costOrder = roundFormatCost(getIntervalSum(!lastSaving, "4"))
                        FirebaseCrashlytics.getInstance().log("Order '${thisOrder.orderNumber}' set cost ${thisOrder.costOrder } no fix")
                    }
                }
            }

            thisOrder.save()
        }
    }
}
