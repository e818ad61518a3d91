/*
 * Runs the active-order screen for the driver. It loads the driver's last stored order and the
 * client tariffs for each polygon, then posts a StartTaximeterEvent on the EventBus so the
 * taximeter starts or continues the current interval. Summary events from the taximeter come back
 * through the prepare methods, which turn them into time, distance and price strings for
 * ActiveOrderView through Moxy's viewState. Button handlers move the order on by sending status
 * codes or an interval-cost request through OrderRepository, and their callbacks drive the
 * progress dialog and close the order on certain server replies. init or startTaximeter must fill
 * order first, and startTaximeter must load the tariffs before any polygon-based timer method
 * runs.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import kotlin.math.roundToInt

import moxy.MvpPresenter

import org.greenrobot.eventbus.EventBus

import ru.telribex.driver.App
import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.Preferences
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.OrderInterval
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.tariff.ClientTariff
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.events.taximeter.NewIntervalEvent
import ru.telribex.driver.data.events.taximeter.StartTaximeterEvent
import ru.telribex.driver.data.events.taximeter.StopTaximeterEvent
import ru.telribex.driver.data.events.taximeter.SummaryTaximeterEvent
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.PreferencesRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.screen.base.views.CustomToast
import ru.telribex.driver.utils.ErrorUtils
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.business_utils.Taximeter
import ru.telribex.driver.utils.business_utils.TotalCalculation
import ru.telribex.driver.utils.ext.addIfNotNull
import ru.telribex.driver.utils.ui.UiUtils

import timber.log.Timber

/**
 * The repositories and taximeter helpers are injected. The application context is used for
 * currency names, toasts and string resources. taximeter is public, and updateOrderFromDB reads
 * its isNaviShown flag.
 */
class ActiveOrderPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val orderRepository: OrderRepository,
    private val preferencesRepository: PreferencesRepository,
    private val profileRepository: ProfileRepository,
    private val totalCalculation: TotalCalculation,
    var taximeter: Taximeter
) : MvpPresenter<ActiveOrderView>() {
    /**
     * Cached last order for the current driver. init, startTaximeter and updateOrderFromDB refresh
     * it. It stays null until one of them runs, so many handlers return early or throw when it is
     * null.
     */
    var order: Order? = null
    /**
     * Polygon last passed to handlePolygonOptions; it starts as "city". The timer methods use the
     * polygon carried by each event instead.
     */
    var polygon = "city"


    /**
     * Tariffs for each polygon, filled by startTaximeter. getTariffByPolygon uses tariffTrack when
     * the airport or station tariff is null.
     */
    private var tariffCity: ClientTariff? = null
    private var tariffTrack: ClientTariff? = null
    private var tariffAirport: ClientTariff? = null
    private var tariffStation: ClientTariff? = null


    /**
     * Tariff wait allowance in milliseconds. prepareTimeToClient sets it and getWaitTime reads it,
     * so it stays 0 until a stage-0 summary event has been handled.
     */
    private var tariffTimeWait: Long = 0
    /**
     * Cached wait-time string. prepareTimeToClient computes it through getWaitTime only while it
     * is null, then keeps it.
     */
    private var waitTime: String? = null

    /**
     * Scratch values shared by the timer formatters. Each prepare method overwrites them before
     * formatting, so they only carry meaning within one call.
     */
    private var millisUntilFinished: Long = 0
    private var hoursStr: String? = null
    private var minutesStr: String? = null
    private var secondsStr: String? = null
    /**
     * Parses order.orderTime as day.month.year hour:minute in the device locale. A failed parse
     * throws ParseException, which getWaitTime and prepareTimeWaitClient catch.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    /**
     * Both values resolve on first access and are then kept. The !! makes that first access throw
     * if the repository returns null. profile and preferences both depend on currentDriver
     * resolving.
     */
    val profile: Profile by lazy {
        profileRepository.getProfile(currentDriver)!! }
    val currentDriver: CurrentDriver by lazy {
        currentDriverRepository.getCurrentDriver()!! }
    /**
     * Nullable, unlike the two values above. onClickNavi returns early when it is null, but
     * getAddresses dereferences it with !!.
     */
    private val preferences: Preferences? by lazy {
        preferencesRepository.getPreferences(currentDriver.driverSign) }

    /**
     * Route points from the last getAddresses call. onClickNavi indexes into this list, so a
     * navigation click before getAddresses has run hits an empty list, and that error is caught
     * there.
     */
    private var addresses = emptyList<Point>()

    fun init() {
        order = orderRepository.getLastOrder(currentDriver)
    }

    /**
     * Stores the polygon. Only at stage 2, with order.handBrake equal to "0", it shows the pause
     * control. The control is visible when the polygon's tariff allows pausing and the driver's
     * positionId is "1" or "2". A missing tariff counts as not visible, because the elvis binds
     * tighter than the &&.
     */
    fun handlePolygonOptions(
        stage: Int,
        polygon: String
    ) {
        this.polygon = polygon
        if (stage == 2) {
            val handBrake = order?.handBrake
            if ( handBrake == "0") {
                val positionId = currentDriver.positionId
                viewState?.showPause(
                    getTariffByPolygon(polygon)?.isPauseVisible() ?: false
                            &&(positionId == "1" || positionId == "2"))
            }
        }
    }

    /**
     * Reloads the last order and sets the view up for its stage, loads the four tariffs, and then
     * starts the taximeter through the EventBus. The tariffs must be loaded before the event is
     * posted, because the summary handlers that follow look them up by polygon.
     */
    fun startTaximeter() {
        val lastOrder = orderRepository.getLastOrder(currentDriver)!!
        order = lastOrder
        if (lastOrder != null) {
            if (lastOrder.stage == 2) viewState?.showStop(false)
            // At stage 0 or 1 with notShowPriceBeforeExecuting set to "1", only the price is
            // hidden. Otherwise price and address are hidden together only at stage 0 with
            // hidePriceBeforeArrived set to "1". Example: stage 0 with flags "0" and "1" gives
            // hidePriceAndAddress(true); stage 1 with the same flags gives
            // hidePriceAndAddress(false).
            if (lastOrder.stage <= 1 && profile.notShowPriceBeforeExecuting == "1") {
                viewState?.hidePrice(true)
            } else {
                viewState?.hidePriceAndAddress(
                    lastOrder.stage == 0 && profile.hidePriceBeforeArrived == "1")
            }
            viewState?.changeStageOrder(lastOrder.stage)
            val currency = currentDriver.currency
            // When the driver has no currency, "RUB" is passed on.
            viewState?.showCurrency(BusinessUtils.currency(context, currency ?: "RUB"))
            tariffCity = orderRepository.getClientTariff("CITY", lastOrder)
            tariffTrack = orderRepository.getClientTariff("TRACK", lastOrder)
            tariffAirport = orderRepository.getClientTariff("AIRPORT", lastOrder)
            tariffStation = orderRepository.getClientTariff("STATION", lastOrder)

            val action: String
            val costData = orderRepository.getCostDataByOrder(lastOrder)
            var interval = orderRepository.getLastInterval(lastOrder)
            // With no stored interval, interval 0 is created and saved, carrying costOrder when
            // the cost data is fixed, and the action is "start". Otherwise the stored last
            // interval is sent with "continue".
            if (interval == null) {
                interval = OrderInterval().apply {
                    intervalId = 0
                    order = lastOrder
                    if (costData?.isFix == 1) {
                        intervalCost = lastOrder.costOrder
                    }
                    save()
                }
                action = "start"
            } else {
                action = "continue"
            }

            EventBus.getDefault().post(
                StartTaximeterEvent(lastOrder, lastOrder.stage, interval, action)
            )
            viewState?.showCall(BusinessConstants.isPhoneCallCanBeShown(lastOrder, profile))
            viewState?.showPayment(lastOrder.payment)
        }
    }

    /**
     * Shows the accumulated wait for the event's polygon. "city" uses the city counter; every
     * other polygon, airport and station included, uses the track counter.
     */
    fun preparePauseTime(summaryTaximeterEvent: SummaryTaximeterEvent) {
        summaryTaximeterEvent.order?.let { order ->
            val timeWait =
                when(summaryTaximeterEvent.polygon) {
                    "city" -> order.timeWaitCityInOrder
                    else -> order.timeWaitTrackInOrder }
            viewState?.showTimePause(timeWait)
        }

    }

    /**
     * Adds up the stored city, track, airport and station wait counters (each through
     * addIfNotNull) plus the event's live timeWaitClient. With no order the total is 0.
     */
    fun prepareTimeWait(summaryTaximeterEvent: SummaryTaximeterEvent) {
        val timeWait = summaryTaximeterEvent.order?.run {
            addIfNotNull(timeWaitCityInOrder) + addIfNotNull(timeWaitTrackInOrder) + addIfNotNull(
                timeWaitAirportClient
            ) + addIfNotNull(timeWaitStationClient) + summaryTaximeterEvent.timeWaitClient
        } ?: 0L
        // A total of zero or less shows nothing, so the view keeps its previous text.
        if (timeWait > 0) {
            // Splits milliseconds into zero-padded parts. Example: 3_725_000 gives hours 1 → "01",
            // remainder 125_000 gives minutes 2 → "02", and 5_000 gives seconds 5 → "05", so the
            // result is "01:02:05". For 125_000 the hours part is dropped and the result is
            // "02:05".
            var hours = (timeWait / 3_600_000).toString()
            if (hours.length <= 1) hours = "0$hours"
            var minutes = (timeWait % 3_600_000 / 60_000).toString()
            if (minutes.length <= 1) minutes = "0$minutes"
            var seconds = (timeWait % 3_600_000 % 60_000 / 1000).toString()
            if (seconds.length <= 1) seconds = "0$seconds"
            var sb: String = if (timeWait / 3_600_000 > 0) {
                "$hours:$minutes:$seconds"
            } else {
                "$minutes:$seconds"
            }
            viewState?.showTimeWait(sb)
        }

    }

    /**
     * Total order time is city, track and free driving time plus the city and track waits. Airport
     * and station waits are not added here. The result is always shown as HH:MM:SS, even under an
     * hour.
     */
    fun prepareTimeAll(summaryTaximeterEvent: SummaryTaximeterEvent) {
        summaryTaximeterEvent.order?.let { order ->
            millisUntilFinished = order.timeCityInOrder + order.timeTrackInOrder +
                    order.timeFreeInOrder + addIfNotNull(order.timeWaitCityInOrder) +
                    addIfNotNull(order.timeWaitTrackInOrder)
            hoursStr = (millisUntilFinished / 3_600_000).toString()
            if (hoursStr!!.length <= 1) hoursStr = "0$hoursStr"
            minutesStr = (millisUntilFinished % 3_600_000 / 60_000).toString()
            if (minutesStr!!.length <= 1) minutesStr = "0$minutesStr"
            secondsStr = (millisUntilFinished % 3_600_000 % 60_000 / 1000).toString()
            if (secondsStr!!.length <= 1) secondsStr = "0$secondsStr"
            // For fixed-cost orders, this also refreshes the price with the event's summaryCost
            // plus the stored fines.
            order.costData?.let {
                if (it.isFix == 1) {
                    prepareAndShowPriceText(summaryTaximeterEvent.summaryCost + orderRepository.getFineSum(order))
                }
            }
            viewState?.showTimeAll("$hoursStr:$minutesStr:$secondsStr")
        }
    }

    /**
     * Sums city and track distance and rounds it to three decimals before formatting. Example:
     * 12.34567 becomes 12345.67, which rounds to 12346 and gives 12.346. At stage 2 it also
     * reports the stop button state.
     */
    fun prepareDisAll(summaryTaximeterEvent: SummaryTaximeterEvent) {
        val order = summaryTaximeterEvent.order ?: return
        if (summaryTaximeterEvent.stage == 2) viewState?.showStop(false)
        val distance = order.disCityInOrder + order.disTrackInOrder
        val distanceRound = (distance * 1000.0).roundToInt() / 1000.0


        viewState?.showDisAll(Round.roundFormatDis(distanceRound).toString())
    }

    /**
     * Timer before the driver reaches the client. It counts down to selectedTimeToClient minutes
     * after timeBeginOrder, then counts up the overdue time with different text and type 0.
     * Example: a 10-minute target started 4 minutes ago gives 360_000 ms, shown as "06:00" with
     * type 1. Started 12 minutes ago, it gives 120_000 ms, shown as "02:00" with type 0.
     */
    fun prepareTimeToClient(summaryTaximeterEvent: SummaryTaximeterEvent) {
        summaryTaximeterEvent.order?.let { order ->
            millisUntilFinished = 0
            val addText: Int
            val addTextType: Int
            val currentTime = Date().time
            // Если еще не истек желаемый тайм-аут
            if (currentTime - order.timeBeginOrder <=
                order.selectedTimeToClient * 60_000L
            ) {
                millisUntilFinished =
                    order.timeBeginOrder + order.selectedTimeToClient * 60_000L - currentTime
                addText = R.string.activeorder_timer_stage_0_1
                addTextType = 1
            } else {
                millisUntilFinished =
                    currentTime - (order.timeBeginOrder +
                            order.selectedTimeToClient * 60_000L)
                addText = R.string.activeorder_timer_stage_0_2
                addTextType = 0
            }
            hoursStr = (millisUntilFinished / 3_600_000).toString()
            if (hoursStr!!.length <= 1) hoursStr = "0$hoursStr"
            minutesStr = (millisUntilFinished % 3_600_000 / 60_000).toString()
            if (minutesStr!!.length <= 1) minutesStr = "0$minutesStr"
            secondsStr = (millisUntilFinished % 3_600_000 % 60_000 / 1000).toString()
            if (secondsStr!!.length <= 1) secondsStr = "0$secondsStr"
            var sb: String = if (millisUntilFinished / 3_600_000 > 0)
                "$hoursStr:$minutesStr:$secondsStr"
            else
                "$minutesStr:$secondsStr"
            viewState?.showTime(addText, sb, addTextType)

            // Side effect on every call: this fills tariffTimeWait from the polygon's tariff
            // minutes, which getWaitTime relies on. The !! throws if startTaximeter has not loaded
            // the tariffs. waitTime is computed only once.
            val tariff = getTariffByPolygon(summaryTaximeterEvent.polygon)
            tariffTimeWait = tariff!!.waitTime * 60_000L
            waitTime = waitTime.takeIf { it != null } ?: getWaitTime()
        }
    }

    /**
     * Unknown polygon names fall to the track tariff. The result is null until startTaximeter has
     * run.
     */
    private fun getTariffByPolygon(polygon: String): ClientTariff? {
        return when {
            polygon == "city" -> tariffCity
            polygon == "airport" -> tariffAirport ?: tariffTrack
            polygon == "station" -> tariffStation ?: tariffTrack
            else -> tariffTrack
        }
    }

    /**
     * Returns a whole number of minutes as text. For non-reserve orders it is the tariff
     * allowance, e.g. 300_000 ms gives "5". For reserve orders whose time has already passed it is
     * also the allowance. Otherwise it is |now − orderTime − allowance − 1 s| in minutes. Example:
     * order time in 20 minutes and a 5-minute allowance give 1_501_000 ms, which is "25". It
     * returns "0" when there is no order or the date fails to parse.
     */
    private fun getWaitTime(): String {
        var waitTime = "0"
        val currentTime = Date().time
        try {
            val tariff = order ?: return waitTime
            val orderTime = dateFormat.parse(tariff.orderTime).time
            waitTime = if (tariff.pasName == "reserve") {
                val time: String = if (orderTime < Date().time) {
                    // Если заказ должен был начаться до старта,
                    // то предлагать время пошло
                    (tariffTimeWait / 60_000L).toString()
                } else {
                    // Если задержка после начала осталась такой же, на сколько просрочен старт
                    Math.abs(currentTime - orderTime - tariffTimeWait - 1000L).div(1000).div(60)
                        .toString()
                }
                time
            } else {
                (tariffTimeWait / 60_000L).toString()
            }
            return waitTime
        } catch (e: ParseException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

        return waitTime
    }

    /**
     * Timer for waiting for the client, based on the tariff's wait minutes. It counts down while
     * wait time remains (type 1) and counts up the excess afterwards (type 0). Non-reserve
     * example: a 300_000 ms allowance with 60_000 ms elapsed gives 300_000 − 1000 − 60_000 =
     * 239_000, shown as "03:59". After 320_000 ms elapsed it shows "00:20" over.
     */
    fun prepareTimeWaitClient(summaryTaximeterEvent: SummaryTaximeterEvent) {
        var addTextType = 0
        var addText = 0
        val currentTime = Date().time
        // The event's deltaTime is subtracted only in some of the reserve-order branches below.
        val currentDeltaTime = summaryTaximeterEvent.deltaTime
        var waitTime = 0L
        try {
            val tariff = getTariffByPolygon(summaryTaximeterEvent.polygon)
            waitTime = tariff!!.waitTime * 60_000L
            summaryTaximeterEvent.order?.let { order ->
                val timeBeginOrder =
                    dateFormat.parse(order.orderTime).time
                // Reserve orders count from the later of the scheduled order time and
                // timeBeginWait. Other orders always count from timeBeginWait.
                if (order.pasName == "reserve") {
                    if (timeBeginOrder < order.timeBeginWait) {
                        if (order.timeBeginWait + waitTime <= currentTime) { // Если время эксплуатации исчерпано
                            millisUntilFinished =
                                currentTime - order.timeBeginWait - waitTime
                            addText = R.string.activeorder_timer_stage_1_2
                            addTextType = 0
                        } else {
                            millisUntilFinished =
                                Math.abs(currentTime - currentDeltaTime - order.timeBeginWait - waitTime - 1000)
                            addText = R.string.activeorder_timer_stage_1_1
                            addTextType = 1
                        }
                    } else if (timeBeginOrder + waitTime <= currentTime) { // Если время эксплуатации исчерпано
                        millisUntilFinished =
                            currentTime - currentDeltaTime - timeBeginOrder - waitTime
                        addText = R.string.activeorder_timer_stage_1_2
                        addTextType = 0
                    } else {
                        millisUntilFinished =
                            Math.abs(currentTime - currentDeltaTime - timeBeginOrder - waitTime - 1000L)
                        addText = R.string.activeorder_timer_stage_1_1
                        addTextType = 1
                    }
                } else {
                    if (order.timeBeginWait + waitTime <= currentTime) { // Если время эксплуатации исчерпано
                        millisUntilFinished =
                            currentTime - order.timeBeginWait - waitTime
                        addText = R.string.activeorder_timer_stage_1_2
                        addTextType = 0
                    } else {
                        millisUntilFinished =
                            waitTime - 1000 - (currentTime - order.timeBeginWait)
                        addText = R.string.activeorder_timer_stage_1_1
                        addTextType = 1
                    }
                }
            }
            hoursStr = (millisUntilFinished / 3_600_000).toString()
            if (hoursStr!!.length <= 1) hoursStr = "0$hoursStr"
            minutesStr = (millisUntilFinished % 3_600_000 / 60_000).toString()
            if (minutesStr!!.length <= 1) minutesStr = "0$minutesStr"
            secondsStr = (millisUntilFinished % 3_600_000 % 60_000 / 1000).toString()
            if (secondsStr!!.length <= 1) secondsStr = "0$secondsStr"
            val sb: String = if (millisUntilFinished / 3_600_000 > 0) {
                "$hoursStr:$minutesStr:$secondsStr"
            } else {
                "$minutesStr:$secondsStr"
            }
            viewState?.showTime(addText, sb, addTextType)
        } catch (e: ParseException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Throws when order is null.
     */
    fun getOrderInfo() {
        viewState?.showOrderInfo(order!!.stage,
            order!!.orderId
        )
    }

    /**
     * Advances the order by its current stage. Stage 0 may check distance, then sends "36" or "26"
     * with the wait minutes. Stage 1 sends "36" and may record a route point. Stage 2 either
     * requests the last interval cost or submits the final totals.
     */
    fun onClickBtnStep(uuid: String, orderStage: Int) {
        // Анализируем выполняемое действие
        val order = order ?: return
        when (orderStage) {
            0 -> {
                // Если запрещено раньше времени устанавливать статус прибытия, то проверяем расстояние до клиента
                if (profile.denySettingArrivalStatusEarly) {
                    try {
                        val listAddresses: List<Point> = orderRepository.getAddresses(order)
                        if (listAddresses.isNotEmpty()) {
                            val distance = UiUtils.getDistanceMeter(
                                listAddresses[0].getLocation(),
                                App.workerLocation)
                            // Проверяем расстояние до клиента по системе координат геолокации
                            if (distance > profile.minDistSetArrivalStatus.toDouble()) {
                                CustomToast.showMessage(
                                    context,
                                    context.getString(R.string.activeorder_min_distance_for_start,
                                        distance.toString()))
                                // Возвращаем как было раньше
                                viewState?.changeButtonState(0)
                                return
                            }
                        } else {
                            Timber.e("Address list is empty")
                        }
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        e.printStackTrace()
                    }
                }
                // skipWaitingForClient selects which status code goes out. The wait minutes come
                // from getWaitTime at click time, not from the cached waitTime field.
                val status = if (profile.skipWaitingForClient) "36" else "26"
                setOrderStatus(status, uuid, getWaitTime())
                viewState?.showCall(BusinessConstants.isPhoneCallCanBeShown(order, profile))
                viewState?.showChat(true)
            }
            1 -> {
                val status: String = "36"
                setOrderStatus(status, uuid, "")
                // Разрешена ли работа с интервалами
                if (AppParams.USE_INTERVALS) {
                    savePoint(1)
                }
                // Скрываем или отображаем кнопки после выполнения запроса
                viewState?.showCall(BusinessConstants.isPhoneCallCanBeShown(order, profile))
                viewState?.showChat(true)
            }
            2 -> {
                // Разрешена ли работа с интервалами
                if (AppParams.USE_INTERVALS) {
                    getIntervalCost(true, uuid)
                } else {
                    setOrderStatus(uuid)
                }
            }
        }
    }

    // Устанавливаем заданную точку маршрута
    private fun savePoint(stopId: Int) {
        Timber.d("SavePoint stopId: $stopId")
        orderRepository.getLastRoute()?.let {
            it.stopId = stopId
            it.save()
        }
        order?.let {
            it.intervalCount += 1
            it.save()
        }

    }

    // Меняем выбранный способ оплаты
    private fun changePaymentType(payment: String) {
        val order = order ?: return
        orderRepository.setOrderPayment(order, payment)
        order.payment = payment
        viewState?.showPayment(payment)
    }

    // Получение интервальной стоимости заказа
    fun getIntervalCost(
        isLast: Boolean,
        uuid: String
    ) {
        val order = order ?: return
        // Сохраняем точку
        savePoint(order.intervalCount + 1)

        val orderId = order.orderId ?: throw IllegalArgumentException("Order id is null")
        val currentRouteInterval =
            orderRepository.getLastRouteInterval(order.intervalCount)!!
        val previousRouteInterval =
            orderRepository.getLastRouteInterval(order.intervalCount - 1)!!

        orderRepository.getIntervalCost(
            currentDriver,
            orderId,
            previousRouteInterval,
            currentRouteInterval,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState?.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState?.showProgressDialog(false)
                }

                // The server infos ORDER_IS_RESERVED, ORDER_IS_BUSY and EMPTY_DATA_IN_DATABASE
                // close the order locally. Other server errors show a snackbar, and errors that
                // are not ResponseError are only printed.
                override fun onError(throwableFromServer: Throwable) {
                    if (throwableFromServer is ResponseError) {
                        when (throwableFromServer.info) {
                            "ORDER_IS_RESERVED",
                            "ORDER_IS_BUSY",
                            "EMPTY_DATA_IN_DATABASE" -> {
                                cancelOrder()
                            }
                            else -> viewState?.showSnackbar(
                                ErrorUtils.description(throwableFromServer as ResponseError))
                        }
                    } else {
                        throwableFromServer.printStackTrace()
                    }
                }

                override fun onNetworkError(throwable: Throwable) {
                    viewState?.showNetworkError(
                        ErrorUtils.getJavaErrorDescription(throwable))
                }

                // Posts the interval result with the last stored interval so the taximeter can
                // apply it. Only when isLast is true is status "110" sent and the call button
                // refreshed.
                override fun onSuccess(isFix: Boolean, intervalSum: Double) {

                    val currentOrderInterval =
                        orderRepository.getLastInterval(order)!!

                    EventBus.getDefault().post(
                        NewIntervalEvent(isFix, intervalSum, order, currentOrderInterval, isLast)
                    )

                    // Если заказ завершен, то производим фиксацию стоимости
                    if (isLast) {
                        setOrderStatus("110", uuid, "")
                        // Скрываем или отображаем кнопки после выполнения запроса
                        viewState?.showCall(BusinessConstants
                            .isPhoneCallCanBeShown(order, profile))
                    }

                }
            })

    }

    // Обработчик кнопки отмены заказа
    fun onClickCancel(uuid: String) {
        // Sends status "120" with an empty wait value. The order stays open here; the close
        // happens only if the server's reply triggers cancelOrder.
        setOrderStatus("120", uuid, "")
    }

    // Отмена заказа
    fun cancelOrder() {
        // Stops the taximeter with "close", deletes the stored order and closes the screen. The
        // order field still refers to the deleted entity afterwards.
        EventBus.getDefault().post(StopTaximeterEvent("close"))
        order?.delete()
        viewState?.closeOrder()
    }

    // Производим проверку видимости адреса
    fun checkAddressVisibility(stage: Int): Boolean {
        // Address is hidden at stage 0 when either price flag is "1", and at stage 1 when
        // notShowPriceBeforeExecuting is "1". Otherwise profile.showWorkerAddress decides.
        // Example: stage 1 with only hidePriceBeforeArrived set to "1" falls through to
        // showWorkerAddress.
        return if ((stage == 0
                    && (profile.hidePriceBeforeArrived == "1" || profile.notShowPriceBeforeExecuting == "1")) ||
            (stage == 1 && profile.notShowPriceBeforeExecuting == "1")
        ) {
            false
        } else {
            profile.showWorkerAddress
        }
    }

    // Получение списка адресов заказа
    fun getAddresses(isNaviShown: Boolean) {
        // Refreshes the address list on every call, but only auto-launches navigation once. When
        // isNaviShown is false it marks navigation as shown, and at stage 0 it opens the first
        // address if there are addresses and the startNavi preference is on.
        val order = order ?: return

        addresses = orderRepository.getAddresses(order)
        viewState?.showAddresses(addresses, checkAddressVisibility(order.stage), order.stage)

        if (isNaviShown) {
            return
        }

        viewState?.setNaviIsShown()
        if (order.stage == 0) {
            if (addresses.isNotEmpty() && preferences!!.startNavi) {
                onClickNavi(0)
            }
        }
    }

    /**
     * "DIRECTLY_SHOW" dials the order's phone when it is non-empty. "ATS_HIDE" and "ATS_SHOW" ask
     * the server to call the client back, and throw if the order id is null. Any other type only
     * logs.
     */
    fun callClient() {
        when (profile.communicationType) {
            "DIRECTLY_SHOW" -> {
                order?.phone?.let {
                    if (it.isNotEmpty()) {
                        viewState?.beginCall(it)
                    }
                }
                return
            }
            "ATS_HIDE", "ATS_SHOW" -> {
                val requestCallbackListener: RequestCallbackListener = object : RequestCallbackListener {
                    override fun onPreExecute(disposable: Disposable) {
                        viewState?.showProgressDialog(true)
                    }

                    override fun onPostExecute() {
                        viewState?.showProgressDialog(false)
                    }

                    override fun onError(throwable: Throwable) {
                        viewState?.showSnackbar(ErrorUtils.description(throwable))
                    }

                    override fun onSuccess(result: Int) {
                        viewState?.showSnackbar(R.string.activeorder_ats_successed)
                    }
                }
                val orderId = order?.orderId ?: throw IllegalArgumentException("Order id is null")
                orderRepository.callbackToClient(currentDriver, orderId, requestCallbackListener)
                return
            }
        }
        Timber.e("Calls denied")
    }

    /**
     * preferences.navi is looked up in AppParams.MAPS to choose a handler. Cases 0, 1 and the
     * fallback receive the whole address list. Cases 2 to 4 receive the chosen address's
     * coordinates. Case 6 receives the order id and stage. Any throwable, such as a bad index or
     * missing coordinates, is caught and only printed.
     */
    fun onClickNavi(indexAddress: Int) {
        val preferences = preferences ?: return
        try {
            val address = addresses[indexAddress]
            when (AppParams.MAPS[preferences.navi]) {
                0 -> viewState?.clickYandexMaps(addresses)
                1 -> viewState?.clickYandexNavi(addresses)
                2 -> viewState?.clickWazeNavi(address.lat!!.toDouble(),
                    address.lon!!.toDouble()
                )
                3 -> viewState?.clickMapsMeNavi(address.lat!!.toDouble(),
                    address.lon!!.toDouble()
                )
                4 -> viewState?.clickTwoGisNavi(address.lat!!.toDouble(),
                    address.lon!!.toDouble()
                )
                6 -> viewState?.clickInteractiveMap(order?.orderId!!,
                    order?.stage!!
                )
                else -> viewState?.clickGoogleNavi(addresses)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Returns 0.0 when there is no order.
     */
    fun getFinesCost(): Double {
        val fineSum = order?.let {
            orderRepository.getFineSum(it)
        } ?: 0.0
        return fineSum
    }

    /**
     * Reloads the order and refreshes the price, addresses and payment. A summaryCost that cannot
     * be parsed counts as 0.0 before the fines are added.
     */
    fun updateOrderFromDB() {
        order = orderRepository.getLastOrder(currentDriver)
        order?.apply {
            prepareAndShowPriceText((summaryCost?.toDoubleOrNull() ?: 0.0) + orderRepository.getFineSum(this))
            getAddresses(taximeter.isNaviShown)
            payment?.let {
                changePaymentType(it)
            }
        }
    }

    fun prepareSpeaking() {
        val order = order ?: return
        viewState?.speak(profile, order.summaryCost)
    }

    /**
     * Splits the formatted price at the dot into rubles and pennies. A single fractional digit is
     * padded, so "123.5" gives "123" and "50". Text without a dot gives "00" pennies.
     */
    fun prepareAndShowPriceText(price: Double) {
        val parsedPrice = Round.roundFormat10(price).split(".")
        var rubles: String
        var pennies: String

        if (parsedPrice.size == 2) {
            pennies = if (parsedPrice[1].length == 2) {
                parsedPrice[1]
            } else {
                parsedPrice[1] + "0"
            }
            rubles = parsedPrice[0]
        } else {
            rubles = parsedPrice[0]
            pennies = "00"
        }

        viewState?.showPrice(rubles, pennies)
    }

    /**
     * Reveals the price and address if hidePriceBeforeArrived had hidden them, even when there is
     * no order. It then stamps timeBeginWait with the current time in memory and in the
     * repository. prepareTimeWaitClient counts from this stamp.
     */
    fun updateBeginTimeWait() {
        with(profile.hidePriceBeforeArrived) {
            if (this == "1") {
                viewState?.hidePriceAndAddress(false)
            }
        }
        val order = order ?: return
        val beginTimeWait = Date().time
        order.timeBeginWait = beginTimeWait
        orderRepository.setOrderTimeWait(order, beginTimeWait)
    }

    /**
     * Final submission when intervals are off. totalCalculation must run init and then
     * updateOrderFromDB before jsonOrderData is read. It sends "110" with the order's payment, and
     * the !! throws if payment is null. Unlike the overload below, it defines no network-error
     * handler.
     */
    private fun setOrderStatus(uuid: String) {

        totalCalculation.init()
        totalCalculation.updateOrderFromDB()
        val orderId = order?.orderId ?: throw IllegalArgumentException("Order id is null")
        orderRepository.setOrderStatus(currentDriver,
            orderId,
            "110",
            uuid,
            order?.payment!!,
            totalCalculation.jsonOrderData,
            null,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState?.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState?.showProgressDialog(false)
                }

                override fun onError(throwableFromServer: Throwable) {
                    if (throwableFromServer is ResponseError) {
                        when (throwableFromServer.info) {
                            "ORDER_IS_RESERVED",
                            "ORDER_IS_BUSY",
                            "EMPTY_DATA_IN_DATABASE" -> {
                                cancelOrder()
                            }
                            else -> viewState
                                ?.showSnackbar(ErrorUtils.description(throwableFromServer))
                        }
                    } else {
                        throwableFromServer.printStackTrace()
                    }
                }

                // Even a successful reply closes the order when resultInfo is one of the three
                // listed infos. A result of 2 asks the view to re-push its event.
                override fun onSuccess(result: Int, resultInfo: String) {
                    when (resultInfo) {
                        "ORDER_IS_RESERVED",
                        "ORDER_IS_BUSY",
                        "EMPTY_DATA_IN_DATABASE" -> {
                            cancelOrder()
                        }
                    }
                    if (result == 2) {
                        viewState?.rePushEvent()
                    }
                }
            })
    }

    /**
     * Sends the given status code, with 0 and the wait-minutes text as the extra arguments. It
     * throws before any request when the order or its id is null.
     */
    private fun setOrderStatus(codeStatus: String, uuid: String, waitTime: String) {
        val orderId = order?.orderId ?: throw IllegalArgumentException("Order id is null")
        orderRepository.setOrderStatus(currentDriver,
            orderId,
            codeStatus,
            uuid,
            0,
            waitTime,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState?.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState?.showProgressDialog(false)
                }

                override fun onError(throwable: Throwable) {
                    if (throwable is ResponseError) {
                        when (throwable.info) {
                            "ORDER_IS_RESERVED",
                            "ORDER_IS_BUSY",
                            "EMPTY_DATA_IN_DATABASE" -> {
                                cancelOrder()
                            }
                            else -> viewState?.showSnackbar(ErrorUtils.description(throwable))
                        }
                    } else {
                        throwable.printStackTrace()
                    }
                }

                // Network failures only show a message; the order and its state are left
                // unchanged.
                override fun onNetworkError(throwable: Throwable) {
                    viewState?.showNetworkError(
                        ErrorUtils.getJavaErrorDescription(throwable))
                }

                override fun onSuccess(result: Int, resultInfo: String) {
                    when (resultInfo) {
                        "ORDER_IS_RESERVED",
                        "ORDER_IS_BUSY",
                        "EMPTY_DATA_IN_DATABASE" -> {
                            cancelOrder()
                        }
                    }
                    if (result == 2) {
                        viewState?.rePushEvent()
                    }
                }
            })
    }


}
