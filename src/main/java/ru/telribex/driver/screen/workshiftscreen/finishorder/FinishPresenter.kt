/*
 * Runs the order-finishing screen. It loads the driver's last order, speaks a configured phrase
 * with the final price, and sends payment, status and review requests. When the order closes, it
 * uploads a raw fare breakdown and chooses the next screen from the driver's own order list. init
 * must run first, because it sets the lateinit order; updatePresenter later replaces the order,
 * tariffs and cost parts, which sendOrderRawCalc reads. Replies arrive through
 * RequestCallbackListener callbacks or as RequestResult values in presenterScope coroutines on IO,
 * with switches to UI for many view calls. requestResult, payment and payment's error handling all
 * end in closeOrder, which sends the raw calculation, sets stage 5 and then calls
 * ownOrderListRequest.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.util.Pair

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import ru.telribex.driver.data.di.IoDispatcher
import ru.telribex.driver.data.di.MainDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moxy.MvpPresenter
import moxy.presenterScope

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

import ru.telribex.driver.App
import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Fines
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrder
import ru.telribex.driver.data.entity.order.tariff.ClientTariff
import ru.telribex.driver.data.events.PushResponseEvent
import ru.telribex.driver.data.events.calculation_events.ShowOrderDataEvent
import ru.telribex.driver.data.events.calculation_events.ShowPaymentTypeEvent
import ru.telribex.driver.data.events.orderlists.UpdateOrderListEvent
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.response.RequestResult
import ru.telribex.driver.data.network.response.RequestResultValue
import ru.telribex.driver.data.network.response.order.OrderPriceTooSmallResult
import ru.telribex.driver.data.network.response.order.PaymentLinkResponse
import ru.telribex.driver.data.network.response.order.PaymentLinkResult
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ErrorUtils
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.business_utils.TotalCalculation
import ru.telribex.driver.utils.manufacter.Internal

import timber.log.Timber

/**
 * Hilt injects all dependencies. UI and IO are the dispatchers for presenterScope coroutines, and
 * totalCalculation supplies the jsonOrderData that payment sends as rawData.
 */
class FinishPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val orderRepository: OrderRepository,
    private val profileRepository: ProfileRepository,
    val totalCalculation: TotalCalculation,
    @MainDispatcher internal val UI: CoroutineDispatcher,
    @IoDispatcher private val IO: CoroutineDispatcher
) : MvpPresenter<FinishView>() {

    /**
     * Only updatePresenter sets these two tariffs. sendOrderRawCalc dereferences one of them with
     * !! only when districtCost is positive, inside a try that records the failure to Crashlytics.
     */
    private var tariffCity: ClientTariff? = null
    private var tariffTrack: ClientTariff? = null
    lateinit var order: Order
    var orderType = 0
    var finalCost = 0.0
    private var additionalCost = 0.0
    private var districtCost = 0.0
    private var bonus: String? = null
    private var promo: String? = null
    /**
     * requestResult skips the cash fallback when this equals 15. No code in this class changes it,
     * so callers of the public setter control it.
     */
    var lastButtonState = 10
    /**
     * Set to true when payment fails with BAD_BALANCE. Nothing in this class resets it.
     */
    var balanceIsBad = false
    /**
     * Resolved on first access; throws a NullPointerException then if the repository returns no
     * current driver. profile depends on it, so it resolves the driver as well.
     */
    val currentDriver by lazy { currentDriverRepository.getCurrentDriver()!! }
    val profile by lazy { profileRepository.getProfile(currentDriver)!! }
    /**
     * Sent as the payment type with every payment status and posted with ShowPaymentTypeEvent on
     * BAD_BALANCE. Only setOrderPaymentType changes it.
     */
    var paymentType: String = "CASH"

    fun init() {
        // A null last order throws here, and any later use of order would fail anyway because it
        // is lateinit. Stage 3 is the stage handed to totalCalculation for this screen.
        order = orderRepository.getLastOrder(currentDriver)!!
        totalCalculation.init()
        totalCalculation.setOrderStage(3)
        totalCalculation.updateOrderFromDB()

        prepareSpeakText()
    }

    /* Voice part */
    private fun prepareSpeakText() {
        var price: String? = ""
        var priceCent = ""
        val speakText = profile.speakAfterTheTrip
        // An empty phrase means nothing is spoken.
        if (speakText.isEmpty()) return
        try {
            // For "250.5" the split gives ["250", "5"], so priceCent is "5" and is spoken as "50".
            // For "250.759" only "75" is kept.
            val priceSplit = order.finalOrderCost!!.split(".")
            priceCent =
                if (priceSplit[1].length > 1) priceSplit[1].substring(0, 2) else priceSplit[1].substring(
                    0,
                    1
                )
            try {
                price = priceSplit[0]
            } catch (e: Exception) {
                e.printStackTrace()
                price = order.finalOrderCost
            }
        } catch (e: Exception) {
            // A cost with no dot, such as "250", has no priceSplit[1], so this fallback runs.
            // price becomes the whole string and priceCent stays empty, which leads to no cents
            // being spoken.
            e.printStackTrace()
            price = order.finalOrderCost
        }
        // The spoken cents are padded, while the currency ending uses the raw cents value
        var priceCentText = priceCent
        // Zero cents, as "0" or "00", are replaced by a single space, so only the whole part and
        // its currency ending are spoken.
        if (priceCent.isEmpty() || priceCent == "0" || priceCent == "00") {
            priceCentText = " "
        } else {
            if (priceCent.length == 1)
                priceCentText += "0"
        }
        // A phrase without the #PRICE# placeholder is spoken unchanged.
        val outText = if (speakText.contains("#PRICE#"))
            speakText.replace(
                "#PRICE#",
                "$price ${Tools.getCurrencyEnding(
                    price ?: "", 1, profile.workerCurrency
                )}$priceCentText${Tools.getCurrencyEnding(
                    priceCent, 2, profile.workerCurrency
                )}"
            )
        else
            speakText
        viewState.sayFinishScreenText(outText)
    }

    /* Network part */

    fun updatePresenter(showOrderDataEvent: ShowOrderDataEvent) {
        // Replaces everything the screen received earlier. orderType, districtCost, the tariffs,
        // bonus and promo are read later by sendOrderRawCalc when the order closes.
        order = showOrderDataEvent.order
        tariffCity = showOrderDataEvent.tariffCity
        tariffTrack = showOrderDataEvent.tariffTrack
        orderType = showOrderDataEvent.orderType
        finalCost = showOrderDataEvent.finalCost
        additionalCost = showOrderDataEvent.additionalCost
        districtCost = showOrderDataEvent.districtCost
        bonus = showOrderDataEvent.bonus
        promo = showOrderDataEvent.promo
    }

    /**
     * uuid must be non-null or the call throws.
     */
    fun requestResult(uuid: String?) {
        orderRepository.getResultRequest(currentDriver, uuid!!, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) = viewState.showProgressDialog(true)
            override fun onPostExecute() = viewState.showProgressDialog(false)
            override fun onError(throwable: Throwable) {
                // A ResponseError with a code other than 1 or 2 shows nothing. Errors that are not
                // ResponseError show the generic message.
                if (throwable is ResponseError) {
                    throwable.takeIf { it.code == 1 || it.code == 2 }
                        ?.let { viewState.showSnackbar(R.string.error_intrl) }
                } else viewState.showSnackbar(R.string.error_empty)
            }

            override fun onSuccess(resultValue: RequestResultValue) {
                // Result "0" means cashless payment did not go through, so the order is switched
                // to cash, unless lastButtonState is 15. Any result other than "0" or "1" is
                // ignored.
                if (resultValue.result == "0" && lastButtonState != 15)
                    editOrder("CASH")
                else if (resultValue.result == "1") {
                    // closeOrder also requests the own order list and picks the next screen.
                    closeOrder()
                }
            }
        })
    }

    fun requestPaymentLink() {
        // The progress dialog is shown through its own UI coroutine, before the request starts on
        // IO.
        showProgressDialog(true)
        presenterScope.launch(IO) {
            when (val result =
                orderRepository.paymentLinkRequest(currentDriver, order.orderId!!)
            ) {
                is RequestResult.Success -> {
                    runCatching {
                        // A success whose payload is not a PaymentLinkResult only hides the
                        // progress dialog. An empty or null URL shows an error instead of the
                        // dialog.
                        when (val paymentLinkResult = result.data.result) {
                            is PaymentLinkResult -> paymentLinkResult.url.let { link ->
                                withContext(UI) {
                                    when {
                                        link.isNullOrEmpty() ->
                                            viewState.showSnackbar(R.string.error_order_unserialize)
                                        else -> viewState.showSbpDialog(link)
                                    }
                                }
                                // showProgressDialog launches on UI by itself, so it can be called
                                // here from the IO coroutine.
                                showProgressDialog(false)
                            }
                            else -> showProgressDialog(false)
                        }
                    }
                }
                is RequestResult.Warning -> {
                    withContext(UI) {
                        val paymentResult = (result.response as PaymentLinkResponse?)?.result
                        // When the amount is below the minimum for this payment method, the
                        // message shows that minimum with the driver's currency name. Other
                        // warnings are described from result.info.
                        if (paymentResult is OrderPriceTooSmallResult) {
                            withContext(UI) {
                                val currency = BusinessUtils.currency(
                                    context, currentDriver.currency ?: ""
                                )
                                viewState.showSnackbar(
                                    context.getString(
                                        R.string.error_min_value_for_sbp,
                                        paymentResult.minimum,
                                        currency
                                    )
                                )
                            }
                        } else {
                            viewState.showSnackbar(ErrorUtils.description(result.info))
                        }
                        showProgressDialog(false)
                    }
                }
                is RequestResult.Error -> {
                    withContext(UI) {
                        showProgressDialog(false)
                        viewState.showSnackbar(R.string.error_intrl)
                    }
                }
            }
        }
    }

    /**
     * statusCode is "37" or "38" in the checks below, and any other code gets no success handling.
     * onPostExecute does nothing, so the progress dialog stays up until an error branch or a
     * closing success hides it.
     */
    fun payment(statusCode: String, uuid: String) {
        val listener: RequestCallbackListener = object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) = viewState.showProgressDialog(true)

            override fun onPostExecute() {}
            override fun onError(throwable: Throwable) {
                viewState.showProgressDialog(false)
                if (throwable is ResponseError) {
                    when {
                        // Only the codes 1 and 2 and the two info values below get their own
                        // handling. Any other ResponseError just hides the progress dialog.
                        throwable.code == 1 || throwable.code == 2 -> {
                            viewState.showSnackbar(R.string.error_intrl)
                        }
                        throwable.info == "BAD_BALANCE" -> {
                            viewState.stopCashlessTimer()
                            balanceIsBad = true
                            // Posts the current payment type so listeners can show it again, after
                            // the cashless timer has been stopped.
                            EventBus.getDefault().post(
                                ShowPaymentTypeEvent(
                                    paymentType
                                )
                            )
                            viewState.showSnackbar(R.string.activeorder_paid_false)
                        }
                        // The server no longer knows the order, so it is closed locally anyway.
                        throwable.info == "ORDER_NOT_FOUND" || throwable.info == "EMPTY_DATA_IN_DATABASE" -> {
                            closeOrder()
                            viewState.showProgressDialog(false)
                        }
                    }
                } else {
                    // Network failures pass statusCode on to the view together with the error
                    // description.
                    if (throwable is IOException) {
                        val description = ErrorUtils.getJavaErrorDescription(throwable)
                        viewState.showNetworkError(
                            description, statusCode
                        )
                    } else
                        viewState.showSnackbar(R.string.error_empty)
                }
            }

            override fun onSuccess(result: Int, amount: String, info: String) {
                // The condition groups as (info == "OK" && statusCode == "37") || statusCode ==
                // "38". So status "38" closes the order whatever info says, while "37" needs "OK".
                if (info == "OK" && statusCode == "37"
                    || statusCode == "38"
                ) {
                    closeOrder()
                    viewState.showProgressDialog(false)
                }
            }

            override fun onSuccess(result: Int, info: String) {
                if (info == "OK" && statusCode == "37"
                    || statusCode == "38"
                ) {
                    closeOrder()
                    viewState.showProgressDialog(false)
                }
            }
        }
        orderRepository.setOrderStatus(
            currentDriver,
            order.orderId!!,
            statusCode,
            uuid,
            paymentType,
            rawData = totalCalculation.jsonOrderData,
            dbtPayment = if (!finesOfClient.isNullOrEmpty()) "1" else "0",
            listener = listener
        )
    }

    /**
     * These three values query the repository again on each read.
     */
    val addresses: List<Point>
        get() = orderRepository.getAddresses(order)

    val finesOfClient: List<Fines>
        get() = orderRepository.getFines(order)

    val finesSum: Double
        get() =orderRepository.getFineSum(order)

    fun closeOrder() {
        // Cleared at once on the caller's thread, before the IO work below.
        App.isTaximeterActive = false
        presenterScope.launch(IO) {
            // Runs first and suspends until the upload request returns. Its failures are caught
            // and logged inside it, so the stage update below still runs.
            sendOrderRawCalc()
            order.stage = 5
            orderRepository.setOrderStage(order, 5)
            // Clears the favorite parking id by storing an empty string.
            currentDriverRepository.setFavoriteParkingId(currentDriver, "")
            // Called from the IO coroutine, not from UI.
            viewState.startSendRouteService(order.orderId)
            ownOrderListRequest()
        }
    }

    private fun showProgressDialog(show: Boolean) {
        presenterScope.launch(UI) { viewState.showProgressDialog(show) }
    }

    private suspend fun ownOrderListRequest() {
        showProgressDialog(true)
        // Assigned orders are checked before pre-orders. More than one assigned order opens the
        // list, and exactly one closes this screen and opens that order. Pre-orders alone open the
        // list, and with neither the screen just closes.
        when (val result = orderRepository.ownOrderListRequest(currentDriver)) {
            is RequestResult.Success -> {
                runCatching {
                    showProgressDialog(false)
                    val ownOrderListResponse = result.data.result
                    val showClientRatingRequest = profile.showClientRatingRequest
                    // A null result leaves the screen as it is, with only the progress dialog
                    // hidden.
                    ownOrderListResponse?.let {
                        // Each assigned order is tagged "assigned" before the view gets the list.
                        it.assignedOrders.forEach {
                            it.type = "assigned"
                        }
                        withContext(UI) {
                            when {
                            it.assignedOrders.isNotEmpty() -> when {
                                it.assignedOrders.size > 1 -> {
                                    viewState.showOwnOrderList(order.orderId, showClientRatingRequest)
                                    EventBus.getDefault().post(UpdateOrderListEvent(
                                        0
                                    ))
                                }
                                else -> {
                                    viewState.closeFinishFragment(
                                        order.orderId, showClientRatingRequest
                                    )
                                    viewState.showAssignedOrder(
                                        (it.assignedOrders[0] as OwnOrder).orderId
                                    )
                                }
                            }
                            it.assignedPreOrders.isNotEmpty() -> {
                                viewState.showOwnOrderList(order.orderId, showClientRatingRequest)
                                EventBus.getDefault().post(UpdateOrderListEvent(
                                    0
                                ))
                            }
                            else -> {
                                viewState.closeFinishFragment(
                                    order.orderId, showClientRatingRequest
                                )
                            }
                        }
                        }
                    }
                }
            }
            else -> withContext(UI) {
                // Any non-success result, including a warning, closes the finish screen without
                // showing a message.
                showProgressDialog(false)
                viewState.closeFinishFragment(order.orderId, profile.showClientRatingRequest)
            }
        }
    }

    fun checkAdditionalData(): Boolean {
        val addressesTemp = orderRepository.getAddresses(order)
        // Index 0, the first address, is never checked. With zero or one address the loop does not
        // run and the method returns true.
        for (i in 1 until addressesTemp.size) {
            val point = addressesTemp[i]
            when {
                // Points after the first are checked in order. A point with no code is skipped,
                // and the points after it are still checked. The string "null" counts as no
                // value.
                point.confirmationCode.isNullOrEmpty() || point.confirmationCode == "null" -> {
                    continue
                }
                // Example: a code of "55" with an input of "" or "null" fails here; an input of
                // "54" fails on the next line.
                point.confirmationInput.isNullOrEmpty() || point.confirmationInput == "null" -> return false
                point.confirmationCode != point.confirmationInput -> return false
            }
        }
        return true
    }

    /**
     * Applies the same rules as checkAdditionalData to one point, and unlike that method it also
     * checks the first address. A point with no code passes.
     */
    fun checkConfirmationPoint(point: Point): Boolean = when {
        point.confirmationCode.isNullOrEmpty() || point.confirmationCode == "null" -> {
            true
        }
        point.confirmationInput.isNullOrEmpty() || point.confirmationInput == "null" -> false
        else -> point.confirmationCode == point.confirmationInput
    }

    fun setConfirmationCode(point: Point, code: String) {
        // Saved, because checkAdditionalData reads the points again from the repository.
        point.confirmationInput = code
        point.save()
    }

    fun getOrderInfo() {
        // Passes the current stage with the order id, so the view can tell which stage the order
        // is in.
        viewState.showOrderInfo(order.stage, order.orderId)
    }

    fun setExecutingStatusRequest(uuid: String?) {
        // Sends status "36" with an empty payment type and no raw data or fines flag.
        orderRepository.setOrderStatus(
            currentDriver,
            order.orderId!!,
            "36",
            uuid!!,
            "",
            dbtPayment = null,
            rawData = null,
            listener = object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) = viewState.showProgressDialog(true)

                override fun onPostExecute() = viewState.showProgressDialog(false)
                override fun onError(throwable: Throwable) {
                    if (throwable is ResponseError) {
                        throwable.takeIf { it.code == 1 || it.code == 2 }
                            ?.let { viewState.showSnackbar(R.string.error_intrl) }
                    } else if (throwable is IOException) {
                        val description = ErrorUtils.getJavaErrorDescription(throwable)
                        viewState.showNetworkError(
                            description,
                            "36"
                        )
                    } else {
                        viewState.showSnackbar(R.string.error_empty)
                    }
                }

                override fun onSuccess(result: Int, info: String) {
                    // Only result 2 posts a synthetic "OK" push event for this uuid, with an empty
                    // JSON body. Other results do nothing.
                    if (result == 2) {
                        val pushResponseEvent = PushResponseEvent(
                            uuid,
                            "OK",
                            result,
                            null,
                            JSONObject()
                        )
                        EventBus.getDefault().post(pushResponseEvent)
                    }
                }

            }
        )
    }

    fun backToOrderSuccess() {
        // Sets the stage back to 2 in memory and in the repository before the taximeter is shown
        // again.
        order.stage = 2
        orderRepository.setOrderStage(order, 2)
        viewState.showTaximeter()
    }

    fun editOrder(type: String) {
        // Any type other than "CASH" is ignored.
        if (type == "CASH") {
            setOrderPaymentType("CASH")
            EventBus.getDefault().post(ShowPaymentTypeEvent("CASH"))
            viewState.showCashlessPaymentFail()
        }
    }

    fun setOrderPaymentType(type: String) {
        // The presenter field, the in-memory order and the stored order are all updated. payment
        // reads the field later.
        paymentType = type
        order.payment = paymentType
        orderRepository.setOrderPayment(order, paymentType)
    }

    /**
     * Returns the unit length in minutes and the time cost as strings. timeValue and
     * includedAreaTime are in milliseconds, and any area other than "CITY" uses the track tariff.
     */
    fun getTimeUnitParams(
        showOrderDataEvent: ShowOrderDataEvent,
        includedAreaTime: Long,
        area: String
    ): androidx.core.util.Pair<String, String> {
        val timeUnit: String
        val timeValue: Long
        val timePrice: Double
        var kmPrice: String
        if (area == "CITY") {
            timeValue = showOrderDataEvent.order.timeCityInOrder
            timeUnit = showOrderDataEvent.tariffCity.nextCostUnit
            timePrice = showOrderDataEvent.tariffCity.nextTimePrice
            kmPrice = showOrderDataEvent.tariffCity.nextKmPrice.toString()
        } else {
            timeValue = showOrderDataEvent.order.timeTrackInOrder
            timeUnit = showOrderDataEvent.tariffTrack.nextCostUnit
            timePrice = showOrderDataEvent.tariffTrack.nextTimePrice
            kmPrice = showOrderDataEvent.tariffTrack.nextKmPrice.toString()
        }
        // Falls back to the km price when less than one full time unit has passed
        var cost = kmPrice
        val unit: String
        when (timeUnit) {
            "5_minute" -> {
                unit = "5"
                val tempPrice = timeValue - includedAreaTime
                if (tempPrice > 0) {
                    val result = tempPrice / 300000
                    if (result != 0L) cost = Round.roundFormat10(timePrice * (result + 1))
                } else cost = (0).toString()
            }
            "15_minute" -> {
                unit = "15"
                val tempPrice = timeValue - includedAreaTime
                if (tempPrice > 0) {
                    val result = tempPrice / 900000
                    if (result != 0L) cost = Round.roundFormat10(timePrice * (result + 1))
                } else cost = (0).toString()
            }
            "30_minute" -> {
                unit = "30"
                val tempPrice = timeValue - includedAreaTime
                if (tempPrice > 0) {
                    val result = tempPrice / 1800000
                    if (result != 0L) cost = Round.roundFormat10(timePrice * (result + 1))
                } else cost = (0).toString()
            }
            "1_hour" -> {
                unit = "60"
                val tempPrice = timeValue - includedAreaTime
                if (tempPrice > 0) {
                    val result = tempPrice / 3600000
                    if (result != 0L) cost = Round.roundFormat10(timePrice * (result + 1))
                } else cost = (0).toString()
            }
            else -> {
                // Any other unit is charged per minute, in proportion to the milliseconds over the
                // included time. Unlike the cases above, the difference here is not checked for
                // being positive.
                unit = "1"
                cost = Round.roundFormat10(
                    (timeValue.toDouble() - includedAreaTime) / 60000.0 * timePrice
                )
            }
        }

        return androidx.core.util.Pair(unit, cost)
    }

    fun setFeedbackReview(orderId: String, rating: Int, comment: String?) {
        orderRepository.setReview(
            currentDriver,
            orderId,
            rating, comment,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) =
                    viewState.showProgressDialog(true)

                override fun onPostExecute() = viewState.showProgressDialog(false)
                // Only ResponseError shows a message. Other failures are silent here.
                override fun onError(throwable: Throwable) {
                    if (throwable is ResponseError)
                        viewState.showSnackbar(ErrorUtils.description(throwable.info))
                }
            })
    }

    /**
     * runCatching wraps the whole build and upload. A JSON parse error or a failed request
     * therefore ends the upload quietly, with a Crashlytics log, and does not stop closeOrder.
     */
    private suspend fun sendOrderRawCalc() = runCatching {
        val jsonRawCalc = JSONObject()
        val arrayIntervalCity = JSONArray(order.intervalCityJson)
        val arrayIntervalTrack = JSONArray(order.intervalTrackJson)
        var tempPrice = 0.0
        // Adds up the "price" of each stored city interval. If an element fails, summing stops
        // there and the partial total is kept.
        try {
            var i = 0
            val size = arrayIntervalCity.length()
            while (i < size) {
                tempPrice += arrayIntervalCity.getJSONObject(i).getDouble("price")
                i++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var tempPrice2 = 0.0
        try {
            var i = 0
            val size = arrayIntervalTrack.length()
            while (i < size) {
                tempPrice2 += arrayIntervalTrack.getJSONObject(i).getDouble("price")
                i++
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        jsonRawCalc.put("timeWaitCityInOrder", order.timeWaitCityInOrder)
        jsonRawCalc.put("timeWaitTrackInOrder", order.timeWaitTrackInOrder)
        jsonRawCalc.put("timeWaitCityClient", order.timeWaitCityClient)
        jsonRawCalc.put("timeWaitTrackClient", order.timeWaitTrackClient)
        jsonRawCalc.put("timeWaitAirportClient", order.timeWaitAirportClient)
        jsonRawCalc.put("timeWaitStationClient", order.timeWaitStationClient)
        jsonRawCalc.put("timeCityInOrder", order.timeCityInOrder)
        jsonRawCalc.put("timeTrackInOrder", order.timeTrackInOrder)
        jsonRawCalc.put("timeCityOutOrder", order.timeCityOutOrder)
        jsonRawCalc.put("timeTrackOutOrder", order.timeTrackOutOrder)
        jsonRawCalc.put("timeFreeInOrder", order.timeFreeInOrder)
        jsonRawCalc.put("disCityInOrder", order.disCityInOrder)
        jsonRawCalc.put("disTrackInOrder", order.disTrackInOrder)
        jsonRawCalc.put("disCityOutOrder", order.disCityOutOrder)
        jsonRawCalc.put("disTrackOutOrder", order.disTrackOutOrder)
        // The in-order prices include the summed interval prices from the loops above.
        jsonRawCalc.put("priceCityInOrder", order.priceCityInOrder + tempPrice)
        jsonRawCalc.put("priceCityOutOrder", order.priceCityOutOrder)
        jsonRawCalc.put("priceTrackInOrder", order.priceTrackInOrder + tempPrice2)
        jsonRawCalc.put("priceTrackOutOrder", order.priceTrackOutOrder)
        jsonRawCalc.put("priceCityWaitInOrder", order.priceCityWaitInOrder)
        jsonRawCalc.put("priceTrackWaitInOrder", order.priceTrackWaitInOrder)
        jsonRawCalc.put("priceClientWait", order.priceClientWait)
        // Order type 8 also reports a unit quantity. Types 4 and 7 omit the planting price.
        if (orderType == 8) jsonRawCalc.put(
            "unit_quantity",
            order.unitQuantity.toString()
        )
        if (orderType != 4 && orderType != 7) jsonRawCalc.put(
            "pricePlanting",
            order.plantingCost
        )
        jsonRawCalc.put("priceMin", order.minPrice)
        // The extra minimum for addresses is sent only when it is positive and the cost is fixed
        // neither by the order nor by a dispatcher.
        if (order.minPriceAdditionalCost > 0 && order.costData != null && order.costData!!.isFix == 0 && order.costData!!.isFixByDispatcher == 0) jsonRawCalc.put(
            "priceAdditionalMinForAddresses",
            order.minPriceAdditionalCost
        )
        try {
            if (districtCost > 0) {
                // An order that starts "in" uses the city tariff, and any other value uses the
                // track tariff. Example: districtCost 100, plantingCost 150 and a tariff planting
                // price of 120 give 100 + 30 = 130.
                val tariff = if (order.startPoint == "in") tariffCity!! else tariffTrack!!
                tempPrice = tariff.plantingPrice
                val dif = order.plantingCost - tempPrice
                jsonRawCalc.put("priceForDistrict", districtCost + dif)
            }
        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        jsonRawCalc.put("arrayIntervalCity", JSONArray(order.intervalCityJson))
        jsonRawCalc.put("arrayIntervalTrack", JSONArray(order.intervalTrackJson))
        // A null tariff JSON becomes an empty string, which JSONObject cannot parse. The exception
        // ends the whole upload inside runCatching.
        jsonRawCalc.put("tariffCity", JSONObject(order.jsonCityTariff ?: ""))
        jsonRawCalc.put("tariffTrack", JSONObject(order.jsonTrackTariff ?: ""))
        val intervals = JSONArray()
        for (orderInterval in orderRepository.getIntervals(order)) {
            val jsonObject = JSONObject()
            jsonObject.put("fix", orderInterval.intervalFix)
            jsonObject.put("cost", orderInterval.intervalCost)
            jsonObject.put("disCity", orderInterval.disCityInOrder)
            jsonObject.put("disTrack", orderInterval.disTrackInOrder)
            jsonObject.put("timeCity", orderInterval.timeCityInOrder)
            jsonObject.put("timeTrack", orderInterval.timeTrackInOrder)
            jsonObject.put("timeWaitCity", orderInterval.timeWaitCityInOrder)
            jsonObject.put("timeWaitTrack", orderInterval.timeWaitTrackInOrder)
            intervals.put(jsonObject)
        }
        jsonRawCalc.put("is_fix", order.costData?.isFix)
        jsonRawCalc.put("is_dispatcher_fix", order.costData?.isFixByDispatcher)
        jsonRawCalc.put("order_type", BusinessConstants.getOrderType(orderType))
        jsonRawCalc.put("additional_cost", order.additionalsCost)
        jsonRawCalc.put("summary_cost", order.summaryCost)
        jsonRawCalc.put("summary_distance", order.summaryDistance)
        jsonRawCalc.put("summary_time", order.summaryTime)
        // Promo values are sent only when the discount percent is positive. The bonus is sent only
        // when both the order's bonus data and the bonus string are present.
        if (order.promoCodeDiscount > 0) {
            jsonRawCalc.put("promo_discount_value", promo)
            jsonRawCalc.put("promo_discount_percent", order.promoCodeDiscount)
        }
        if (order.bonusData != null && bonus != null) {
            jsonRawCalc.put("bonus", bonus)
        }

        val fineList = orderRepository.getFines(order)
        if (fineList.isNotEmpty()) {
            var fineSum = 0.0
            // Each fine's sum is converted to a double and added up; the total is sent as a
            // string.
            fineList.forEach { fine -> fineSum += fine.sum.toDouble() }
            jsonRawCalc.put("finesSum", fineSum.toString())
        }
        try {
            val packageInfo = Internal.packageInfo(context)
            // If package info cannot be read, only a placeholder device_info is sent and app_info
            // is left out.
            if (packageInfo != null) {
                val app_version = packageInfo.versionName

                val app_info =
                    "Code: 218, Play: ${Internal.versionCode(context)}, Version: $app_version"
                jsonRawCalc.put("app_info", app_info)

                val device_info =
                    "${Build.MANUFACTURER} ${Build.MODEL} (android ${Build.VERSION.RELEASE})"
                jsonRawCalc.put("device_info", device_info)
            } else {
                jsonRawCalc.put("device_info", "cant_get_device_info")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            val err = e.message ?: "cant_get_device_info"
            FirebaseCrashlytics.getInstance().log(err)
            jsonRawCalc.put("device_info", "cant_get_device_info")
        } catch (e: NullPointerException) {
            val err = e.message ?: "cant_get_device_info"
            FirebaseCrashlytics.getInstance().log(err)
            jsonRawCalc.put("device_info", "cant_get_device_info")
        }

        Timber.d("JSON_FINAL_RAW: %s", jsonRawCalc.toString())

        // A success or a warning is only logged. An error tells the driver that the data was not
        // uploaded.
        when (val result =
            orderRepository.sendRawCalculationRequest(
                currentDriver, jsonRawCalc.toString(),
                order.orderId!!
            )) {
            is RequestResult.Success -> Timber.i("Raw calculation was sent")
            is RequestResult.Warning -> {
                val warning = "Can't send raw calculation data because '${result.info}'"
                Timber.w(warning)
                FirebaseCrashlytics.getInstance().log(warning)
            }
            is RequestResult.Error -> {
                withContext(UI) { viewState.showSnackbar(R.string.error_route_not_upload) }
            }
            else -> {}
        }
    }.onFailure { throwable ->
        FirebaseCrashlytics.getInstance().log(throwable.message ?: "Can't send raw calculation data")
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
