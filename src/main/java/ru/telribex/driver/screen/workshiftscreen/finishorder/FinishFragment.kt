/*
 * Shows the driver's order-completion screen. It turns a ShowOrderDataEvent into a list of cost
 * rows with a total split into whole and fractional parts, and it lets the driver say how the
 * client paid. A payment choice goes through showFinishDialog, which checks connectivity and
 * confirmation codes before confirmPayment sets a fresh uuid and has FinishPresenter send the
 * status. Server replies arrive as EventBus events, and the PushResponseEvent handler acts only on
 * the reply whose uuid matches. It then cancels the pending timers and closes the order, shows a
 * failed-amount dialog or starts a cash timer. The fragment stays registered on EventBus from
 * initViews or onStart until onDestroyView, and WorkShiftActivity handles all navigation.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import android.app.AlertDialog
import android.content.Intent
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.sufficientlysecure.htmltextview.HtmlTextView
import ru.telribex.driver.App
import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.StatusConstants
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.tariff.ClientTariff
import ru.telribex.driver.data.entity.report.ReportItem
import ru.telribex.driver.data.events.NetworkOrderStatusEvent
import ru.telribex.driver.data.events.PushOrderEvent
import ru.telribex.driver.data.events.PushResponseEvent
import ru.telribex.driver.data.events.ShowSnackbarEvent
import ru.telribex.driver.data.events.calculation_events.ShowContentEvent
import ru.telribex.driver.data.events.calculation_events.ShowOrderDataEvent
import ru.telribex.driver.data.events.calculation_events.ShowPaymentTypeEvent
import ru.telribex.driver.data.network.NetworkState
import ru.telribex.driver.data.workers.RouteSenderWorker
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.base.views.CustomToast
import ru.telribex.driver.screen.dialogs.AmountFailedDialog
import ru.telribex.driver.screen.dialogs.DialogClientFeedback
import ru.telribex.driver.screen.dialogs.QuantitativePickerDialog
import ru.telribex.driver.screen.dialogs.SbpPaymentDialog
import ru.telribex.driver.screen.dialogs.TwoButtonsDialog
import ru.telribex.driver.screen.orderofferscreen.OrderOfferActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.CountDownTimerWithOrder
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.business_utils.TotalCalculation
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.isNotShowing
import ru.telribex.driver.utils.ext.show
import timber.log.Timber

/**
 * Hilt injects presenterProvider before the fragment is used. The class extends the generated
 * Hilt_FinishFragment and implements FinishView, so the presenter drives navigation, dialogs and
 * timers through the override methods below.
 */
@AndroidEntryPoint
class FinishFragment : Hilt_FinishFragment(), FinishView {

    /**
     * There are two groups of codes. The first eight are order types compared against
     * event.orderType in the report builder, where listOf(6, 5, 2, 1, 3) means
     * FIXED_BY_INTERVAL_WITH_MIN_PRICE, FIXED_BY_INTERVAL, NO_FIX_WITH_INTERVAL, NO_FIX and
     * NO_FIX_WITH_MIN_PRICE. The KEY_ values are button states stored in
     * presenter.lastButtonState; this class writes only KEY_CASHLESS and checks only KEY_MIXED.
     */
    companion object {
        const val FIXED_BY_INTERVAL = 5
        const val FIXED_BY_INTERVAL_WITH_MIN_PRICE = 6
        const val FIXED_BY_TARIFF = 4
        const val NO_FIX = 1
        const val NO_FIX_WITH_INTERVAL = 2
        const val NO_FIX_WITH_MIN_PRICE = 3
        const val FIXED_BY_DISPATCHER = 7
        const val FIXED_BY_QUANTITY = 8

        const val KEY_PAID = 14
        const val KEY_UNPAID = 13
        const val KEY_CASHLESS = 12
        const val KEY_MIXED = 15
        const val KEY_BACK = 11
        const val KEY_DEFAULT = 10
    }

    override fun layoutResId(): Int = R.layout.fragment_order_finish

    /**
     * Correlation id of the latest payment request. confirmPayment replaces it on every attempt,
     * and the PushResponseEvent handler drops every reply whose uuid differs, so an answer to an
     * older attempt cannot act there.
     */
    var uuid = ""
    /**
     * Timer for the current payment attempt. confirmPayment sets it when a timeout is given, and
     * configCashTimer and the cash branch of the reply handler also set it. It is cancelled on a
     * matching reply, by stopCashlessTimer and by showNetworkError.
     */
    var countDownTimerForward: CountDownTimerWithOrder? = null

    /**
     * Marks the pending request as a forward payment step. The reply handler takes its close,
     * failed-amount or cash path only while this is true; otherwise an OK reply only calls
     * backToOrderSuccess when orderStage is 2.
     */
    var isForwardAction = true

    /**
     * Four-second timer built in initViews. When it expires it asks the presenter to set the
     * executing status with the uuid it was created with. The reply handler and showNetworkError
     * cancel it.
     */
    var countDownTimerBack: CountDownTimerWithOrder? = null

    /**
     * Rows of the cost breakdown, cleared and refilled on every ShowOrderDataEvent and drawn in
     * insertion order. The order of the reportList.add calls below is therefore the order on
     * screen.
     */
    private val reportList = mutableListOf<ReportItem>()

