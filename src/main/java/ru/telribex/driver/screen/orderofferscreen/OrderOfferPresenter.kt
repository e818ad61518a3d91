/*
 * Drives a driver's order-offer screen: it loads one order by id, builds city, track, airport and
 * station tariffs from the order's cost data, and pushes client, phone, addresses, cost, options
 * and title to the Moxy view. Driver actions then go through acceptOrder, rejectOrder or
 * callClient. These pick a status code and send it through OrderRepository.setOrderStatus. When
 * the server lets the order start, saveOrder copies cost and tariff data into the order and
 * persists it together with its points, options, cart, fines and tariffs, then tells the view to
 * begin. The state that loadOrderForId fills in (currentOrder, the tariffs, the lists, the cart
 * and the timing flags) is read by most later calls, so the load must succeed first.
 */
package ru.telribex.driver.screen.orderofferscreen

import android.content.Context
import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import moxy.MvpPresenter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.telribex.driver.App
import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.StatusConstants
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Client
import ru.telribex.driver.data.entity.order.Options
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.delivery.Cart
import ru.telribex.driver.data.entity.order.tariff.ClientTariff
import ru.telribex.driver.data.entity.order.tariff.ItemOrderParam
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.mappers.tariff.TariffCoefficientMapper
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository
import ru.telribex.driver.utils.ErrorUtils
import ru.telribex.driver.utils.MapHelper
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.whenAnyNotNull
import ru.telribex.driver.utils.ui.UiUtils
import timber.log.Timber

class OrderOfferPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val orderRepository: OrderRepository,
    private val profileRepository: ProfileRepository,
    private val tariffCoefficientMapper: TariffCoefficientMapper,
    private val workShiftRepository: WorkShiftRepository
) : MvpPresenter<OrderOfferView>() {

    /**
     * Resolved on first access; the !! throws if the repository has no current driver, and profile
     * and orderList depend on it.
     */
    private val currentDriver: CurrentDriver by lazy { currentDriverRepository.getCurrentDriver()!! }

    private val profile: Profile by lazy { profileRepository.getProfile(currentDriver)!! }

    /**
     * Computed once on first access and then reused for the life of the presenter. acceptOrder
     * uses it to check whether the offered order is already one of the driver's active orders.
     */
    private val orderList: List<Order> by lazy { orderRepository.activeOrderList(currentDriver) }

    /**
     * Overwritten by acceptOrder and rejectOrder; it decides which request acceptOrder sends.
     */
    var actionType = "create_order"
    /**
     * Whole-number arrival time from the order, kept as text. When it is null or empty,
     * acceptOrder asks the view for a time instead of creating the order.
     */
    var arrivalTimeFromServer: String? = null

    //orders data
    private val pointList = mutableListOf<Point>()
    private val optionsList = mutableListOf<Options>()
    var currentOrder: Order? = null
    /**
     * Parsed from the loaded order's status and defaults to 1 when the status or its id is
     * missing.
     */
    var statusId = 1
    var typeOrder = 1
    /**
     * Parsed tariffs. City and track must both be non-null for the offer to be shown, and
     * saveOrder dereferences them with !!.
     */
    private var tariffCity: ClientTariff? = null
    private var tariffTrack: ClientTariff? = null
    private var tariffAirport: ClientTariff? = null
    private var tariffStation: ClientTariff? = null
    /**
     * JSON text of each tariff as received. saveOrder stores it on the order; airport and station
     * stay null when the order has none.
     */
    private var tariffCityStr: String? = null
    private var tariffTrackStr: String? = null
    private var tariffAirportStr: String? = null
    private var tariffStationStr: String? = null
    private var cart: Cart? = null

    /**
     * Assigned only inside saveOrder, from the first address's coordinates, and then used for
     * district and parking costs.
     */
    private var parkingStart: Parking? = null
    /**
     * Minutes to the client, sent with the create request and stored by saveOrder as
     * selectedTimeToClient.
     */
    private var timeToClient: Int = 0
    /**
     * Non-zero switches the create-request progress indicator from the plain dialog to the custom
     * one.
     */
    private var showSearchWorker: Int = 0

    /**
     * Runs the same repository query as orderList but keeps only whether the result is non-empty;
     * it is fixed after the first read.
     */
    private val workerOnOrder: Boolean by lazy {
        !(orderRepository.activeOrderList(currentDriver).isEmpty())
    }

    /**
     * Order times are parsed with dateFormat (day.month.year hours:minutes) and shown with
     * newFormat, which drops the year.
     */
    private val newFormat = SimpleDateFormat("dd.MM HH:mm", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    /**
     * Fetches the order and, on success, fills all presenter state and pushes every section of the
     * offer to the view. The typeOrder argument controls phone visibility and whether a countdown
     * timer appears.
     */
    fun loadOrderForId(orderId: String, typeOrder: Int) {
        this.typeOrder = typeOrder
        orderRepository.getOrderForId(currentDriver, true, orderId, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showOrderLoading(true)
            }

            override fun onPostExecute() {
                viewState.showOrderLoading(false)
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                viewState.showError(ErrorUtils.description(throwable))
            }

            override fun onSuccess(order: Order) {
                currentOrder = order
                val gson = Gson()
                // toInt throws on a non-numeric status id; a missing id falls back to 1.
                statusId = order.status?.statusId?.toInt() ?: 1
                if (order.costData?.tariffInfo != null) {
                    val tariffInfo = order.costData?.tariffInfo
                    tariffInfo?.let {
                        tariffCityStr = gson.toJson(it.tariffDataCity)
                        tariffTrackStr = gson.toJson(it.tariffDataTrack)
                        // Gson serialises a null object as the text "null", so comparing with it
                        // turns an absent airport or station tariff into a null string.
                        tariffAirportStr =
                            if (gson.toJson(it.tariffDataAirport) == "null") null else gson.toJson(
                                it.tariffDataAirport
                            )
                        tariffStationStr =
                            if (gson.toJson(it.tariffDataStation) == "null") null else gson.toJson(
                                it.tariffDataStation
                            )
                        // Set only when tariff info is present, so with no tariff info it keeps
                        // its earlier value.
                        showSearchWorker = order.settings?.showSearchWorkerLoader ?: 0

                        try {
                            // Each tariff keeps a back-reference to the same order object. Later
                            // code reads the order through tariffCity.order, including saveOrder.
                            tariffCity = ClientTariff.createTariff(
                                JSONObject(tariffCityStr), it.isDay() ?: 1, "CITY", order
                            )
                            tariffCity?.let { tariff -> tariff.order = order }
                            tariffTrack = ClientTariff.createTariff(
                                JSONObject(tariffTrackStr), it.isDay() ?: 1, "TRACK", order
                            )
                            tariffTrack?.let { tariff -> tariff.order = order }

                            if (tariffAirportStr != null) {
                                tariffAirport = ClientTariff.createTariff(
                                    JSONObject(tariffAirportStr), it.isDay() ?: 1, "AIRPORT", order
                                )
                                tariffAirport?.let { tariff -> tariff.order = order }
                            }

                            if (tariffStationStr != null) {
                                tariffStation = ClientTariff.createTariff(
                                    JSONObject(tariffStationStr), it.isDay() ?: 1, "STATION", order
                                )
                                tariffStation?.let { tariff -> tariff.order = order }
                            }
                        } catch (e: JSONException) {
                            FirebaseCrashlytics.getInstance()
                                .log("Error thrown at tariffs creation: " + e.localizedMessage)
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                } else {
                    FirebaseCrashlytics.getInstance().log("Tariff info in order is null! Order number: ${order.orderNumber}")
                }
                // Without both city and track tariffs the offer cannot be priced, so the view is
                // sent back with an error and nothing else is shown.
                if (tariffCity == null || tariffTrack == null) {
                    viewState.back(context.getString(ErrorUtils.description(JSONException("City or track tariff is not set"))))
                    return
                }

                val status = order.status!!
                // The first matching branch wins. For example, a status in the started group gets
                // the "next" label even if its id is also "116".
                val replyText = when {
                    StatusConstants.ORDER_STATUS_STARTED.contains(status.statusGroup) -> R.string.btn_next
                    status.statusId == "116" -> R.string.orderoffer_btn_reserve_yes
                    status.statusGroup != "pre_order" && !workerOnOrder -> R.string.orderoffer_btn_confirm
                    status.statusId != "111" && status.statusId != "112" && status.statusId != "113" && status.statusId != "114" && status.statusId != "119" && status.statusId != "7" -> R.string.orderoffer_btn_confirm_reserve
                    else -> R.string.orderoffer_btn_pre_begin
                }
                val lastList = arrayListOf("2", "7", "113", "55", "111", "119", "136")
                // Status "116" gets its own decline label, ids in lastList get the pre-cancel
                // label, and every other status gets a plain close.
                val closeText = when {
                    status.statusId == "116" -> R.string.orderoffer_btn_reserve_no
                    lastList.contains(status.statusId) -> R.string.orderoffer_btn_pre_cancel
                    else -> R.string.orderoffer_btn_close
                }
                val st = order.status
                st?.let {
                    viewState.showControlButtons(profile, it, replyText, closeText)
                }

                // Points are cleared before being refilled, while options are only appended.
                pointList.clear()
                pointList.addAll(order.address)
                optionsList.addAll(order.options)
                cart = order.cart
                cart?.let { c -> c.orderId = order.orderId }
                viewState.showCart(order.cart)

                var tmpClient: Client? = null
                // The passenger is shown only when a booking client also exists; with no client at
                // all tmpClient stays null.
                if ((order.clientPassenger != null) && order.client != null) {
                    tmpClient = order.clientPassenger
                } else if (order.client != null) {
                    tmpClient = order.client
                }

                if (BusinessConstants.constructName(tmpClient).trim().isNotEmpty()) {
                    // A client with no positive average rating is shown as 5.
                    var clientRating = 5f
                    tmpClient?.let { c -> if (c.averageRating > 0) clientRating = c.averageRating }
                    viewState.showClient(BusinessConstants.constructName(tmpClient), clientRating)

                }
                // Same order object that saveOrder later persists, so the chosen client travels
                // with it.
                tariffCity?.order?.client = tmpClient

                // The literal strings "null" and "0" count as no number.
                val showNumber =
                    !TextUtils.isEmpty(order.phone) && order.phone != "null" && order.phone != "0"
                val showNumberPassenger =
                    !TextUtils.isEmpty(order.clientPassengerPhone) && order.clientPassengerPhone != null && order.clientPassengerPhone != "null"

                // The phone is shown only when all of these hold: the status id is not "6", the
                // profile allows calls, the order has a number, and the order is type 2 or 7 or in
                // the pre-order-assigned group.
                if (currentOrder?.status?.statusId != "6") {
                    if (BusinessConstants.COMMUNICATION_TYPE_CALLS_ALLOWED.contains(profile.communicationType)) {
                        if (showNumber) {
                            if (typeOrder == 2 || typeOrder == 7 || StatusConstants.ORDER_STATUS_PREORDER_ASSIGNED_GROUP.contains(
                                    currentOrder?.status?.statusId
                                )
                            ) {
                                if (!showNumberPassenger) {
                                    viewState.showPhone(
                                        order.phone ?: "",
                                        BusinessConstants.COMMUNICATION_TYPE_SHOW.contains(profile.communicationType)
                                    )
                                } else {
                                    // The passenger number replaces the order phone on
                                    // currentOrder so that callClient dials the passenger.
                                    currentOrder?.phone = order.clientPassengerPhone
                                    viewState.showPhone(
                                        order.clientPassengerPhone ?: "",
                                        BusinessConstants.COMMUNICATION_TYPE_SHOW.contains(profile.communicationType)
                                    )
                                }
                            }
                        }
                    }
                }

                viewState.showComment(order.comment)

                var arrivalTimeStr: String? = null

                // A dynamicCalculationTimeToClient value of 1 also shows the time on the address
                // list. Any positive value stores it for acceptOrder; for example, 12.0 becomes
                // "12".
                order.settings?.let {
                    val arrivalTime = order.timeToClient
                    if (it.dynamicCalculationTimeToClient == 1) {
                        arrivalTimeStr = arrivalTime?.toString()
                    }

                    if (it.dynamicCalculationTimeToClient > 0) {
                        // A null arrival time produces the text "null" here, which the next check
                        // filters out.
                        val arrivalTimeInt = arrivalTime?.toInt().toString()
                        if (arrivalTimeInt.isNotEmpty() && arrivalTimeInt != "null")
                            arrivalTimeFromServer = arrivalTimeInt
                    }

                    // Only offers of type 3 show a countdown, lasting orderOfferSec.
                    if (typeOrder == 3) {
                        viewState.showTimer(it.orderOfferSec)
                    }
                }

                val currency = BusinessUtils.currency(context, profile.workerCurrency)
                val payment =
                    if (!"taxi".equals("acme", true)) BusinessUtils.paymentDescription(context, order.payment) else ""

                var time: String? = null
                var summaryDistance: String? = null
                if (profile.showEstimation) {
                    // A cart's cost plus delivery wins over the order total; for example, cart
                    // 300.0 + delivery 100.0 gives 400.0. Without a cart, an unparsable
                    // summaryCost becomes 0.0.
                    val summCost =
                        cart?.let {
                            (it.cost ?: 0.0) + (it.deliveryCost ?: 0.0)
                        } ?: (order.costData?.summaryCost?.toDoubleOrNull() ?: 0.0)
                    val fix = order.costData?.isFix ?: 0
                    time = order.costData?.summaryTime
                    summaryDistance = order.costData?.summaryDistance
                    viewState.showSummaryCost(
                        fix == 1, Round.getCostInteger(summCost),
                        summaryDistance ?: "0", payment, currency
                    )
                } else {
                    viewState.showPayment(payment)
                }

                val loc = App.workerLocation
                // Indexing assumes the order has at least one address; an empty list throws here.
                val pointLoc = order.address[0].getLocation()
                // Distance from the driver to the first point; null when either location is
                // unknown.
                val dist = if (loc != null && pointLoc != null) {
                    UiUtils.getDistanceRound(pointLoc, loc).toString()
                } else {
                    null
                }
                // If worker addresses are hidden, or the price may not be shown before arrival or
                // execution, only the pickup point is listed and the cost is hidden.
                if (!profile.showWorkerAddress || profile.hidePriceBeforeArrived == "1" || profile.notShowPriceBeforeExecuting == "1") {
                    viewState.showAddresses(pointList.take(1), arrivalTimeStr, dist, null, null, false)
                    viewState.hideCost()
                } else {
                    var showCheckbox = false
                    listOf(arrivalTimeStr, dist, time, summaryDistance).whenAnyNotNull {
                        showCheckbox = true
                    }
                    viewState.showAddresses(pointList, arrivalTimeStr, dist, time, summaryDistance, showCheckbox)
                    val routeList = MapHelper.yandexStaticMap(order.routeInfo, null, pointList, 1)
                    viewState.sendRouteList(routeList)
                }

                // Expects a JSON array of integers, such as "[5,10,15]", which becomes the list 5,
                // 10, 15. Malformed text throws JSONException, which is not caught here.
                if (profile.workerArrivalTimeJson.isNotEmpty()) {
                    val jsonArray = JSONArray(profile.workerArrivalTimeJson)
                    val timeArray = mutableListOf<Int>()
                    for (i in 0 until jsonArray.length()) {
                        timeArray.add(jsonArray.getInt(i))
                    }
                    viewState.setTimeToClient(timeArray)
                }

                // Row "1" is always the tariff name, or empty text when the order has no tariff.
                val orderParams = mutableListOf<ItemOrderParam>()
                orderParams.add(ItemOrderParam("1", order.tariff?.name ?: ""))

                tariffCity?.let {
                    if (it.isQuantitative != null) {
                        if (it.isQuantitative == "1") {
                            // For example, quantity 3 with unit "h", title "Hourly" and unit price
                            // 500 with currency "₽" gives the row "Hourly, 500₽, 3 h".
                            val count = Round.getCostInteger(order.unitQuantity) + " " + it.unitName
                            val quantityDescription =
                                it.quantitativeTitle + ", " +
                                        it.priceUnit + currency + ", " +
                                        count
                            orderParams.add(
                                ItemOrderParam(
                                    "2", quantityDescription
                                )
                            )
                        }
                    }
                }

                // Option rows are numbered from "2", so the first named option gets id "2", the
                // next "3", and so on.
                var i = 0
                for (options in order.options) {
                    // An option without a name is skipped and gets no row.
                    val name = options.name ?: continue
                    val quantity =
                        if (options.quantity > 1) " x" + options.quantity else ""
                    i += 1

                    orderParams.add(ItemOrderParam("${i + 1}", name + quantity))
                }
                viewState.showTariffAndPayType(orderParams)
                try {
                    // A time that fails to parse is logged and the title is not shown.
                    val resultDate = Date(dateFormat.parse(order.orderTime).time)
                    viewState.showOrderTitle(
                        newFormat.format(resultDate),
                        order.orderNumber ?: ""
                    )
                } catch (e: ParseException) {
                    FirebaseCrashlytics.getInstance()
                        .log("Error thrown on showing order date: '${order.orderTime}'")
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            // A plain-text reply instead of an order is treated as an error code and sends the
            // view back.
            override fun onSuccess(data: String) {
                viewState.back(context.getString(ErrorUtils.description(data)))
            }
        })
    }

    /**
     * Chooses the status code and the kind of request for accepting the loaded order;
     * currentOrder, its id and its status must be set.
     */
    fun acceptOrder(uuid: String) {
        val orderId = currentOrder!!.orderId!!
        val statusId = currentOrder!!.status?.statusId!!
        // A driver with no active order always gets the status's accept code. A driver already on
        // an order gets it only for a pre-order whose status id is not "4"; otherwise the code is
        // "113".
        val createCode = if ((!workerOnOrder || currentOrder!!.isPreOrder == "1") && (!workerOnOrder || statusId != "4")) {
            currentOrder!!.status?.acceptStatusId!!
        } else {
            "113"
        }

        // This parses as (pre-order group and id not 7/111/112) or workerOnOrder. A status outside
        // the assigned group then becomes a reservation; every other status creates the order,
        // except that executing orders continue.
        actionType = if (StatusConstants.ORDER_STATUS_PREORDER_GROUP.contains(statusId)
            && (statusId != "7" && statusId != "111" && statusId != "112") || workerOnOrder
        ) {
            if (!StatusConstants.ORDER_STATUS_ASSIGNED_GROUP.contains(statusId)) {
                "reserve_order"
            } else {
                "create_order"
            }
        } else {
            if (currentOrder!!.status?.statusGroup == "executing") {
                "continue_order"
            } else {
                "create_order"
            }
        }

        // A busy driver who is not reserving gets a warning only when this order is not among the
        // active ones; otherwise nothing is sent.
        if (workerOnOrder && actionType != "reserve_order") {
            if (orderList.filter { it.orderId == orderId }.isEmpty()) {
                viewState.showSnackbar(R.string.error_worker_has_active_order)
            }
        } else {
            when {
                actionType == "continue_order" -> {
                    saveOrder()
                }
                actionType == "reserve_order" -> {
                    onReserveOrder(orderId, createCode, uuid, 0)
                }
                // With no server arrival time, the view is asked for one before the order can be
                // created.
                arrivalTimeFromServer.isNullOrEmpty() -> {
                    viewState.showTimeToClient(true)
                }
                else -> {
                    onCreateOrder(
                        orderId,
                        createCode,
                        uuid, arrivalTimeFromServer?.toInt()!!
                    )
                }
            }
        }
    }

    /**
     * Sends the status's reject code for the loaded order; a missing order, id or reject code
     * throws.
     */
    fun rejectOrder(uuid: String) {
        val orderId = currentOrder!!.orderId!!
        actionType = "cancel_order"
        val statusCode = currentOrder!!.status?.rejectStatusId!!
        onCancelOrder(orderId, statusCode, uuid)
    }

    /**
     * The phone is dialled directly under DIRECTLY_SHOW, or for orders whose phone was not shown
     * on the offer. Otherwise ATS profiles request a server callback, and all other profiles only
     * log.
     */
    fun callClient() {
        if (profile.communicationType == "DIRECTLY_SHOW" || (typeOrder != 2 && typeOrder != 7 && !StatusConstants.ORDER_STATUS_PREORDER_ASSIGNED_GROUP.contains(
                currentOrder?.status?.statusId
            ))
        ) {
            // No number means no call.
            if (currentOrder?.phone.isNullOrEmpty()) return
            viewState.onStartCalling(currentOrder?.phone!!)
        } else {
            if (profile.communicationType == "ATS_HIDE" || profile.communicationType == "ATS_SHOW") {
                orderRepository.callbackToClient(currentDriver,
                    currentOrder?.orderId!!,
                    object : RequestCallbackListener {
                        override fun onPreExecute(disposable: Disposable) {
                            viewState.showProgressDialog(true)
                        }

                        override fun onSuccess(result: Int) {
                            viewState.showSnackbar(R.string.activeorder_ats_successed)
                        }

                        override fun onError(throwable: Throwable) {
                            FirebaseCrashlytics.getInstance()
                                .log("Error thrown at callback to client: " + throwable.localizedMessage)
                            throwable.printStackTrace()
                            viewState.showError(ErrorUtils.description(throwable))
                        }

                        override fun onPostExecute() {
                            viewState.showProgressDialog(false)
                        }
                    })
            } else {
                Timber.e("Calls denied")
            }
        }
    }

    /**
     * Sends the cancel code with zero minutes to the client and empty extra text. On success the
     * offer closes; on failure an error is shown.
     */
    fun onCancelOrder(orderId: String, cancelCode: String, uuid: String) {
        orderRepository.setOrderStatus(currentDriver,
            orderId,
            cancelCode,
            uuid,
            0,
            "",
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onSuccess(result: Int, info: String) {
                    viewState.closeOffer()
                }

                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    viewState.showError(ErrorUtils.description(throwable))
                    FirebaseCrashlytics.getInstance()
                        .log("Error thrown at order cancellation: " + throwable.localizedMessage)
                }
            })
    }

    /**
     * Sends the create code. For code "55" with dynamic time calculation, the caller's minutes are
     * replaced by the minutes left until the order time.
     */
    fun onCreateOrder(orderId: String, createCode: String, uuid: String, timeToClient: Int) {
        this.timeToClient = timeToClient
        if (createCode == "55") {
            if (
                tariffCity?.order?.settings?.dynamicCalculationTimeToClient == 1
            ) {
                try {
                    // For example, an order time 30 minutes ahead gives 1,800,000 ms / 60000 = 30;
                    // if parsing fails, the passed value stays.
                    this.timeToClient = ((dateFormat.parse(tariffCity?.order?.orderTime).time - Date().time) / 60000).toInt()
                } catch (e: ParseException) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance()
                        .log("Error, can't calc timeToClient from time: ${tariffCity?.order?.orderTime}, ${e.localizedMessage}")
                }

            }
        }

        orderRepository.setOrderStatus(currentDriver,
            orderId,
            createCode,
            uuid,
            this.timeToClient,
            "",
            object : RequestCallbackListener {
                // The same three-way choice of progress indicator is repeated when hiding it in
                // onSuccess and onError, because onPostExecute does nothing.
                override fun onPreExecute(disposable: Disposable) {
                    if (currentOrder?.clientOfferedPrice != null) {
                        val str =
                            context.getString(R.string.please_wait_client_offering)
                        viewState.showCustomProgressDialog(true, str)
                    } else {
                        if (showSearchWorker == 0) {
                            viewState.showProgressDialog(true)
                        } else {
                            viewState.showCustomProgressDialog(true, "")
                        }
                    }
                }

                override fun onSuccess(result: Int, info: String) {
                    // Any info other than "OK" hides the progress and goes back with the described
                    // error. Result 2 still leads to saveOrder.
                    if (info != "OK") {
                        if (currentOrder?.clientOfferedPrice != null) {
                            viewState.showCustomProgressDialog(false, "")
                        } else {
                            if (showSearchWorker == 0) {
                                viewState.showProgressDialog(false)
                            } else {
                                viewState.showCustomProgressDialog(false, "")
                            }
                        }
                        val str = context.getString(ErrorUtils.description(info))
                        viewState.back(str)
                    }
                    // Result 2 means the order may start locally, so it is persisted and the view
                    // begins it.
                    if (result == 2) {
                        saveOrder()
                    }
                }

                override fun onPostExecute() {}
                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    FirebaseCrashlytics.getInstance()
                        .log("Error, can't set order status: ${tariffCity?.order?.orderTime}, ${throwable.localizedMessage}")
                    if (currentOrder?.clientOfferedPrice != null) {
                        viewState.showCustomProgressDialog(false, "")
                    } else {
                        if (showSearchWorker == 0) {
                            viewState.showProgressDialog(false)
                        } else {
                            viewState.showCustomProgressDialog(false, "")
                        }
                    }
                    // Code 89 carries a car identifier in info. The known car's description is
                    // shown, or a generic wrong-car message if it is not in the profile.
                    if (throwable is ResponseError) {
                        val validateCode = throwable.code
                        // the order requires another car
                        if (validateCode == 89) {
                            val crbCar = profileRepository.getCar(throwable.info)
                            if (crbCar != null) {
                                val str2 =
                                    context.getString(
                                        R.string.error_required_car,
                                        crbCar.workerCarDescr
                                    )
                                viewState.back(str2)
                            } else {
                                val str2 = context.getString(ErrorUtils.description("WRONG_CAR"))
                                viewState.back(str2)
                            }
                        } else {
                            val str2 = context.getString(ErrorUtils.description(throwable.info))
                            viewState.back(str2)
                        }
                    } else {
                        val str2 = context.getString(ErrorUtils.description(throwable))
                        viewState.back(str2)
                    }
                }
            })
    }


    /**
     * Sends the reservation code. Both success callbacks close the offer; a non-"OK" info first
     * sends the view back with the described error.
     */
    fun onReserveOrder(orderId: String, reserveCode: String, uuid: String, timeToClient: Int) {
        orderRepository.setOrderStatus(currentDriver,
            orderId,
            reserveCode,
            uuid,
            timeToClient,
            "",
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onSuccess(result: Int) {
                    viewState.closeOffer()
                }

                override fun onSuccess(result: Int, info: String) {
                    if (info != "OK") {
                        val res = context.getString(ErrorUtils.description(info))
                        viewState.back(res)
                    }
                    viewState.closeOffer()
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    if (throwable is ResponseError) {
                        val validateCode = throwable.code
                        // the order requires another car
                        if (validateCode == 89) {
                            val crbCar =
                                profileRepository.getCar(throwable.info)
                            if (crbCar != null) {
                                viewState.back(
                                    context.getString(
                                        R.string.error_required_car,
                                        crbCar.workerCarDescr
                                    )
                                )
                            } else {
                                viewState.back(context.getString(ErrorUtils.description("WRONG_CAR")))
                            }
                        } else {
                            viewState.back(context.getString(ErrorUtils.description(throwable.info)))
                        }
                    } else {
                        viewState.back(
                            context.getString(
                                ErrorUtils.description(
                                    throwable
                                )
                            )
                        )
                    }
                }
            })
    }

    /**
     * Turns the loaded order into a locally started one: it copies cost and tariff data, resolves
     * parking costs, and saves the order with all its children. tariffCity with its order and the
     * order's costData must be set, or the !! throws.
     */
    fun saveOrder() {
        val order = tariffCity!!.order!!
        // The order is saved before its fields are filled and saved again further down once
        // everything is set.
        order.save()
        order.currentDriver = currentDriver
        order.stage = 0
        val costData = order.costData!!
        order.startPoint = costData.startPointLocation
        order.additionalsCost = costData.additionalsCost
        order.summaryDistance = costData.summaryDistance
        order.summaryCost = costData.summaryCost
        order.summaryTime = costData.summaryTime
        order.enableParkingRatio = costData.enableParkingRatio
        order.calculationPoint = costData.tariffInfo?.calculationPoint ?: "start"
        order.dopCost = costData.additionalsCost.toDoubleOrNull() ?: 0.0
        order.fixCityCost = costData.cityCost?.toDouble() ?: 0.0
        order.fixOutCityCost = costData.outCityCost?.toDouble() ?: 0.0
        if (costData.isFixByDispatcher == 1) {
            order.operatorCost = costData.summaryCost
        }

        // The tariff that supplies planting price, minimum price and rounding is chosen by the
        // start point: "in" uses the city tariff, and any other value uses the track tariff.
        if (costData.startPointLocation == "in") {
            // parkingStart is assigned only further down in this method, so here it holds the
            // value from an earlier call, if any.
            if (parkingStart != null) {
                order.districtCostStart = BusinessUtils.getParkingCost(parkingStart!!, tariffCity!!.plantingPrice, 0).toString()
            }
            order.plantingCost = tariffCity!!.plantingPrice
            order.minPrice = tariffCity!!.minPrice
            order.rounding = tariffCity!!.rounding
            order.roundingType = tariffCity!!.roundingType!!
        } else {
            tariffTrack?.let { tariff ->
                if (parkingStart != null) {
                    order.districtCostStart = BusinessUtils.getParkingCost(parkingStart!!, tariff.plantingPrice, 0).toString()
                }
                order.plantingCost = tariff.plantingPrice
                order.minPrice = tariff.minPrice
                order.rounding = tariff.rounding
                order.roundingType = tariff.roundingType!!
            }
        }

        order.jsonCityTariff = tariffCityStr
        order.jsonTrackTariff = tariffTrackStr
        order.jsonAirportTariff = tariffAirportStr
        order.jsonStationTariff = tariffStationStr
        // Wait times are scaled by 60000 to milliseconds and stored negative; for example,
        // waitTime 5 gives -300000.
        order.timeWaitCityClient = tariffCity!!.waitTime * -60000L
        order.timeWaitTrackClient = tariffTrack!!.waitTime * -60000L

        tariffAirport?.let {
            order.timeWaitAirportClient = it.waitTime * -60000L
        }

        tariffStation?.let {
            order.timeWaitStationClient = it.waitTime * -60000L
        }
        order.handBrake = order.tariff?.autoDowntime ?: "0"
        order.timeBeginWait = Date().time
        order.timeBeginOrder = Date().time
        // Driving wait is scaled by 1000 instead; for example, 60 gives -60000.
        order.timeWaitCityInOrder = -(tariffCity!!.waitDrivingTime * 1000L)
        order.timeWaitTrackInOrder = -(tariffTrack!!.waitDrivingTime * 1000L)
        order.selectedTimeToClient = this.timeToClient

        // The cart is saved first so its id can be given to each item. Each additive then takes
        // the id returned by its item's save.
        cart?.let {
            it.save()
            for (item in it.items) {
                item.cartId = it.id.toString()
                item.orderId = order.orderId
                val saveItemId = item.save()
                for (additive in item.additives) {
                    additive.itemId = saveItemId.toString()
                    additive.orderId = order.orderId
                    additive.save()
                }
            }
        }

        // A pre-order is stored as a reservation with typeOrder 4; every other order is marked
        // "new".
        if (order.isPreOrder == "1") {
            order.pasName = "reserve"
            order.typeOrder = 4
        } else {
            order.pasName = "new"
        }

        // The start parking is looked up from the first address; coordinates that do not parse
        // become 0.0.
        if (order.enableParkingRatio == 1 && !AppParams.USE_INTERVALS) {
            parkingStart = BusinessUtils.getParkingByLocation(
                (order.address[0].lat?.toDoubleOrNull() ?: 0.0),
                order.address[0].lon?.toDoubleOrNull() ?: 0.0
            )
            parkingStart?.let { parking ->
                order.useCustomDistrict = order.tariff?.enabledOperator == "1"
                // With operator districts enabled, each coefficient is converted and saved. The
                // one matching the parking's unique id replaces parkingStart with overridden
                // settings.
                if (order.useCustomDistrict) {
                    order.tariff?.coefficientList?.let { tariffCoefficientRemote ->
                        val coefficients = tariffCoefficientMapper.responseToCachedList(tariffCoefficientRemote)
                        for (tariffCoefficient in coefficients) {
                            if (tariffCoefficient.parkingId == parking.uniqueId!!) {
                                parkingStart = workShiftRepository.overrideParkingSettingsByCustomTariffCoefficient(
                                    parking,
                                    tariffCoefficient
                                )
                            }
                            tariffCoefficient.save()
                        }
                    }
                }
            }
        }

        // A fixed price with a promo discount goes back to the undiscounted total. It is taken as
        // is when parking ratios apply, gets the parking cost added when they do not, or falls
        // back to summaryCost when there is no parking.
        if (costData.isFix == 1 && order.promoCodeDiscount > 0) {
            parkingStart?.let {
                if (
                    order.enableParkingRatio == 1 && !AppParams.USE_INTERVALS
                ) {
                    order.summaryCost = order.costData?.summaryCostNoDiscount ?: "0.0"
                } else {
                    val summaryCostNoDiscount = order.costData?.summaryCostNoDiscount?.toDoubleOrNull() ?: 0.0
                    order.districtCostStart = BusinessUtils.getParkingCost(it, summaryCostNoDiscount, 0).toString()
                    order.summaryCost = BusinessUtils.addParkingCost(it, summaryCostNoDiscount, 0).toString()
                }
            } ?: run {
                val summaryCostNoDiscount = order.costData?.summaryCostNoDiscount
                order.summaryCost = if (!summaryCostNoDiscount.isNullOrEmpty()) summaryCostNoDiscount else order.costData?.summaryCost ?: "0.0"
            }
        } else if (costData.isFix == 0 && order.enableParkingRatio == 1 && !AppParams.USE_INTERVALS) {
            parkingStart?.let {
                val summaryCost = order.costData?.summaryCost?.toDoubleOrNull() ?: 0.0
                order.districtCostStart = BusinessUtils.getParkingCost(it, summaryCost, 0).toString()
            }
        }
        order.jsonCityTariff = tariffCityStr
        order.jsonTrackTariff = tariffTrackStr
        order.jsonAirportTariff = tariffAirportStr
        order.jsonStationTariff = tariffStationStr
        // A passenger phone replaces the order phone in the stored order.
        if (!order.clientPassengerPhone.isNullOrEmpty()) {
            order.phone = order.clientPassengerPhone
        }
        // Each child gets its back-reference to the order before its own save.
        order.bonusData?.let {
            it.order = order
            it.save()
        }
        order.save()
        for (fines in order.fineList) {
            fines.order = order
            fines.save()
        }
        for (point in pointList) {
            point.order = order
            point.save()
        }
        for (options in optionsList) {
            options.order = order
            options.save()
        }
        order.tariff?.let {
            it.order = order
            it.save()
        }
        costData.order = order
        costData.save()
        order.client?.let {appClient ->
            appClient.order = order
            appClient.save()
        }
        tariffCity?.save()
        tariffTrack?.save()
        tariffAirport?.let {
            it.save()
        }
        tariffStation?.let {
            it.save()
        }
        // Saving runs synchronously, so the view is told to begin only after everything is stored.
        viewState.beginOrder()
    }

    /**
     * Hands cleanup to the repository when the view goes away.
     */
    fun onDestroyView() {
        orderRepository.clear()
    }
}
