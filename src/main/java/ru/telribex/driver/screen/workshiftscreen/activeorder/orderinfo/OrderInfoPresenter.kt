/*
 * Loads the current driver, their profile and their last order from repositories, then pushes the
 * order's details to an OrderInfoView through Moxy's viewState: title, tariff rows, addresses,
 * comment, client, payment, phone, cost and cart. init must run before any other public method,
 * because order, profile and currentDriver are lateinit and every other method reads them.
 * updateOrderFromDB reloads the order and reruns the same rendering in initCurrentOrder. Address
 * edits, cost edits and client callbacks go through OrderRepository with RequestCallbackListener
 * objects that toggle a progress dialog and report errors in a snackbar. Point confirmation codes
 * are checked and stored locally.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo

import android.content.Context
import android.text.TextUtils

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.delivery.Cart
import ru.telribex.driver.data.entity.order.tariff.ItemOrderParam
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.response.RequestResultValue
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.list.OrderAddressViewMode
import ru.telribex.driver.utils.ErrorUtils
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.business_utils.Taximeter

import timber.log.Timber

class OrderInfoPresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val orderRepository: OrderRepository,
    private val profileRepository: ProfileRepository,
    var taximeter: Taximeter,
) : MvpPresenter<OrderInfoView>() {

    lateinit var order: Order
    lateinit var profile: Profile
    var addressList: MutableList<Point> = ArrayList()
    var addressListViewMode: OrderAddressViewMode.ModeAllWithoutFirstEditable =
        OrderAddressViewMode.ModeAllWithoutFirstEditable
    private var cart: Cart? = null

    /**
     * Output pattern for the title: the day.month hour:minute form, without the year.
     */
    private val newFormat = SimpleDateFormat("dd.MM HH:mm", Locale.getDefault())
    /**
     * Input pattern for order.orderTime; init parses with this and re-renders with newFormat.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    lateinit var currentDriver: CurrentDriver

    fun init() {
        // Each !! throws NullPointerException if there is no current driver, profile or last
        // order, so the screen cannot open without all three.
        val driver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(driver)!!
        order = orderRepository.getLastOrder(driver)!!
        // init driver
        currentDriver = driver
        initCurrentOrder()

        // An orderTime that does not match dateFormat's pattern makes parse throw and aborts init
        // after the order has already been rendered.
        viewState.showOrderTitle(
            newFormat.format(dateFormat.parse(order.orderTime).time),
            order.orderNumber ?: ""
        )
    }

    /**
     * Rebuilds every view section from the current order field and resets addressList from
     * order.address, discarding any unsaved local edits.
     */
    private fun initCurrentOrder() {
        // casing
        val casing = BusinessUtils.currency(context, currentDriver.currency ?: "RUB")

        // addressess
        addressList = order.address.toMutableList()

        // current active order view
        if (!(order.tariff?.type ?: "taxi").equals("shop", ignoreCase = true)) {
            // Reached only when the tariff type is not "shop" (case-insensitive); a missing tariff
            // or type counts as "taxi", so the buttons still show.
            viewState.showEditButtons(
                allowEditCost = profile.allowEditCostOrder == "1",
                allowEditAddresses = profile.allowEditOrder
            )
        }

        // Row "1" holds the tariff name, row "2" is the quantity line for quantitative tariffs,
        // and option rows take ids counting up from 2.
        val orderParams = ArrayList<ItemOrderParam>()
        orderParams.add(ItemOrderParam("1", order.tariff?.name ?: ""))
        val tariff = orderRepository.getClientTariff(
            "CITY",
            order
        )
        if (tariff?.isQuantitative == "1") {
            val unit = " " + tariff.unitName
            // Built as title, unit price with currency, then the rounded unitQuantity and unit
            // name, e.g. "Hours, 500₽, 3 h".
            val quantity =
                tariff.quantitativeTitle + ", " + tariff.priceUnit + casing + ", " + Round.getCostInteger(
                    order.unitQuantity
                ) + unit
            orderParams.add(ItemOrderParam("2", quantity))
        }
        var codOption = 2
        for (i in order.options.indices) {
            val option = order.options[i]
            // An option with a null name is skipped and gets no row.
            val optionName = option.name ?: continue

            // A quantity above 1 adds a suffix, so an option named "Child seat" with quantity 2
            // becomes "Child seat x2"; a quantity of 1 or less adds nothing.
            val optionInfo = (if (option.quantity > 1) " x" + option.quantity else "")
            orderParams.add(ItemOrderParam((codOption++).toString(), optionName + optionInfo))
        }
        viewState.showTariffAndPayType(
            orderParams
        )
        viewState.showAddresses(addressList)
        viewState.showComment(order.comment)

        order.client?.let {
            viewState.showClientData(
                BusinessConstants.constructName(order.client),
                if (it.averageRating > 0.0f) it.averageRating else 5.0F
            )
        }
        viewState.showPaymentType(BusinessUtils.paymentDescription(context, order.payment))
        // info

        if (BusinessConstants.COMMUNICATION_TYPE_CALLS_ALLOWED.contains(profile.communicationType)) {
            // The phone is shown only when the profile's communication type allows calls and
            // order.phone is not empty, "null" or "0".
            if (validatePhone(order.phone ?: "")) {
                val isVisiblePhone =
                    BusinessConstants.COMMUNICATION_TYPE_SHOW.contains(profile.communicationType)
                // The passenger phone replaces order.phone when it is present, but it is checked
                // only for being empty or "null".
                if (TextUtils.isEmpty(order.clientPassengerPhone) || order.clientPassengerPhone == "null") {
                    viewState.showPhone(order.phone, isVisiblePhone)
                } else {
                    viewState.showPhone(order.clientPassengerPhone, isVisiblePhone)
                }
            }
        }

        // All cost and cart output is skipped when the order has no costData.
        order.costData?.let {
            if (profile.showEstimation) {
                // The cart field is only set further down, after this summary is shown, so the
                // first pass always uses summaryCost; later passes from updateOrderFromDB use cart
                // cost plus delivery, e.g. 300 + 50 = 350.
                val totalCost = cart?.let { (it.cost ?: 0.0) + (cart?.deliveryCost ?: 0.0) }
                    ?: it.summaryCost.toDouble()
                viewState.showSummaryCost(
                    it.isFix == 1,
                    Round.getCostInteger(totalCost),
                    casing,
                    it.summaryTime ?: "0",
                    it.summaryDistance ?: "0"
                )
            }
            val deliveryItems = orderRepository.getDeliveryItems(order)
            if (deliveryItems.isNotEmpty()) {
                val bonusData = orderRepository.getBonusDataByOrder(order)
                val cart = orderRepository.getOrderCart(order)
                cart.items = deliveryItems
                viewState.showCart(
                    cart,
                    it.summaryCost.toDouble(),
                    bonusData?.bonusValue?.toDoubleOrNull()
                )
                this.cart = cart
            }
        }
    }

    /**
     * Rejects empty text and the literal strings "null" and "0".
     */
    private fun validatePhone(phone: String): Boolean {
        return !TextUtils.isEmpty(phone) && phone != "null" && phone != "0"
    }

    fun callClient() {
        // ATS types ask the server to call back the client, DIRECTLY_SHOW dials order.phone on the
        // device when it is non-empty, and any other type only logs an error.
        when (profile.communicationType) {
            "ATS_SHOW",
            "ATS_HIDE" -> orderRepository.callbackToClient(
                currentDriver, order.orderId!!,
                object : RequestCallbackListener {
                    override fun onPreExecute(disposable: Disposable) {
                        viewState.showProgressDialog(true)
                    }

                    override fun onPostExecute() {
                        viewState.showProgressDialog(false)
                    }

                    override fun onError(throwable: Throwable) {
                        viewState.showSnackbar(ErrorUtils.description(throwable))
                    }

                    override fun onSuccess(result: Int) {
                        viewState.showSnackbar(R.string.activeorder_ats_successed)
                    }
                })
            "DIRECTLY_SHOW" -> order.phone?.let {
                if (it.isNotEmpty()) viewState.onStartCalling(
                    it
                )
            }
            else -> Timber.e("Calls denied")
        }
    }

    fun isAllAddressesVisible(): Boolean {
        // Stage 0 requires both price-hiding flags to be off, while stage 1 checks only
        // notShowPriceBeforeExecuting. Other stages need stage >= 2 and showWorkerAddress, so a
        // negative stage returns false.
        return when (order.stage) {
            0 -> {
                profile.hidePriceBeforeArrived != "1" && profile.notShowPriceBeforeExecuting != "1"
            }
            1 -> {
                profile.notShowPriceBeforeExecuting != "1"
            }
            else -> {
                order.stage >= 2 && profile.showWorkerAddress
            }
        }
    }

    fun updateOrder(addressList: List<Point>) {
        // The first point is left out and only the later points are sent; an empty list makes
        // subList throw.
        val currentDestinations = addressList.subList(1, addressList.size)
        orderRepository.updateOrder(
            currentDriver, order.orderId!!, currentDestinations,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onError(throwable: Throwable) {
                    viewState.showSnackbar(ErrorUtils.description(throwable))
                }

                override fun onSuccess(resultValue: RequestResultValue) {
                    // Only after the server succeeds are the full list, first point included,
                    // copied into addressList and stored on the order, then persisted.
                    this@OrderInfoPresenter.addressList = addressList.toMutableList()
                    order.address = addressList
                    order.save()
                    viewState.onOrderUpdated()
                }
            })
    }

    /**
     * Sends the cost string as given, with the same progress and error handling as updateOrder;
     * nothing here changes the local order.
     */
    fun updateOrderCost(cost: String) {
        orderRepository.updateOrderCost(
            currentDriver, order.orderId!!, cost,
            object : RequestCallbackListener {

                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onError(throwable: Throwable) {
                    viewState.showSnackbar(ErrorUtils.description(throwable))
                }
            })
    }

    fun updateOrderFromDB() {
        // Requires init to have run, since it reads currentDriver, and then re-renders everything
        // through initCurrentOrder.
        order = orderRepository.getLastOrder(currentDriver)!!
        initCurrentOrder()
    }

    fun confirmOrderPoint(position: Int, code: String) {
        // position indexes the repository's address list for this order; an entry that is not a
        // Point makes the cast throw.
        val point = orderRepository.getAddresses(order)[position] as Point
        if (point.confirmationCode == code) {
            point.confirmationInput = code
        }
        // The point is saved even on a wrong code, with confirmationInput left unchanged, and the
        // view is told whether the code matched.
        point.save()
        viewState.onPointCodeInputClose(point.confirmationCode == code)
    }

    fun getTransportContractUri() {
        // Hands the order id to the view, which opens the contract itself.
        viewState.openTransportContract(order.orderId!!)
    }

}