    @Inject
    lateinit var presenterProvider: Provider<FinishPresenter>
    /**
     * Moxy gets the presenter from the injected provider and ties that instance to this view, so
     * it is not built by a direct constructor call.
     */
    val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Registration is guarded because onStart registers as well, and EventBus throws when the same
     * subscriber is registered twice.
     */
    override fun initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        requireView().findViewById<TextView>(R.id.payment_cashless)
            .setOnClickListener(CashlessConfirmListener(400L, this))
        requireView().findViewById<TextView>(R.id.payment_sbp)
            .setOnClickListener(RequestPaymentLinkListener(400L, this))
        requireView().findViewById<TextView>(R.id.payment_terminal)
            .setOnClickListener(CashlessConfirm37Listener(400L, this))
        requireView().findViewById<TextView>(R.id.payment_cash)
            .setOnClickListener(PaidConfirmListener(400L, this))
        requireView().findViewById<TextView>(R.id.tv_about_order)
            .setOnClickListener(GetOrderInfoListener(400L, this))
        requireView().findViewById<TextView>(R.id.tv_not_paid)
            .setOnClickListener(NotPaidConfirmListener(400L, this))
        // The not-paid option is shown only when the profile flag equals the string "1"; any other
        // value hides it.
        requireView().findViewById<TextView>(R.id.tv_not_paid).visibility =
            if (presenter.profile.showDidNotPayButton == "1") View.VISIBLE else View.GONE
        // The back arrow gets ExecutingStatusListener with the same 400L argument and this
        // fragment as the payment options, so its request goes through that listener class rather
        // than through showFinishDialog.
        requireView().findViewById<ImageView>(R.id.iv_back_to_order)
            .setOnClickListener(ExecutingStatusListener(400L, this))
        // The timer captures uuid as it is now, before any payment attempt has set it. onFinish
        // reads the uuid back from the timer, not from the fragment field, so later changes to
        // uuid do not change what it sends.
        countDownTimerBack = object : CountDownTimerWithOrder(uuid, 4000L, 1000L) {
            override fun onFinish() {
                presenter.setExecutingStatusRequest(countDownTimerBack?.uuid)
            }
        }
        // presenter.init runs after every listener and the back timer exist, so anything the
        // presenter calls back during init finds them in place.
        presenter.init()
    }

    /**
     * Entry point for a payment choice; offline, it only shows a network snackbar. When
     * checkAdditionalData passes, it confirms straight away, or first asks through a
     * non-cancelable two-button dialog if the stored preference pref_status_confirm_required is
     * "1". When the check fails, it opens the per-point code dialog and posts a snackbar about the
     * needed code 200 ms later instead of at once.
     */
    fun showFinishDialog(
        title: String,
        status: String,
        cashless: Boolean = false,
        timeout: Long = 0L
    ) {
        // Connectivity is checked once, before any dialog opens; confirming later in a dialog does
        // not check it again here.
        if (NetworkState.isConnectedToInternet(requireActivity())) {
            val hasAdditionalData: Boolean = presenter.checkAdditionalData()
            if (hasAdditionalData) {
                if (appPreferences.getText("pref_status_confirm_required") == "1") {
                    // The callback ignores the action flag it receives, so any confirm from this
                    // dialog goes on to confirmPayment with the captured status, cashless flag and
                    // timeout.
                    val d = TwoButtonsDialog(object : TwoButtonsDialog.DialogListener {
                        override fun onConfirm(action: Boolean) {
                            confirmPayment(
                                status,
                                cashless,
                                timeout
                            )
                        }
                    }, true)
                    // Non-cancelable, so only the dialog's own buttons close it; a tap outside or
                    // back press does not.
                    d.isCancelable = false
                    d.title = title
                    d.show(requireActivity().supportFragmentManager, "dContinueDialog")
                } else {
                    confirmPayment(status, cashless, timeout)
                }
            } else {
                // presenter.addresses supplies the points, and showConfirmationDialog builds one
                // code row for each.
                showConfirmationDialog(presenter.addresses, status, cashless, timeout)
                handler.postDelayed({
                    showSnackbar(getString(R.string.error_needs_confirmation_code))
                }, 200L)
            }
        } else {
            showSnackbar(getString(R.string.error_network))
        }
    }

    /**
     * Starts one payment attempt. It resets orderStage to 3, makes a fresh uuid, sends the payment
     * type first for status "37", calls presenter.payment with the status and uuid, and arms the
     * forward timer when a timeout is given. Any exception is recorded in Crashlytics and
     * swallowed, and the driver sees no message.
     */
    private fun confirmPayment(status: String, cashless: Boolean, timeout: Long = 0L) {
        try {
            // Stage 3 keeps the reply handler out of the backToOrderSuccess branch, which needs
            // stage 2.
            orderStage = 3
            // A new uuid is set before the request goes out, so the PushResponseEvent handler can
            // recognise the reply to this attempt and drop replies to earlier ones.
            uuid = Tools.generateUUID()
            // For status "37" the payment type is set before the status request: cashless true
            // gives CARD_TERMINAL, false gives CASH.
            if (status == "37") {
                val type = if(cashless) "CARD_TERMINAL" else "CASH"
                presenter.setOrderPaymentType(type)
            }
            presenter.payment(status, uuid)
            isForwardAction = true
            // With the default timeout of 0 no timer starts. With, say, 15000 the timer ticks
            // every second and on expiry requests the executing status with this attempt's uuid,
            // unless a matching reply cancels it first.
            if (timeout > 0L) {
                countDownTimerForward = object : CountDownTimerWithOrder(uuid, timeout, 1000L) {
                    override fun onFinish() {
                        presenter.setExecutingStatusRequest(countDownTimerForward?.uuid)
                    }
                }.also { it.start() }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Builds a dialog with one code-entry row per address point. Each keystroke stores the code in
     * the presenter and shows the eye icon only while checkConfirmationPoint accepts the point.
     * The confirm button runs checkAdditionalData again and calls confirmPayment only if it now
     * passes; otherwise the dialog just closes and nothing is sent.
     */
    private fun showConfirmationDialog(
        addresses: List<Point>, orderStatus: String, cashless: Boolean,
        timeout: Long = 0L
    ) {
        val dialogBuilder = AlertDialog.Builder(activity, R.style.DialogStyle)
        dialogBuilder.setTitle(getString(R.string.hint_code))

        val linearLayout = LinearLayout(activity).apply {
            layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
        }
        dialogBuilder.setView(linearLayout)
        for (point in addresses) {
            // Inflated with no parent, so the item root's own layout params are not applied; the
            // row gets the container's defaults when added below.
            val relativeLayout = layoutInflater.inflate(
                R.layout.item_confirmation_point, null, false
            )
            relativeLayout.findViewById<TextView>(R.id.tv_street).text = point.street
            val editText = relativeLayout.findViewById<EditText>(R.id.et_code)
            val ivEye = relativeLayout.findViewById<ImageView>(R.id.iv_visibility_password)
            // The lambda captures this row's point and editText, so each field updates only its
            // own point in the presenter.
            editText.doAfterTextChanged {
                presenter.setConfirmationCode(point, editText.text.toString())
                if (presenter.checkConfirmationPoint(point)) ivEye.show() else ivEye.hide()
            }
            // Rows for points already accepted when the dialog opens are hidden, not left out, so
            // the container still holds one row per address.
            if (presenter.checkConfirmationPoint(point))
                relativeLayout.hide()
            linearLayout.addView(relativeLayout)
        }
        dialogBuilder.setPositiveButton(getString(R.string.btn_confirm)) { dialog, which ->
            val hasAdditionalData = presenter.checkAdditionalData()
            if (hasAdditionalData){
                // postDelayed runs confirmPayment 300 ms later, after the dismiss on the next line
                // has already closed the dialog.
                handler.postDelayed({ confirmPayment(orderStatus, cashless, timeout) }, 300L)
            }
            dialog.dismiss()
        }
        dialogBuilder.show()
    }

    /**
     * Casts the host to WorkShiftActivity, as the other navigation methods here do. Any other host
     * throws ClassCastException.
     */
    override fun showOrderInfo(stage: Int, orderId: String?) {
        (activity as WorkShiftActivity).showOrderInfoFragment(stage, orderId)
    }

    /**
     * Optionally asks for a client rating, then switches the main fragment to 4. The feedback
     * dialog is attached to the activity's fragment manager, not to this fragment's.
     */
    override fun closeFinishFragment(orderId: String?, showRatingRequest: Boolean) {
        if (showRatingRequest) {
            showFeedbackDialog(orderId)
        }
        (activity as WorkShiftActivity).changeMainFragment(4)
    }

    /**
     * orderId must be non-null by the time feedback is sent, because the callback unwraps it with
     * !!. Sending also posts a ShowSnackbarEvent, so whichever subscriber handles snackbars shows
     * the confirmation.
     */
    override fun showFeedbackDialog(orderId: String?) {
        val feedbackDialog = DialogClientFeedback(object : DialogClientFeedback.ClientFeedbackDialogListener {
            override fun onFeedbackSend(rating: Int, reviewOrder: String) {
                presenter.setFeedbackReview(orderId!!, rating, reviewOrder)
                EventBus.getDefault().post(ShowSnackbarEvent(R.string.notify_feedback_was_added))
            }
        })
        feedbackDialog.isCancelable = false
        feedbackDialog.show(requireActivity().supportFragmentManager, "dFeedbackDialog")
    }

    /**
     * Same rating step as closeFinishFragment, but it navigates to main fragment 6.
     */
    override fun showOwnOrderList(orderId: String?, showRatingRequest: Boolean) {
        if (showRatingRequest)
            showFeedbackDialog(orderId)
        (activity as WorkShiftActivity).changeMainFragment(6)
    }

    /**
     * Opens OrderOfferActivity for the order only when online. The extras pass source "finish",
     * code "17" and typeOrder 6 as given; offline, only the network snackbar appears.
     */
    override fun showAssignedOrder(orderId: String?) {
        if (NetworkState.isConnectedToInternet(requireActivity())) {
            startActivity(
                Intent(activity, OrderOfferActivity::class.java)
                    .putExtra("order_id", orderId)
                    .putExtra("source", "finish")
                    .putExtra("code", "17")
                    .putExtra("typeOrder", 6)
            )
        } else showSnackbar(getString(R.string.error_network))
    }

    /**
     * Stores the payment type in the presenter and decides which payment buttons appear. For
     * "CARD_TERMINAL", cash and terminal are shown; for "CASH" or "SBP", cash is shown; any other
     * type shows cash only while balanceIsBad. The cashless button depends only on membership in
     * CASHLESS_PAYMENT_TYPE.
     */
    @Subscribe()
    fun onEvent(event: ShowPaymentTypeEvent) {
        val payment = event.paymentType
        presenter.paymentType = payment
        val visibility = payment == "CASH"
                || payment == "SBP"
                || payment == "CARD_TERMINAL"
                || presenter.balanceIsBad
        // The SBP button is hidden for every payment type in this handler, whatever listener
        // initViews gave it.
        requireView().findViewById<TextView>(R.id.payment_sbp).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.payment_cash).visibility = if (visibility)
            View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.payment_terminal).visibility =
            if (payment == "CARD_TERMINAL") View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.payment_cashless).visibility =
            if (BusinessConstants.CASHLESS_PAYMENT_TYPE.contains(payment))
                View.VISIBLE else View.GONE
    }

    /**
     * Queues one RouteSenderWorker run with the order id as input data. WorkManager runs it apart
     * from this fragment, so it still runs after the screen closes.
     */
    override fun startSendRouteService(orderId: String?) {
        val input = Data.Builder().putString("order_id", orderId).build()
        val routeSenderWorkRequest = OneTimeWorkRequest.Builder(RouteSenderWorker::class.java)
            .setInputData(input)
            .build()
        WorkManager.getInstance(requireActivity())
            .enqueue(routeSenderWorkRequest)
    }

    /**
     * Sets the global App.isTaximeterActive flag before switching to main fragment 2, so the flag
     * is already true when that screen is created.
     */
    override fun showTaximeter() {
        App.isTaximeterActive = true
        (activity as WorkShiftActivity).changeMainFragment(2)
    }

    /**
     * Uses childFragmentManager, so this dialog belongs to the fragment, unlike the feedback and
     * amount dialogs on the activity's manager.
     */
    override fun showSbpDialog(url: String) {
        val sbpDialog = SbpPaymentDialog(url)
        sbpDialog.show(childFragmentManager, "dSbpPaymentDialog")
    }

    /**
     * Registers again after the view is recreated, since onDestroyView unregisters. The
     * isRegistered guard avoids the duplicate-register exception when initViews has already
     * registered.
     */
    override fun onStart() {
        super.onStart()
        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(this)) eventBus.register(this)
    }

    /**
     * Unregisters together with the view, because the handlers call requireView(), which throws
     * once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(this)) eventBus.unregister(this)
    }

    /**
     * Handles the server's answer to a payment request. Replies with another uuid are ignored, and
     * a matching one hides progress and stops both timers. On a forward step with OK or a
     * not-found status, result 1 without failedAmount closes the order, result 1 with failedAmount
     * shows the amount dialog, and otherwise a 15 s timer starts and the order is edited to CASH,
     * unless the last state is KEY_MIXED. A non-forward OK matters only at stage 2. INTERNAL_ERROR
     * shows a snackbar, BAD_BALANCE is only logged, and anything else is reported and closes the
     * order.
     */
    @Subscribe
    fun onEvent(event: PushResponseEvent) {
        try {
            // Example: attempt A is sent, then attempt B sets uuid to B. A late reply for A
            // returns here and touches none of B's timers.
            if (event.uuid != uuid) return
            showProgressDialog(false)
            // Both timers are cancelled before any branch, so no executing-status request from
            // this attempt fires whatever path follows.
            if (countDownTimerBack != null) countDownTimerBack!!.cancel()
            if (countDownTimerForward != null) countDownTimerForward!!.cancel()
            val success = event.info == "OK"
            val balanceIsBad = event.info == "BAD_BALANCE"
            val internalError = event.info == "INTERNAL_ERROR"
            val notFoundOnServer = StatusConstants.ORDER_STATUS_NOT_FOUND_ON_SERVER.contains(event.info)
            if ((success || notFoundOnServer) && isForwardAction) {
                // Precedence groups this as (result == 1 && failedAmount == null) ||
                // notFoundOnServer, so a not-found reply closes the order whatever its result.
                if (event.result == 1 && event.failedAmount == null || notFoundOnServer) {
                    presenter.closeOrder()
                    return
                } else if (event.result == 1 && event.failedAmount != null) {
                    showFailedAmountDialog(event.failedAmount!!)
                    return
                } else if (event.info == "FAIL") {
                    configCashTimer()
                    return
                } else if (presenter.lastButtonState == KEY_MIXED) return
                // EventBus delivers on the posting thread by default, so the timer and editOrder
                // are moved to the UI thread here.
                requireActivity().runOnUiThread {
                    // After 15000 ms the timer records KEY_CASHLESS as the last button state,
                    // unless a matching reply or stopCashlessTimer cancels it first.
                    countDownTimerForward = object : CountDownTimerWithOrder(uuid, 15000L, 1000L) {
                        override fun onFinish() {
                            updateBottomControlState(KEY_CASHLESS, true)
                        }
                    }.also { it.start() }
                    // editOrder("CASH") runs right after the timer starts, inside the same
                    // UI-thread block.
                    presenter.editOrder("CASH")
                }
            } else if (success) {
                if (orderStage == 2) {
                    presenter.backToOrderSuccess()
                }
            } else if (internalError) {
                showSnackbar(getString(R.string.error_intrl))
            } else if (balanceIsBad) {
                Timber.e("Bad balance was received")
            } else {
                // For unexpected info, a made-up exception carrying the order id is reported, and
                // then the order is closed anyway.
                FirebaseCrashlytics.getInstance()
                    .recordException(IllegalArgumentException("BottomState 4 for order ${presenter.order.orderId} of taxi"))
                presenter.closeOrder()
            }
        } catch (e: Exception) {
            // Exceptions from any branch are recorded and swallowed, so the driver sees no error
            // from this handler.
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Shows the amount that could not be charged, with a paid button. Confirming calls the reply
     * handler directly with a built PushResponseEvent that carries the current uuid and "OK", so
     * it passes the uuid check and is handled as a successful reply.
     */
    override fun showFailedAmountDialog(amount: String?) {
        val dialog = AmountFailedDialog(
            requireActivity().getString(R.string.text_finishorder_failed_amount, amount),
            requireActivity().getString(R.string.menu_order_progress_paid),
            object : AmountFailedDialog.OnConfirmListener {
                override fun onConfirm() {
                    // The event is built on confirm, not when the dialog opens, so it uses
                    // whatever uuid is current at that moment.
                    onEvent(PushResponseEvent(uuid, "OK", 1, null, JSONObject()))
                }
            }
        )
        // Non-cancelable, so the driver has to press the dialog's button to go on.
        dialog.isCancelable = false
        dialog.show(requireActivity().supportFragmentManager, "dAmountDialog")
    }

    /**
     * Switches between the report (bottom bar and scroll content) and the full-screen overlay.
     * show true displays the report and hides the overlay; false does the reverse.
     */
    @Subscribe
    fun onEvent(event: ShowContentEvent) {
        requireView().findViewById<View>(R.id.bottom)
            .visibility = if (event.show) View.VISIBLE else View.GONE
        requireView().findViewById<ScrollView>(R.id.content)
            .visibility = if (event.show) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.fullscreen_dialog)
            .visibility = if (event.show) View.GONE else View.VISIBLE
    }

    /**
     * Only the order_is_updated command is handled. The presenter's TotalCalculation is
     * re-initialised and then reloaded from the database, in that order; other commands are
     * ignored.
     */
    @Subscribe
    fun onEvent(event: PushOrderEvent) {
        when (event.command) {
            "order_is_updated" -> {
                presenter.totalCalculation.init()
                presenter.totalCalculation.updateOrderFromDB()
            }
        }
    }

    /**
     * Only records the key in presenter.lastButtonState, which the reply handler reads to skip the
     * cash timer for KEY_MIXED. No view changes here.
     */
    override fun updateBottomControlState(key: Int, isEnabled: Boolean) {
        presenter.lastButtonState = key
    }

    /**
     * Starts a 15 s forward timer that stores KEY_CASHLESS when it ends and does nothing on each
     * tick. It then shows the activeorder_paid_false text as a toast.
     */
    private fun configCashTimer() {
        countDownTimerForward = object : CountDownTimerWithOrder(uuid, 15000L, 1000L) {
            override fun onFinish() {
                updateBottomControlState(KEY_CASHLESS, true)
            }

            override fun onTick(millisUntilFinished: Long) {}
        }.also { it.start() }
        CustomToast.showMessage(activity, getString(R.string.activeorder_paid_false))
    }

    /**
     * When result is 0 or 2 and status is "OK", queues the route upload for that order and then
     * closes it; other combinations do nothing. Only NullPointerException is caught here, so other
     * exceptions leave this handler.
     */
    @Subscribe
    fun onEvent(orderStatusEvent: NetworkOrderStatusEvent) {
        try {
            if ((orderStatusEvent.result == 0 || orderStatusEvent.result == 2) && orderStatusEvent.status == "OK") {
                startSendRouteService(orderStatusEvent.orderId)
                presenter.closeOrder()
            }
        } catch (e: NullPointerException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Runs on the UI thread whatever thread calls it, and only makes the cash note visible;
     * nothing in this class hides it again.
     */
    override fun showCashlessPaymentFail() {
        requireActivity().runOnUiThread {
            requireView().findViewById<TextView>(R.id.textview_finishorder_cash).show()
        }
    }

    /**
     * Cancels only the forward timer and leaves the back timer running.
     */
    override fun stopCashlessTimer() {
        countDownTimerForward?.cancel()
    }

    /**
     * Holds the last quantity picker, so showQuantitativeDialog can tell whether one is already
     * open.
     */
    private var quantitativeDialog: QuantitativePickerDialog? = null

    /**
     * Rebuilds the whole cost breakdown from the event. It hands the event to the presenter,
     * clears reportList and works out the included free time and distance. It then adds rows in a
     * fixed order: planting and extra cost, trip estimate, bonus or promo, then either fixed-order
     * rows or free allowance, per-unit and waiting charges, then client waiting, fines, district,
     * rounding, minimum price, extras, and the distance and time totals. Last, it draws the rows
     * and splits the shown total into whole and fractional parts.
     */
    @Subscribe
    fun onEvent(event: ShowOrderDataEvent) {
        presenter.updatePresenter(event) // Устанавливаем переменные в Presenter`е
        reportList.clear()
        // Returns after the presenter was updated and the list cleared, so a detached fragment
        // keeps the new presenter state but draws nothing.
        val activity = activity ?: return

        requireView().findViewById<TextView>(R.id.tv_payment_type)
            .setText(getString(BusinessUtils.paymentDescription(event.order.payment)))
        // Included allowances, with time in ms. Only the pair that matches startPoint is filled;
        // the other stays zero, so the other zone is billed from its first unit.
        var inCityTime = 0L
        var outCityTime = 0L
        var inClientCityDis = 0.0
        var outClientCityDis = 0.0

        // Проверка на фикс
        val isOrderFixed = event.order.costData?.isFix == 1

        // Валюта
        val currency = presenter.profile.workerCurrency
        // A startPoint other than "in" uses the track tariff, "in" the city tariff. For example,
        // accrual TIME with plantingInclude 10 gives 600000 ms. MIXED takes minutes from
        // plantingIncludeTime and distance from plantingInclude, and other accruals leave both at
        // zero.
        if (event.order.startPoint != "in") {
            when (event.tariffTrack.accrual) {
                "TIME" -> outCityTime = event.tariffTrack.plantingInclude.toLong() * 60_000L
                "DISTANCE", "INTERVAL" -> outClientCityDis = event.tariffTrack.plantingInclude
                "MIXED" -> {
                    outCityTime = event.tariffTrack.plantingIncludeTime.toLong() * 60_000L
                    outClientCityDis = event.tariffTrack.plantingInclude
                }
            }
        } else {
            when (event.tariffCity.accrual) {
                "TIME" -> inCityTime = event.tariffCity.plantingInclude.toLong() * 60_000L
                "DISTANCE", "INTERVAL" -> inClientCityDis = event.tariffCity.plantingInclude
                "MIXED" -> {
                    inCityTime = event.tariffCity.plantingIncludeTime.toLong() * 60_000L
                    inClientCityDis = event.tariffCity.plantingInclude
                }
            }
        }
        // Предварительная стоимость и подача
        if (listOf(6, 5, 2, 1, 3).contains(event.orderType)) {
            val plantingCost = BusinessUtils.getCostWithCurrency(
                requireContext(),
                event.order.plantingCost.toString(),
                currency
            )
            reportList.add(ReportItem(getString(R.string.finish_order_landing), plantingCost))

            // Добавочная
            if (event.order.dopCost > 0) {
                val dopCostStr = BusinessUtils.getCostWithCurrency(
                    requireContext(),
                    event.order.dopCost.toString(),
                    currency
                )
                reportList.add(ReportItem(getString(R.string.text_reportorder_dop), dopCostStr))
            }
        }
        // Предварительная стоимость поездки
        if (listOf(6, 5, 2).contains(event.orderType) && event.order.costOrder > 0) {
            val costOrderStr = BusinessUtils.getCostWithCurrency(
                requireContext(),
                event.order.costOrder.toString(),
                currency
            )
            reportList.add(ReportItem(getString(R.string.text_reportorder_trip), costOrderStr))
        }

        // Stores the final cost with fines on the order as a string; for example, finalCost 300
        // with finesSum 50 gives 350 in string form. The total shown at the end adds finesSum
        // again, to the cost view's text.
        event.order.finalOrderCost = (event.finalCost + presenter.finesSum).toString()

        // Needs both the bonus system and promo discount enabled and a bonus that parses above
        // zero; a null or non-numeric bonus counts as 0.0.
        val isBonus =
            TotalCalculation.ENABLED_BONUS_SYSTEM && TotalCalculation.ENABLED_PROMO_CODE_DISCOUNT && (event.bonus?.toDoubleOrNull() ?: 0.0) > 0
        // Bonus plus promo, except for dispatcher and quantity types. additionalCost is struck
        // through as the old price, the cost view gets finalCost minus the bonus (also struck
        // through), and rows for the promo percent and written-off bonus are added. Example:
        // finalCost 500 and bonus "100" put 400.0 in the cost view.
        if (isBonus && event.orderType != FIXED_BY_DISPATCHER && event.orderType != FIXED_BY_QUANTITY) {
            val costOff = BusinessUtils.getCostWithCurrency(
                activity,
                Round.getCostInteger(event.additionalCost),
                currency
            )
            // Html.fromHtml gives styled text, but only its plain string survives the template
            // below, wrapped in new strike-through markup.
            val costOffDialog = Html.fromHtml(costOff)
            requireView().findViewById<HtmlTextView>(R.id.textview_reportorder_cost_off)
                .setHtmlFromString(
                    "<small><font><strike>$costOffDialog</strike></font></small>",
                    HtmlTextView.LocalImageGetter()
                )
            requireView().findViewById<HtmlTextView>(R.id.textview_reportorder_cost_off).show()
            val finalCost = event.finalCost
            requireView().findViewById<HtmlTextView>(R.id.textview_reportorder_cost)
                .setHtmlFromString(
                    "<small><font><strike>${finalCost - (event.bonus?.toDoubleOrNull() ?: 0.0)}</strike></font></small>",
                    HtmlTextView.LocalImageGetter()
                )
            val promoCodeDiscountPercent = "${event.order.promoCodeDiscount} %"
            val bonus = "${event.bonus} ${getString(R.string.text_bonus)}"
            reportList.add(
                ReportItem(
                    getString(R.string.promo_mask),
                    promoCodeDiscountPercent
                )
            )
            reportList.add(ReportItem(getString(R.string.written_off), bonus))
        } else if (TotalCalculation.ENABLED_BONUS_SYSTEM && (event.bonus?.toDoubleOrNull() ?: 0.0) > 0) {
            val costOff =
                Html.fromHtml(
                    BusinessUtils.getCostWithCurrency(
                        activity,
                        Round.getCostInteger(event.finalCost),
                        currency
                    )
                )
            requireView().findViewById<HtmlTextView>(R.id.textview_reportorder_cost_off)
                .setHtmlFromString(
                    "<small><font><strike>$costOff</strike></font></small>",
                    HtmlTextView.LocalImageGetter()
                )
            requireView().findViewById<HtmlTextView>(R.id.textview_reportorder_cost_off).show()
            requireView().findViewById<HtmlTextView>(R.id.textview_reportorder_cost)
                .setHtmlFromString(
                    "  <font>${event.additionalCost.toString()}</font>",
                    HtmlTextView.LocalImageGetter()
                )
            reportList.add(
                ReportItem(
                    getString(R.string.written_off),
                    (event.bonus?.toDoubleOrNull() ?: 0.0).toString() + " ${getString(R.string.text_bonus)}"
                )
            )
        } else if (TotalCalculation.ENABLED_PROMO_CODE_DISCOUNT && event.orderType !=  FIXED_BY_DISPATCHER && event.orderType != FIXED_BY_QUANTITY) {
            val costOff = Html.fromHtml(
                BusinessUtils.getCostWithCurrency(
                    activity,
                    Round.getCostInteger(event.additionalCost),
                    currency
                )
            )
            requireView().findViewById<HtmlTextView>(R.id.textview_reportorder_cost_off)
                .setHtmlFromString(
                    "<small><font><strike>$costOff</strike></font></small>",
                    HtmlTextView.LocalImageGetter()
                )
            requireView().findViewById<HtmlTextView>(R.id.textview_reportorder_cost_off).show()
            requireView().findViewById<HtmlTextView>(R.id.textview_reportorder_cost)
                .setHtmlFromString("<font color='#2E7D32'>${event.finalCost}</font>",
                    HtmlTextView.LocalImageGetter())
            reportList.add(
                ReportItem(
                    getString(R.string.promo_mask),
                    "${event.order.promoCodeDiscount} %"
                )
            )
        } else requireView().findViewById<HtmlTextView>(R.id.textview_reportorder_cost)
            .setText(event.finalCost.toString())

        // Если заказ фикс
        if (isOrderFixed) {
            // Стоимость ожидания в городе
            if (event.order.timeWaitCityInOrder > 0) {
                val waitCostMinute = BusinessUtils.getCostWithCurrency(
                    requireContext(),
                    event.tariffCity.waitPrice.toString(),
                    currency
                )
                // Wait cost is minutes times the per-minute price: 90000 ms with waitPrice 10
                // gives 1.5 × 10 = 15 before Round.roundCost.
                val waitCost = event.order.timeWaitCityInOrder / 60_000.0 * event.tariffCity.waitPrice
                val waitCostValue = Round.roundCost(waitCost)
                val waitTimeFormatted = formatTime(event.order.timeWaitCityInOrder)
                val waitTimeFormattedCurrency =
                    "$waitTimeFormatted ${BusinessUtils.getCostWithCurrency(
                        requireContext(),
                        waitCostValue,
                        currency
                    )}"
                reportList.add(
                    ReportItem(
                        getString(R.string.text_reportorder_waitbase) + waitCostMinute,
                        waitTimeFormattedCurrency
                    )
                )
            }
            // Стоимость ожидания за городом
            if (event.order.timeWaitTrackInOrder > 0) {
                val waitTrackCostMinute = BusinessUtils.getCostWithCurrency(
                    requireContext(),
                    event.tariffTrack.waitPrice.toString(),
                    currency
                )
                // Same per-minute formula, using the track tariff's waitPrice and the track
                // waiting time.
                val waitTrackCost =
                    event.order.timeWaitTrackInOrder / 60_000.0 * event.tariffTrack.waitPrice
                val waitTrackCostValue = Round.roundCost(waitTrackCost)
                val waitTimeFormatted = formatTime(event.order.timeWaitTrackInOrder)
                val waitTimeFormattedCurrency =
                    "$waitTimeFormatted ${BusinessUtils.getCostWithCurrency(
                        requireContext(),
                        waitTrackCostValue,
                        currency
                    )}"
                val waitCostMinuteFormatted =
                    getString(R.string.text_reportorder_waittrack) + waitTrackCostMinute
                reportList.add(ReportItem(waitCostMinuteFormatted, waitTimeFormattedCurrency))
            }
            // По тарифу, стоиомсть фикс
            if (event.orderType == FIXED_BY_TARIFF) {
                // FIXED_BY_TARIFF shows summaryCost as the fixed planting; FIXED_BY_DISPATCHER,
                // below, shows operatorCost under the same label.
                val planting = BusinessUtils.getCostWithCurrency(
                    requireContext(),
                    event.order.summaryCost.toString(),
                    currency
                )
                reportList.add(
                    ReportItem(
                        getString(R.string.text_reportorder_planting_fix),
                        planting
                    )
                )
            } else if (event.orderType == FIXED_BY_DISPATCHER) {
                val planting = BusinessUtils.getCostWithCurrency(
                    requireContext(),
                    event.order.operatorCost.toString(),
                    currency
                )
                reportList.add(ReportItem(getString(R.string.text_reportorder_planting_fix), planting))
            }
            // Quantity orders also show unitQuantity with the tariff's unit name and reveal an
            // edit button that opens the picker. The click listener is replaced on every event, so
            // it always uses the latest order and city tariff.
            if (event.orderType == FIXED_BY_QUANTITY) {
                val quantity = "${Round.getCostInteger(event.order.unitQuantity)} ${event.tariffCity.unitName}"
                reportList.add(ReportItem(getString(R.string.text_reportorder_quantity), quantity))
                requireView().findViewById<Button>(R.id.btn_edit_quantity).show()
                requireView().findViewById<Button>(R.id.btn_edit_quantity).setOnClickListener { showQuantitativeDialog(event.order, event.tariffCity) }
            }
        } else {
            // Non-fixed orders get this track row only when priceTrackOutOrder is positive; it
            // shows the distance and the rounded cost.
            if (event.order.priceTrackOutOrder > 0) {
                val outCity = BusinessUtils.getCostWithCurrency(
                    requireContext(),
                    Round.roundCost(event.order.priceTrackOutOrder),
                    currency
                )
                val waitTrackCostMinuteFormatted =
                    "${Round.roundFormatDis(event.order.disTrackOutOrder)} ${getString(R.string.text_dis)} $outCity"
                reportList.add(
                    ReportItem(
                        getString(R.string.price_finish_outorder_dis),
                        waitTrackCostMinuteFormatted
                    )
                )
            }
            // Бесплатные час и км
            val defCost = BusinessUtils.getCostWithCurrency(requireContext(), "0", currency)
            // Free allowance rows use the tariff that set the allowances above: city for "in",
            // track otherwise. MIXED adds two rows, distance and time, both priced at zero, and
            // other accruals add none.
            if (event.order.startPoint == "in") {
                when (event.tariffCity.accrual) {
                    "DISTANCE" -> {
                        val defCostFormatted =
                            "${event.tariffCity.plantingInclude} ${getString(R.string.text_dis)} $defCost"
                        reportList.add(
                            ReportItem(
                                getString(R.string.text_reportorder_free),
                                defCostFormatted
                            )
                        )
                    }
                    "MIXED" -> {
                        val defCostDisFormatted =
                            "${event.tariffCity.plantingInclude} ${getString(R.string.text_dis)} $defCost"
                        reportList.add(
                            ReportItem(
                                getString(R.string.text_reportorder_free),
                                defCostDisFormatted
                            )
                        )
                        val defCostTimeFormatted =
                            "${event.tariffCity.plantingIncludeTime} ${getString(R.string.text_time_min_small)} $defCost"
                        reportList.add(
                            ReportItem(
                                getString(R.string.text_reportorder_free),
                                defCostTimeFormatted
                            )
                        )
                    }
                    "TIME" -> {
                        val defCostTimeFormatted =
                            "${event.tariffCity.plantingInclude} ${getString(R.string.text_time_min_small)} $defCost"
                        reportList.add(
                            ReportItem(
                                getString(R.string.text_reportorder_free),
                                defCostTimeFormatted
                            )
                        )
                    }
                }
            } else {
                when (event.tariffTrack.accrual) {
                    "DISTANCE" -> {
                        val defCostFormatted =
                            "${event.tariffTrack.plantingInclude} ${getString(R.string.text_dis)} $defCost"
                        reportList.add(
                            ReportItem(
                                getString(R.string.text_reportorder_free),
                                defCostFormatted
                            )
                        )
                    }
                    "MIXED" -> {
                        val defCostDisFormatted =
                            "${event.tariffTrack.plantingInclude} ${getString(R.string.text_dis)} $defCost"
                        reportList.add(
                            ReportItem(
                                getString(R.string.text_reportorder_free),
                                defCostDisFormatted
                            )
                        )
                        val defCostTimeFormatted =
                            "${event.tariffTrack.plantingIncludeTime} ${getString(R.string.text_time_min_small)} $defCost"
                        reportList.add(
                            ReportItem(
                                getString(R.string.text_reportorder_free),
                                defCostTimeFormatted
                            )
                        )
                    }
                    "TIME" -> {
                        val defCostTimeFormatted =
                            "${event.tariffTrack.plantingInclude} ${getString(R.string.text_time_min_small)} $defCost"
                        reportList.add(
                            ReportItem(
                                getString(R.string.text_reportorder_free),
                                defCostTimeFormatted
                            )
                        )
                    }
                }
            }
        }
        // По тарифу, ВСЕ остальное
        if (!isOrderFixed) {
            // Per-unit charges for the part beyond the free allowance. An exception here is
            // reported, and rows already added stay, while the sections after this block still
            // run.
            try {
                // По тарифу км, время и интервал
                when (event.tariffCity.accrual) {
                    "DISTANCE" -> {
                        // Example: disCityInOrder 12.5, inClientCityDis 3 and nextKmPrice 20 bill
                        // 9.5 units, which is 190 before rounding. At or below the allowance no
                        // row is added.
                        if (event.order.disCityInOrder - inClientCityDis > 0) {
                            // Стоиомсть в город за км
                            val labelCityDis =
                                "${getString(R.string.text_reportorder_base)} 1 ${getString(R.string.text_dis)}/"
                            val priceCityDis = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                event.tariffCity.nextKmPrice.toString(),
                                currency
                            )
                            val distance =
                                event.order.disCityInOrder - inClientCityDis
                            val valueCityDis =
                                "${Round.roundFormatDis(distance)} ${getString(R.string.text_dis)}"
                            val calculateCost = distance * event.tariffCity.nextKmPrice
                            val valueCityDisPrice = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                Round.roundCost(calculateCost),
                            currency)
                            reportList.add(
                                ReportItem(
                                    "$labelCityDis$priceCityDis",
                                    "$valueCityDis ${valueCityDisPrice}"
                                )
                            )
                        }
                    }
                    "TIME" -> {
                        // For time beyond the allowance, presenter.getTimeUnitParams supplies a
                        // pair. Its first value is printed before the minute unit in the label,
                        // and its second is formatted as the client's cost.
                        if (event.order.timeCityInOrder - inCityTime > 0) {
                            // Стоиомсть в город за час
                            val timeUnitParams = presenter.getTimeUnitParams(event, inCityTime, "CITY")
                            val labelCityTime =
                                "${getString(R.string.text_reportorder_base)} ${timeUnitParams.first} ${getString(R.string.text_time_min_small)}/"
                            val priceCityTime = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                event.tariffCity.nextKmPrice.toString(),
                                currency
                            )
                            val priceCityTimeClient = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                timeUnitParams.second,
                                currency
                            )
                            val valueCityTime =
                                "${formatTime(event.order.timeCityInOrder - inCityTime)} $priceCityTimeClient"
                            reportList.add(
                                ReportItem(
                                    "$labelCityTime$priceCityTime",
                                    "$valueCityTime"
                                )
                            )
                        }
                    }
                    "FIX" -> {
                        // The fixed city part appears only when fixCityCost is positive.
                        if (event.order.fixCityCost > 0) {
                            reportList.add(
                                ReportItem(
                                    getString(R.string.text_reportorder_planting_fix_city),
                                    BusinessUtils.getCostWithCurrency(
                                        requireContext(),
                                        event.order.fixCityCost.toString(),
                                        currency
                                    )
                                )
                            )
                        }
                    }
                    "MIXED" -> {
                        // Стоимость, время, в городе
                        if (event.order.timeCityInOrder - inCityTime > 0) {
                            // Стоиомсть в город за час
                            val timeUnitParams = presenter.getTimeUnitParams(event, inCityTime, "CITY")
                            val labelCityTime =
                                "${getString(R.string.text_reportorder_base)} ${timeUnitParams.first} ${getString(R.string.text_time_min_small)}/"
                            val priceCityTime = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                event.tariffCity.nextTimePrice.toString(),
                                currency
                            )
                            val priceCityTimeClient =
                                BusinessUtils.getCostWithCurrency(
                                    requireContext(),
                                    timeUnitParams.second,
                                    currency
                                )
                            val valueCityTime =
                                "${formatTime(event.order.timeCityInOrder - inCityTime)} $priceCityTimeClient"
                            reportList.add(
                                ReportItem(
                                    "$labelCityTime$priceCityTime",
                                    "$valueCityTime"
                                )
                            )
                        }
                        if (event.order.disCityInOrder - inClientCityDis > 0) {
                            // Стоиомсть в город за км
                            val labelCityDis =
                                "${getString(R.string.text_reportorder_base)} 1 ${getString(R.string.text_dis)}/"
                            val priceCityDis = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                event.tariffCity.nextKmPrice.toString(),
                                currency
                            )
                            val valueCityDis =
                                "${Round.roundFormatDis(event.order.disCityInOrder - inClientCityDis)} ${getString(
                                    R.string.text_dis
                                )}"
                            val valueCityDisPrice = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                Round.roundCost((event.order.disCityInOrder - inClientCityDis) * event.tariffCity.nextKmPrice),
                                currency
                            )
                            reportList.add(
                                ReportItem(
                                    "$labelCityDis$priceCityDis",
                                    "$valueCityDis $valueCityDisPrice"
                                )
                            )
                        }
                    }
                    else -> {
                        // Стоимость интервала в заказе
                        if (event.tariffCity.accrual == "INTERVAL" || event.tariffTrack.accrual == "INTERVAL") {
                            // Reached only when the city accrual is none of DISTANCE, TIME, FIX or
                            // MIXED. An interval row then appears if either tariff uses INTERVAL
                            // and priceIntervalInOrder is positive, formatted with the order's
                            // rounding settings.
                            if (event.order.priceIntervalInOrder > 0) {
                                val labelInterval = getString(R.string.text_price_interval)
                                val priceInterval = BusinessUtils.getCostWithCurrency(
                                    requireContext(),
                                    Round.roundFormatFinal(
                                        event.order.priceIntervalInOrder,
                                        event.order.rounding,
                                        event.order.roundingType
                                    ),
                                    currency
                                )
                                reportList.add(ReportItem(labelInterval, priceInterval))
                            }
                        }
                    }
                }
                // Track charges mirror the city block, using the track tariff, the track distance
                // and time, and the out-of-city allowances. There is no interval fallback here.
                when (event.tariffTrack.accrual) {
                    "DISTANCE" -> {
                        if (event.order.disTrackInOrder - outClientCityDis > 0) {
                            // Закматская км
                            val labelTrackDis =
                                "${getString(R.string.text_reportorder_track)} 1 ${getString(R.string.text_dis)}/"
                            val priceTrackDis = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                event.tariffTrack.nextKmPrice.toString(),
                                currency
                            )
                            val valueTrackDis =
                                "${Round.roundFormatDis(event.order.disTrackInOrder - outClientCityDis)} ${getString(
                                    R.string.text_dis
                                )}"
                            val valueTrackDisPrice = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                Round.roundCost((event.order.disTrackInOrder - outClientCityDis) * event.tariffTrack.nextKmPrice),
                                currency
                            )
                            reportList.add(
                                ReportItem(
                                    "$labelTrackDis$priceTrackDis",
                                    "$valueTrackDis ${valueTrackDisPrice}"
                                )
                            )
                        }
                    }
                    "TIME" -> {
                        if (event.order.timeTrackInOrder - outCityTime > 0) {
                            // Закматскй час
                            val timeUnitParams = presenter.getTimeUnitParams(event, outCityTime, "TRACK")
                            val labelTrackTime =
                                "${getString(R.string.text_reportorder_track)} ${timeUnitParams.first} ${getString(R.string.text_time_min_small)}/"
                            val priceTrackTime = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                event.tariffTrack.nextKmPrice.toString(),
                                currency
                            )
                            val priceTrackTimeClient =
                                BusinessUtils.getCostWithCurrency(
                                    requireContext(),
                                    timeUnitParams.second,
                                    currency
                                )
                            val valueTrackTime =
                                "${formatTime(event.order.timeTrackInOrder - outCityTime)} $priceTrackTimeClient"
                            reportList.add(
                                ReportItem(
                                    "$labelTrackTime$priceTrackTime",
                                    "$valueTrackTime"
                                )
                            )
                        }
                    }
                    "FIX" -> {
                        if (event.order.fixOutCityCost > 0) {
                            reportList.add(
                                ReportItem(
                                    getString(R.string.text_reportorder_planting_fix_outcity),
                                    BusinessUtils.getCostWithCurrency(
                                        requireContext(),
                                        event.order.fixOutCityCost.toString(),
                                        currency
                                    )
                                )
                            )
                        }
                    }
                    "MIXED" -> {
                        if (event.order.timeTrackInOrder - outCityTime > 0) {
                            // Закматский час
                            val timeUnitParams = presenter.getTimeUnitParams(event, outCityTime, "TRACK")
                            val labelTrackTime =
                                "${getString(R.string.text_reportorder_track)} ${timeUnitParams.first} ${getString(R.string.text_time_min_small)}/"
                            val priceTrackTime = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                event.tariffTrack.nextTimePrice.toString(),
                                currency
                            )
                            val priceTrackTimeClient =
                                BusinessUtils.getCostWithCurrency(
                                    requireContext(),
                                    timeUnitParams.second,
                                    currency
                                )
                            val valueTrackTime =
                                "${formatTime(event.order.timeTrackInOrder - outCityTime)} $priceTrackTimeClient"
                            reportList.add(
                                ReportItem(
                                    "$labelTrackTime$priceTrackTime",
                                    "$valueTrackTime"
                                )
                            )
                        }
                        if (event.order.disTrackInOrder - outClientCityDis > 0) {
                            val labelTrackDis =
                                "${getString(R.string.text_reportorder_track)} 1 ${getString(R.string.text_dis)}/"
                            val priceTrackDis = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                event.tariffTrack.nextKmPrice.toString(),
                                currency
                            )
                            val valueTrackDis =
                                "${Round.roundFormatDis(event.order.disTrackInOrder - outClientCityDis)} ${getString(
                                    R.string.text_dis
                                )}"
                            val valueTrackDisPrice = BusinessUtils.getCostWithCurrency(
                                requireContext(),
                                Round.roundCost((event.order.disTrackInOrder - outClientCityDis) * event.tariffTrack.nextKmPrice),
                                currency
                            )
                            reportList.add(
                                ReportItem(
                                    "$labelTrackDis$priceTrackDis",
                                    "$valueTrackDis $valueTrackDisPrice"
                                )
                            )
                        }
                    }
                }
                // Стоимость ожидания в городе
                if (event.order.timeWaitCityInOrder > 0) {
                    val waitCostMinute = BusinessUtils.getCostWithCurrency(
                        requireContext(),
                        event.tariffCity.waitPrice.toString(),
                        currency
                    )
                    // Same formula as in the fixed branch; for example, 120000 ms at waitPrice 5
                    // gives 2 × 5 = 10.
                    val waitCost = event.order.timeWaitCityInOrder / 60_000.0 * event.tariffCity.waitPrice
                    val waitCostValue = Round.roundCost(waitCost)
                    val waitCostValueToClient = BusinessUtils.getCostWithCurrency(
                        requireContext(),
                        waitCostValue,
                        currency
                    )
                    val waitCostMinuteFormatted =
                        "${getString(R.string.text_reportorder_waitbase)}$waitCostMinute"
                    val waitTimeFormatted = formatTime(event.order.timeWaitCityInOrder)
                    val waitTimeFormattedCurrency =
                        "$waitTimeFormatted $waitCostValueToClient"
                    reportList.add(
                        ReportItem(
                            waitCostMinuteFormatted,
                            waitTimeFormattedCurrency
                        )
                    )
                }
                // Стоимость ожидания за городом
                if (event.order.timeWaitTrackInOrder > 0) {
                    val waitTrackCostMinute =
                        BusinessUtils.getCostWithCurrency(
                            requireContext(),
                            event.tariffTrack.waitPrice.toString(),
                            currency
                        )
                    val waitTrackCost =
                        event.order.timeWaitTrackInOrder / 60_000.0 * event.tariffTrack.waitPrice
                    val waitTrackCostValue = Round.roundCost(waitTrackCost)
                    val waitTrackCostValueToClient =
                        BusinessUtils.getCostWithCurrency(
                            requireContext(),
                            waitTrackCostValue,
                            currency
                        )
                    val waitCostMinuteFormatted =
                        "${getString(R.string.text_reportorder_waittrack)}$waitTrackCostMinute"
                    val waitTimeFormatted = formatTime(event.order.timeWaitTrackInOrder)
                    val waitTimeFormattedCurrency =
                        "$waitTimeFormatted $waitTrackCostValueToClient"
                    reportList.add(
                        ReportItem(
                            waitCostMinuteFormatted,
                            waitTimeFormattedCurrency
                        )
                    )
                }

            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
        // Client waiting row, skipped for dispatcher-fixed orders. The time shown sums only the
        // positive city, track, airport and station waits, so 60000 and -5000 give 60000 ms; the
        // price is priceClientWait, rounded.
        if (event.order.priceClientWait > 0 && event.orderType != FIXED_BY_DISPATCHER) {
            var time = 0L
            if (event.order.timeWaitCityClient > 0)
                time += event.order.timeWaitCityClient
            if (event.order.timeWaitTrackClient > 0) time += event.order.timeWaitTrackClient
            if (event.order.timeWaitAirportClient > 0) time += event.order.timeWaitAirportClient
            if (event.order.timeWaitStationClient > 0) time += event.order.timeWaitStationClient
            val waitCost = BusinessUtils.getCostWithCurrency(
                requireContext(),
                Round.roundCost(event.order.priceClientWait),
                currency
            )
            reportList.add(
                ReportItem(
                    getString(R.string.text_reportorder_beforewait),
                    "${formatTime(time)} $waitCost"
                )
            )
        }
        // The fines row uses presenter.finesSum and appears whenever finesOfClient has entries,
        // even if their sum is zero.
        if (presenter.finesOfClient.isNotEmpty()) {
            val fines =
                BusinessUtils.getCostWithCurrency(
                    requireContext(),
                    presenter.finesSum.toString(),
                    currency
                )
            reportList.add(ReportItem(getString(R.string.text_reportorder_fines), fines))
        }
        // District row only for non-fixed orders with the parking ratio on and intervals off.
        // Start and end costs are parsed separately, and a null or non-numeric one counts as 0.0,
        // so "40" and null give 40.0.
        if (event.order.enableParkingRatio == 1 && !isOrderFixed && !AppParams.USE_INTERVALS) {
            val districtSum =
                ((event.order.districtCostStart?.toDoubleOrNull() ?: 0.0) + (event.order.districtCostEnd?.toDoubleOrNull()
                    ?: 0.0))
            if (districtSum > 0) {
                reportList.add(
                    ReportItem(
                        getString(R.string.text_reportorder_district),
                        BusinessUtils.getCostWithCurrency(
                            requireContext(),
                            districtSum.toString(),
                            currency
                        )
                    )
                )
            }
        }
        if (event.order.rounding > 0) {
            reportList.add(
                ReportItem(
                    getString(R.string.price_finish_round),
                    BusinessUtils.getCostWithCurrency(
                        requireContext(),
                        event.order.rounding.toString(),
                        currency
                    )
                )
            )
        }
        // The minimum price row is always added for non-fixed orders, even when minPrice is zero.
        if (!isOrderFixed)
            reportList.add(
                ReportItem(
                    getString(R.string.price_finish_mincost),
                    BusinessUtils.getCostWithCurrency(
                        requireContext(),
                        event.order.minPrice.toString(),
                        currency
                    )
                )
            )
        if (event.order.minPriceAdditionalCost > 0) {
            val additional =
                BusinessUtils.getCostWithCurrency(
                    requireContext(),
                    event.order.minPriceAdditionalCost.toString(),
                    currency
                )
            reportList.add(
                ReportItem(
                    getString(R.string.price_finish_mincost_additional),
                    additional
                )
            )
        }
        // The distance and time totals end the list for every order type.
        reportList.add(
            ReportItem(
                getString(R.string.finish_order_distance_summ),
                "${event.order.sumDistance} ${getString(R.string.text_dis)}"
            )
        )
        reportList.add(
            ReportItem(
                getString(R.string.finish_order_time_summ),
                formatTime(event.order.sumTime)
            )
        )
        // Old rows are removed first, so repeated events do not stack duplicates.
        requireView().findViewById<LinearLayout>(R.id.container_finish).removeAllViews()
        for (item in reportList) {
            // Each row is inflated without a parent and then added to container_finish, with label
            // and value taken from the ReportItem.
            val v = requireActivity().layoutInflater.inflate(
                R.layout.item_view_finish, null, false
            )
            v.findViewById<TextView>(R.id.textview_reportorder_label).text = item.label
            v.findViewById<TextView>(R.id.textview_reportorder_info).text = item.value
            requireView().findViewById<LinearLayout>(R.id.container_finish)
                .addView(v)
        }
        // The cost view's text must parse as a Double here; the branches above write only numbers
        // into it. Fines are added and the result is split at the dot: 350.5 gives "350" and "5"
        // padded with text_nulls_1, and 350.456 gives "45". With no fractional part, text_nulls_2
        // is used.
        val cost = (requireView().findViewById<HtmlTextView>(R.id.textview_reportorder_cost).text.toString().toDouble() + presenter.finesSum).toString().split(".")
        var onlyCost = cost[0]
        var onlyCheap = getString(R.string.text_nulls_2)
        if (cost.size > 1) {
            onlyCheap =
                if (cost[1].length > 1) cost[1].substring(0, 2) else if (cost[1].isNotEmpty()) "${cost[1]}${getString(
                    R.string.text_nulls_1
                )}" else getString(R.string.text_nulls_2)
        }
        // The whole part replaces the cost view's text, and the fraction goes to tv_cost2 with a
        // leading dot.
        requireView().findViewById<HtmlTextView>(R.id.textview_reportorder_cost).text = onlyCost
        requireView().findViewById<TextView>(R.id.tv_cost2).text = ".$onlyCheap"
        // The currency label comes from the current driver's currency, not from the profile's
        // workerCurrency used for the rows; an empty value is passed when the driver has none.
        requireView().findViewById<TextView>(R.id.textview_reportorder_cost_currency)
            .text = BusinessUtils.currency(requireContext(), presenter.currentDriver.currency ?: "")
    }

    /**
     * A new picker is built only when isNotShowing holds for the stored one. It gets the driver,
     * the city tariff, the current unitQuantity and a QuantitativeConfirmListener bound to this
     * order and fragment, and it is shown on the activity's fragment manager.
     */
    private fun showQuantitativeDialog(order: Order, tariffCity: ClientTariff) {
        if (quantitativeDialog.isNotShowing()) {
            quantitativeDialog = QuantitativePickerDialog()
            quantitativeDialog?.currentDriver = presenter.currentDriver
            quantitativeDialog?.listener = QuantitativeConfirmListener(order, this)
            quantitativeDialog?.tariff = tariffCity
            quantitativeDialog?.count = order.unitQuantity
            quantitativeDialog?.show(
                requireActivity().supportFragmentManager,
                "dQuantitySelectionDialog"
            )
        }
    }

    /**
     * Formats milliseconds as minutes and leftover seconds, with negatives clamped to zero. For
     * example, 125000 ms is 125 s minus 120 s, so 2 minutes and 5 seconds with the unit strings
     * from resources; minutes are not capped at 59.
     */
    private fun formatTime(mSec: Long): String {
        val mSecond = if (mSec > 0) mSec else 0L
        var sec = TimeUnit.MILLISECONDS.toSeconds(mSecond) - TimeUnit.MINUTES.toSeconds(
            TimeUnit.MILLISECONDS.toMinutes(mSecond)
        )
        val min = TimeUnit.MILLISECONDS.toMinutes(mSecond)
        return "$min ${getString(R.string.text_time_min_small)}, $sec ${getString(R.string.text_time_sec_small)}"
    }

    /**
     * Read by the reply handler, which calls backToOrderSuccess only when this equals 2;
     * confirmPayment sets it to 3.
     */
    var orderStage: Int = 3

    /**
     * Hands the text to WorkShiftActivity.speak, so this also needs that activity as host.
     */
    override fun sayFinishScreenText(text: String) {
        (activity as WorkShiftActivity).speak(text)
    }

    /**
     * Stops both timers, so neither fires an executing-status request after a failed call, then
     * shows the message resource; code is not used here.
     */
    override fun showNetworkError(resource: Int, code: String) {
        countDownTimerBack?.cancel()
        countDownTimerForward?.cancel()
        showSnackbar(resource)
    }
}
