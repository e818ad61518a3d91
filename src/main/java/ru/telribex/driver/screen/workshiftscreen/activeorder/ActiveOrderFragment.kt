/*
 * Runs the active-order screen, taking the driver through order stages 0, 1 and 2, with -1 marking
 * a pending cancel. Each stage step or cancel goes to the presenter tagged with a fresh uuid. Only
 * a PushResponseEvent carrying that same uuid moves the stage on, and a 4-second countdown resends
 * the step if no answer comes. Taximeter summary events from EventBus drive the timers, price,
 * tariff area and cancel-button visibility, while the presenter calls back through ActiveOrderView
 * methods. EventBus registration in initViews must be paired with the unregister in onDestroyView,
 * and the navigation handlers turn the order's points into deep links for external map apps.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder

import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mapswithme.maps.api.MWMPoint
import com.mapswithme.maps.api.MapsWithMeApi

import dagger.hilt.android.AndroidEntryPoint

import java.util.ArrayList

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_order_active.view.*

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import ru.telribex.driver.App
import ru.telribex.driver.R
import ru.telribex.driver.StatusConstants
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.events.PushOrderEvent
import ru.telribex.driver.data.events.PushResponseEvent
import ru.telribex.driver.data.events.taximeter.AutoStartOrderEvent
import ru.telribex.driver.data.events.taximeter.FailedAmountEvent
import ru.telribex.driver.data.events.taximeter.SoFarFromFirstPointEvent
import ru.telribex.driver.data.events.taximeter.StopTaximeterEvent
import ru.telribex.driver.data.events.taximeter.SummaryTaximeterEvent
import ru.telribex.driver.data.events.taximeter.TaximeterStageEvent
import ru.telribex.driver.data.events.taximeter.TimeWaitStartEvent
import ru.telribex.driver.data.events.taximeter.TimeWaitStopEvent
import ru.telribex.driver.data.network.NetworkState
import ru.telribex.driver.screen.dialogs.AmountFailedDialog
import ru.telribex.driver.screen.dialogs.TwoButtonsDialog
import ru.telribex.driver.screen.dialogs.WaitingDialog
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.CountDownTimerWithOrder
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.ErrorUtils
import ru.telribex.driver.utils.RegexUtils
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.business_utils.Taximeter
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.getColorFromAttr
import ru.telribex.driver.utils.ext.getDrawableResFromAttr
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.manufacter.Internal
import ru.telribex.driver.utils.ui.UiUtils

import timber.log.Timber

/**
 * Moxy view for the active order. The presenter comes from the Hilt-injected Provider, and
 * moxyPresenter creates it lazily. Most view updates go through requireView() and therefore assume
 * the view exists when they are called.
 */
@Suppress("NAME_SHADOWING")
@AndroidEntryPoint
class ActiveOrderFragment : Hilt_ActiveOrderFragment(), ActiveOrderView {

    @Inject
    lateinit var presenterProvider: Provider<ActiveOrderPresenter>

    @Inject
    lateinit var taximeter: Taximeter

    /**
     * Current stage: 0, 1 or 2, and -1 while a cancel request awaits its answer. It changes in
     * changeStageOrder and in the PushResponseEvent handler, and the next-button dialog title is
     * chosen from it.
     */
    internal var orderStage = 0

    /**
     * Saved by onCancelConfirmed so that a failed cancel response can put the stage back.
     */
    private var stageBeforeCancel = 0

    /**
     * Decides whether a btn_step tap starts waiting time (TimeWaitStartEvent) or stops it
     * (TimeWaitStopEvent). The waiting dialog's cancel callback also resets it.
     */
    private var isPause = false
    /**
     * Index into pointList of the address shown in the header. Only changeAddressHeaderState
     * updates it after a bounds check, and the navi button passes it to the presenter.
     */
    private var position = 0

    /**
     * Retry timer for a stage step. The uuid and stage are copied into it when it starts, and any
     * response matching the current uuid cancels it.
     */
    private var countDownTimer: CountDownTimerWithOrder? = null

    /**
     * Drawable resource ids resolved from theme attributes in initViews. They are 0 when no
     * activity is attached.
     */
    private var arrowUpBlock = 0
    private var arrowUpActive = 0
    private var arrowDownBlock = 0
    private var arrowDownActive = 0

    private var textColor = 0
    /**
     * Set the first time the distance dialog is built, so SoFarFromFirstPointEvent plays the sound
     * and shows the dialog at most once per fragment instance.
     */
    private var distanceDialog: AlertDialog? = null

    internal var waitingDialog: WaitingDialog? = null

    /**
     * Id of the last step or cancel request. PushResponseEvent answers with any other uuid are
     * ignored.
     */
    internal var uuid = ""

    /**
     * Order points for the address header; index 0 is the first point of the route. showAddresses
     * replaces the list.
     */
    private var pointList: List<Point> = ArrayList()

    private val presenter: ActiveOrderPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * Registers this fragment for EventBus events before anything else, so taximeter events
     * reaching the handlers below find the listeners already in place.
     */
    override fun initViews() {
        EventBus.getDefault().register(this)

        presenter.init()

        // Kept invisible until the presenter calls showPause.
        requireView().btn_step.visibility = View.INVISIBLE

        if (activity != null) {
            textColor = activity!!.getColorFromAttr(R.attr.text_main)
        } else {
            textColor = R.color.black
        }

        position = 0
        if (activity != null) {
            arrowUpBlock = activity!!.getDrawableResFromAttr(R.attr.arrow_up_block)
        } else arrowUpBlock = 0
        if (activity != null) {
            arrowUpActive = activity!!.getDrawableResFromAttr(R.attr.arrow_up_active)
        } else arrowUpActive = 0
        if (activity != null) {
            arrowDownBlock = activity!!.getDrawableResFromAttr(R.attr.arrow_down_block)
        } else arrowDownBlock = 0
        if (activity != null) {
            arrowDownActive = activity!!.getDrawableResFromAttr(R.attr.arrow_down_active)
        } else arrowDownActive = 0

        // A 400 ms debounce stops a double tap from posting the start and the stop event in a row.
        // The first tap starts waiting time and opens the waiting dialog. The second tap stops it
        // and restores the pause label.
        requireView().btn_step.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                if (!isPause) {
                    EventBus.getDefault().post(TimeWaitStartEvent())
                    requireView().btn_step.text = getString(R.string.activeorder_taximeter_btn_wait)
                    isPause = true
                    waitingDialog?.show(requireActivity().supportFragmentManager, "dOrderPauseDialog")
                } else {
                    EventBus.getDefault().post(TimeWaitStopEvent())
                    requireView().btn_step.text = getString(R.string.workshift_pause)
                    isPause = false
                }
            }
        })

        // The stop button asks the presenter for the interval cost, passing false and the uuid of
        // the last request.
        requireView().btn_stop.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                presenter.getIntervalCost(false, uuid)
            }
        })

        requireView().ll_navi.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                presenter.onClickNavi(position)
            }
        })

        requireView().ll_order_info.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                presenter.getOrderInfo()
            }
        })

        requireView().ll_call.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                presenter.callClient()
            }
        })

        // Cancelling needs connectivity. The confirmation dialog is built with forwardAction
        // false, so confirming reaches onCancelConfirmed through the shared listener.
        requireView().ll_cancel_container.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                if (NetworkState.isConnectedToInternet(requireActivity())) {
                    val dialog = TwoButtonsDialog(listener, false)
                    dialog.title = getString(R.string.activeorder_cancel_confirmation)
                    dialog.isCancelable = false
                    dialog.show(requireActivity().supportFragmentManager, "dContinueDialog")
                } else {
                    showSnackbar(requireActivity().getString(R.string.error_network))
                }
            }
        })

        // Not debounced. The !! means the presenter's order and its orderId must already be loaded
        // when this is tapped.
        requireView().ll_chat.setOnClickListener {
            (activity as WorkShiftActivity).showOrderChatFragment(presenter.order?.orderId!!)
        }

        // With the confirm-required preference equal to "1", a stage-specific confirmation dialog
        // comes first: stage 0, stage 1, or any other value. Otherwise the step is sent at once.
        // Both paths end in onStatusChangeConfirmed.
        requireView().ll_next.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                if (NetworkState.isConnectedToInternet(requireActivity())) {
                    val status = appPreferences.getText("pref_status_confirm_required")
                    if (status == "1") {
                        val dialog = TwoButtonsDialog(listener, true)
                        when (orderStage) {
                            0 -> dialog.title = getString(R.string.activeorder_confirm_0)
                            1 -> dialog.title = getString(R.string.activeorder_confirm_1)
                            else -> dialog.title = getString(R.string.activeorder_confirm_2)
                        }
                        dialog.isCancelable = false
                        dialog.show(requireActivity().supportFragmentManager, "dContinueDialog")
                    } else {
                        onStatusChangeConfirmed()
                    }
                } else {
                    showSnackbar(requireActivity().getString(R.string.error_network))
                }
            }
        })

        // Fires once, 4000 ms after start, and onTick does nothing. onFinish resends the step
        // using the uuid and stage stored in the timer, so the resent request matches the same
        // response filter as the first one.
        countDownTimer = object : CountDownTimerWithOrder(uuid, 4000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                presenter.onClickBtnStep(uuid!!, countDownTimer?.stage!!)
            }
        }

        // Cancelling the waiting dialog undoes the pause started from btn_step: it restores the
        // label, posts TimeWaitStopEvent, clears isPause and closes the dialog.
        waitingDialog = WaitingDialog(object : WaitingDialog.DialogListener {
            override fun onCancel() {
                requireView().btn_step?.text = getString(R.string.workshift_pause)
                EventBus.getDefault().post(TimeWaitStopEvent())
                isPause = false
                waitingDialog?.dismiss()
            }
        })

        // Not cancelable, so the dialog can only close through the listener above, which keeps
        // isPause and the taximeter in step.
        waitingDialog
            ?.apply { isCancelable = false }
    }

    /**
     * Restarts the taximeter and reloads the addresses on every resume, passing whether a
     * navigator has already been shown (set by setNaviIsShown).
     */
    override fun onResume() {
        super.onResume()
        presenter.startTaximeter()
        presenter.getAddresses(taximeter.isNaviShown)
    }

    /**
     * Hides the next button behind the progress bar, tags the step with a new uuid and sends it.
     * The countdown is armed with the same uuid and stage. For example, stage 0 sent with uuid A
     * is resent as (A, 0) after 4 s if no matching response has cancelled the timer.
     */
    internal fun onStatusChangeConfirmed() {
        changeButtonState(BUTTONS_NEXT_PRESSED)

        uuid = Tools.generateUUID()
        presenter.onClickBtnStep(uuid, orderStage)

        //CountDown
        countDownTimer?.stage = orderStage
        countDownTimer?.uuid = uuid
        countDownTimer?.start()
    }

    /**
     * Setting orderStage to -1 makes an OK response route to presenter.cancelOrder.
     * stageBeforeCancel lets a failed response restore the previous stage.
     */
    private fun onCancelConfirmed() {
        uuid = Tools.generateUUID()
        stageBeforeCancel = orderStage
        orderStage = -1
        presenter.onClickCancel(uuid)
    }

    /**
     * Shared by the next and cancel confirmation dialogs. The forwardAction flag given to each
     * dialog picks the branch.
     */
    private val listener = object : TwoButtonsDialog.DialogListener {
        override fun onConfirm(forwardAction: Boolean) {
            if (forwardAction) {
                onStatusChangeConfirmed()
            } else {
                onCancelConfirmed()
            }
        }
    }

    /**
     * Positions outside pointList are logged and ignored, so tapping an arrow at either end
     * changes nothing. Example with 3 points: at position 2 the up arrow is active and the down
     * arrow blocked, and tapping down asks for 3, which is rejected.
     */
    private fun changeAddressHeaderState(position: Int) {
        try {
            if (position in pointList.indices) {
                val fullAddress = UiUtils.parseAddress(requireActivity(), pointList[position], true)
                requireView().tv_address.text = fullAddress
                requireView().ib_up.setBackgroundResource(if (position > 0) arrowUpActive else arrowUpBlock)
                requireView().ib_down.setBackgroundResource(if (position == pointList.size - 1) arrowDownBlock else arrowDownActive)
                this.position = position
            } else {
                Timber.e("Wrong position ($position) for change address header")
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

    }

    /**
     * Runs on the UI thread and does nothing when detached. It shows pointList[position], keeping
     * whatever position was set before. Arrow listeners are attached only when addresses are
     * available. At stage 2 or later the header jumps to index 1; with a single point that index
     * is rejected and only logged.
     */
    private fun initAddressHeader(addrAvailable: Boolean, orderStage: Int) {
        val activity = activity ?: return
        activity.runOnUiThread {
            try {
                if (pointList.isNotEmpty()) {
                    requireView().ib_up.setBackgroundResource(arrowUpBlock)
                    val tempAddr = UiUtils.parseAddress(activity, pointList[position], true)
                    requireView().tv_address.text = tempAddr
                }
                if (pointList.size > 1 && addrAvailable)
                    requireView().ib_down.setBackgroundResource(arrowDownActive)
                else
                    requireView().ib_down.setBackgroundResource(arrowDownBlock)
                if (addrAvailable && orderStage >= 2) changeAddressHeaderState(1)
                if (addrAvailable) {
                    requireView().ib_up.setOnClickListener { changeAddressHeaderState(position - 1) }
                    requireView().ib_down.setOnClickListener { changeAddressHeaderState(position + 1) }
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Balances the register call in initViews, so no events reach this fragment after its view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Formats as h:m:s when the absolute value is at least one hour (3 700 000 / 3 600 000 = 1)
     * and as m:s otherwise (90 000 / 3 600 000 = 0). Minus signs are stripped from each part, and
     * negativity goes to the dialog as a separate flag. Nothing updates unless the dialog is
     * attached.
     */
    override fun showTimePause(timePause: Long) {
        val timeToParse = Round.parseTimeFromMillis(timePause)
        val timeToSet =
            if (timePause / 3600000 != 0L)
                timeToParse.hours.replace("-", "") + ":" + timeToParse.minutes.replace("-", "") +
                        ":" + timeToParse.seconds.replace("-", "")
            else
                timeToParse.minutes.replace("-", "") + ":" + timeToParse.seconds.replace("-", "")
        if (waitingDialog?.isAdded == true)
            waitingDialog?.setMessage(timeToSet, timePause < 0)
    }

    override fun showTimeWait(timeWait: String?) {
        requireView().tv_time_wait.text = timeWait
    }

    /**
     * When hide is true, a notice replaces the price frame, with the assigned-price text.
     */
    override fun hidePrice(hide: Boolean) {
        val activity = activity ?: return
        activity.runOnUiThread {
            requireView().tv_price_notify.visibility = if (hide) View.VISIBLE else View.GONE
            requireView().ll_price_frame.visibility = if (hide) View.GONE else View.VISIBLE
            if (hide) requireView().tv_price_notify.setText(R.string.activeorder_notify_price_assigned)
        }
    }

    /**
     * Same swap as hidePrice, but with the arrived-price notice text. The OK handler calls it with
     * false to bring the price back.
     */
    override fun hidePriceAndAddress(hide: Boolean) {
        val activity = activity ?: return
        activity.runOnUiThread {
            requireView().tv_price_notify.visibility = if (hide) View.VISIBLE else View.GONE
            requireView().ll_price_frame.visibility = if (hide) View.GONE else View.VISIBLE
            if (hide) requireView().tv_price_notify.setText(R.string.activeorder_notify_price_arrived)
        }
    }

    override fun showTimeAll(timeAll: String?) {
        requireView().tv_time_all.text = timeAll
    }

    override fun showDisAll(disAll: String?) {
        requireView().tv_dis_all.text = disAll + " " + getString(R.string.text_dis)
    }

    override fun showPayment(payment: String?) {
        if ("taxi".equals("acme", ignoreCase = true)) {
            requireView().tv_payment.hide()
        } else {
            requireView().tv_payment.text = BusinessUtils.paymentDescription(requireContext(), payment)
        }
    }

    /**
     * Title and text are set before the activity check. Only the colour needs a context: state 0
     * is red, state 1 is the theme text colour, and any other state leaves the colour as it was.
     */
    override fun showTime(title: Int, description: String?, state: Int) {
        requireView().tv_dis_title.text = getString(title)
        requireView().tv_dis_all.text = description
        val activity = activity ?: return
        when (state) {
            0 -> requireView().tv_dis_all.setTextColor(ResourcesCompat.getColor(activity.resources, R.color.text_timer_red, activity.theme))
            1 -> requireView().tv_dis_all.setTextColor(textColor)
        }
    }

    override fun showPrice(main: String?, additional: String?) {
        requireView().tv_cost1.text = main
        requireView().tv_cost2.text = additional
    }

    override fun showCurrency(currency: String?) {
        requireView().tv_curr.text = currency
    }

    /**
     * Shows the next button again so the driver can retry after a failed request.
     */
    override fun showNetworkError(error: Int) {
        changeButtonState(BUTTONS_ENABLED)
        showSnackbar(error)
    }

    override fun showCall(show: Boolean) {
        requireView().ll_call.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showChat(show: Boolean) {
        requireView().ll_chat.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showPause(show: Boolean) {
        requireView().btn_step.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showStop(show: Boolean) {
        requireView().btn_stop.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showCancel(show: Boolean) {
        requireView().ll_cancel_container.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * orderStage is assigned before the activity check, so the stage changes even when the
     * fragment is detached. Stages outside 0..2 leave the button unchanged, and exceptions are
     * reported to Crashlytics rather than thrown.
     */
    override fun changeStageOrder(stage: Int) {
        try {
            orderStage = stage
            val activity = activity ?: return
            activity.runOnUiThread {
                when (stage) {
                    0 -> {
                        requireView().tv_next.text = resources.getString(R.string.activeorder_taximeter_btn_arrived)
                        requireView().ll_next.setBackgroundColor(activity.getColorCompat(R.color.own_order_pre_arrived))
                    }
                    1 -> {
                        requireView().tv_next.text = resources.getString(R.string.activeorder_taximeter_btn_wait)
                        requireView().ll_next.setBackgroundColor(activity.getColorCompat(R.color.own_order_pre_assigned))
                    }
                    2 -> {
                        requireView().tv_next.text = resources.getString(R.string.activeorder_finish)
                        // Entering stage 2 also lets the presenter apply its stored polygon to the
                        // stage.
                        presenter.handlePolygonOptions(stage, presenter.polygon)
                        requireView().ll_next.setBackgroundColor(activity.getColorCompat(R.color.colorAccent))
                    }
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

    }

    /**
     * Tells the taximeter the new stage through EventBus.
     */
    override fun changeStageOrderInTaximeter(stage: Int) {
        EventBus.getDefault().post(TaximeterStageEvent(stage, "unknow"))
    }

    override fun showOrderInfo(orderStage: Int, orderId: String?) {
        (activity as WorkShiftActivity).showOrderInfoFragment(orderStage, orderId)
    }

    override fun layoutResId() = R.layout.fragment_order_active

    /**
     * Stops the taximeter with "close" before the activity switches to its next order stage.
     */
    override fun finishOrder() {
        EventBus.getDefault().post(StopTaximeterEvent("close"))
        (activity as WorkShiftActivity).switchStageOrder(3, 0)
    }

    /**
     * Stores the points first, because initAddressHeader reads pointList.
     */
    override fun showAddresses(addresses: List<Point>, addrAvailable: Boolean, orderStage: Int) {
        pointList = addresses
        initAddressHeader(addrAvailable, orderStage)
    }

    /**
     * Validates the number first, then opens the dialer with "+" prepended. ACTION_DIAL only fills
     * in the number, so the user still places the call.
     */
    override fun beginCall(phone: String?) {
        if (RegexUtils.isPhoneNumberCorrect(phone)) {
            try {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+$phone")))
            } catch (e: ActivityNotFoundException) {
                super.showToast(getString(R.string.error_has_no_app_caller))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            super.showToast(getString(R.string.error_pnumber_incorrect))
        }
    }

    /**
     * Plays a short sound and shows the too-far dialog. The MediaPlayer releases itself on
     * completion. Once distanceDialog is set, later events are ignored even after the dialog has
     * been dismissed.
     */
    @Subscribe
    fun onEvent(event: SoFarFromFirstPointEvent) {
        if (distanceDialog == null) {
            try {
                val mp = MediaPlayer.create(activity, R.raw.pop)
                mp.isLooping = false
                mp.setOnCompletionListener { it.release() }
                mp.start()
                getDistanceDialog().show()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the dialog and stores it in distanceDialog through apply; the guard in the
     * SoFarFromFirstPointEvent handler depends on this.
     */
    private fun getDistanceDialog(): AlertDialog {
        return AlertDialog.Builder(requireActivity(), R.style.DialogStyleAccent)
                .setView(requireActivity().layoutInflater.inflate(R.layout.fragment_dialog_driver_too_far, null))
                .setNegativeButton(getString(R.string.button_ok)) { dialog, _ -> dialog.dismiss() }
                .create()
                .apply { distanceDialog = this }
    }

    /**
     * Shows a new non-cancelable dialog for every event, with no check for one already on screen.
     */
    @Subscribe
    fun onEvent(event: FailedAmountEvent) {
        val dialog = AmountFailedDialog(
                requireActivity().getString(R.string.text_activeorder_failed_amount),
                requireActivity().getString(R.string.btn_confirm))
        dialog.isCancelable = false
        dialog.show(requireActivity().supportFragmentManager, "dAmountDialog")
    }

    /**
     * Takes the uuid of a request started elsewhere so that its PushResponseEvent passes the uuid
     * filter. It also shows the progress state as if next had been pressed.
     */
    @Subscribe
    fun onEvent(event: AutoStartOrderEvent) {
        this.uuid = event.uuid
        changeButtonState(BUTTONS_NEXT_PRESSED)
    }

    /**
     * Per-stage figure first: stage 0 time to client, 1 client waiting time, 2 total distance.
     * Then visibility, tariff-area label, price with fines added, polygon options, total and wait
     * times, and finally the rules for showing cancel.
     */
    @Subscribe
    fun onEvent(event: SummaryTaximeterEvent) {
        when (event.stage) {
            0 -> presenter.prepareTimeToClient(event)
            1 -> presenter.prepareTimeWaitClient(event)
            2 -> presenter.prepareDisAll(event)
        }

        visibleTimers(event.stage)
        // Any polygon value other than the three listed shows the track-area label.
        when (event.polygon) {
            "station" -> requireView().tv_tariff.text = getString(R.string.area_station)
            "airport" -> requireView().tv_tariff.text = getString(R.string.area_airport)
            "city" -> requireView().tv_tariff.text = getString(R.string.area_base)
            else -> requireView().tv_tariff.text = getString(R.string.area_track)
        }
        presenter.prepareAndShowPriceText(event.summaryCost + presenter.getFinesCost())
        presenter.handlePolygonOptions(event.stage, event.polygon)
        presenter.prepareTimeAll(event)
        presenter.prepareTimeWait(event)
        // Pause time is only prepared while the waiting dialog is attached, matching the check in
        // showTimePause.
        if (waitingDialog?.isAdded == true)
            presenter.preparePauseTime(event)
        // Stage 0 and free waiting use profile flags. Paid waiting shows cancel only after the
        // limit in minutes: rejectOnPayWaiting "5" gives 300 000 ms, so 310 000 ms of paid waiting
        // shows it. A null limit leaves visibility unchanged. Stage 2 always hides cancel.
        if (event.stage == 0) {
            showCancel(presenter.profile.rejectGoingToClient)
        } else if (event.stage == 1) {
            val waitingClient = event.timeWaitClient
            if (waitingClient > 0) {
                if (presenter.profile.rejectOnPayWaiting != null)
                    showCancel(waitingClient > presenter.profile.rejectOnPayWaiting!!.toInt() * 60000L)
            } else {
                showCancel(presenter.profile.rejectOnFreeWaiting)
            }
        } else {
            showCancel(false)
        }
        showChat(true)
    }

    /**
     * Only responses carrying the uuid of this fragment's last request are handled.
     */
    @Subscribe
    fun onEvent(response: PushResponseEvent) {
        // Игнорируем ответы на чужие запросы
        if (response.uuid != uuid) return

        showProgressDialog(false)
        // Any matching response stops the retry timer, whether it is OK or not.
        countDownTimer?.cancel()
        if (response.info == "OK") {
            // On OK, the pending stage decides the next step. -1 completes the cancel. 0 records
            // the start of waiting and moves to 1, or straight to 2 when the profile skips
            // waiting. 1 moves to 2. 2 finishes the order.
            when (orderStage) {
                -1 -> presenter.cancelOrder()
                0 -> {
                    presenter.updateBeginTimeWait()
                    if (presenter.profile.skipWaitingForClient) {
                        orderStage = 2
                        presenter.prepareSpeaking()
                        hidePriceAndAddress(false)
                    } else
                        orderStage = 1
                    changeStageOrder(orderStage)
                    changeStageOrderInTaximeter(orderStage)
                    changeButtonState(BUTTONS_ENABLED)
                    // Address visibility is worked out again for the new stage, so the header can
                    // switch to the next point.
                    initAddressHeader(presenter.checkAddressVisibility(orderStage), orderStage)
                }
                1 -> {
                    orderStage = 2
                    changeStageOrder(orderStage)
                    changeStageOrderInTaximeter(orderStage)
                    changeButtonState(BUTTONS_ENABLED)
                    initAddressHeader(presenter.checkAddressVisibility(orderStage), orderStage)
                    presenter.prepareSpeaking()
                    hidePriceAndAddress(false)
                }
                2 -> finishOrder()
            }
        } else {
            // A failed cancel restores the saved stage. Statuses in
            // ORDER_STATUS_NOT_FOUND_ON_SERVER close the order locally. INTERNAL_ERROR shows a
            // generic retry message and is reported. Any other status is turned into a message by
            // ErrorUtils. Except for the not-found case, the next button is shown again.
            if (orderStage == -1) orderStage = stageBeforeCancel
            if (StatusConstants.ORDER_STATUS_NOT_FOUND_ON_SERVER.contains(response.info)) {
                presenter.cancelOrder()
            } else if (response.info == "INTERNAL_ERROR") {
                changeButtonState(BUTTONS_ENABLED)
                showSnackbar(requireActivity().getString(R.string.error_try_again))
                FirebaseCrashlytics.getInstance().recordException(Throwable("Socket error exception"))
            } else {
                changeButtonState(BUTTONS_ENABLED)
                showSnackbar(requireActivity().getString(ErrorUtils.description(response.info)))
            }
        }
    }

    /**
     * Speaks only when both the phrase and the cost are non-empty, and returns quietly if the
     * activity is not a WorkShiftActivity. #PRICE# becomes the integer part of the cost plus a
     * currency ending, e.g. "350.50" becomes "350" followed by the ending Tools picks for 350.
     */
    override fun speak(profile: Profile?, orderSendCost: String?) {
        val activity = activity as? WorkShiftActivity ?: return
        var phraseStr = profile?.speakAfterTurningTaximeter
        if (!phraseStr.isNullOrEmpty()) {
            if (!orderSendCost.isNullOrEmpty()) {
                if (phraseStr!!.contains("#PRICE#")) {
                    val costSplit = orderSendCost.split(".")
                    val orderSendCostString = costSplit[0]
                    phraseStr = phraseStr.replace("#PRICE#", orderSendCostString + " " + Tools.getCurrencyEnding(orderSendCostString, 1, profile!!.workerCurrency))
                }
                activity.speak(phraseStr)
            }
        }
    }

    /**
     * BUTTONS_ENABLED shows and enables next and pause and hides the progress bar. Any other value
     * does the reverse. It runs on the UI thread and is skipped when detached.
     */
    override fun changeButtonState(newState: Int) {
        val activity = activity ?: return
        activity.runOnUiThread {
            requireView().ll_next.visibility = if (newState == BUTTONS_ENABLED) View.VISIBLE else View.GONE
            requireView().pbar_next.visibility = if (newState == BUTTONS_ENABLED) View.GONE else View.VISIBLE
            requireView().btn_step.isEnabled = newState == BUTTONS_ENABLED
            requireView().ll_next.isEnabled = newState == BUTTONS_ENABLED
        }
    }

    /**
     * Only the "order_is_updated" command is handled: the stage is applied from the event, then
     * the order is reloaded from the database.
     */
    @Subscribe
    fun onEvent(event: PushOrderEvent) {
        if (event.command == "order_is_updated") {
            changeStageOrder(event.stage)
            presenter.updateOrderFromDB()
        }
    }

    /**
     * The deep link takes longitude before latitude. If no activity resolves it, the store listing
     * opens instead.
     */
    override fun clickTwoGisNavi(lat: Double, lng: Double) {
        val navi = Uri.parse("dgis://2gis.ru/routeSearch/rsType/car/to/$lng,$lat")
        val mapIntent = Intent(Intent.ACTION_VIEW, navi)
        startActivity(
                if (Internal.resolveActivityList(requireActivity(), mapIntent).isNotEmpty()) mapIntent else Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.dublgis.dgismobile")))
    }

    /**
     * Stage 0 routes to the first point. Later stages skip index 0 and route from App.lat/App.lon.
     * Exactly two points give a single target, addresses[1]. More points give a path URL, e.g. 4
     * points make ".../dir/cur/p1/p2/p3". At stage 1 or later with at most one point, the app is
     * just launched, or the store page opened.
     */
    override fun clickGoogleNavi(addresses: List<Point>) {
        if (addresses.size > 1 || orderStage == 0) {
            val sb = StringBuilder()
            if (orderStage > 0) {
                if (addresses.size == 2) {
                    sb.append("google.navigation:q=")
                    sb.append(addresses[1].lat)
                    sb.append(",")
                    sb.append(addresses[1].lon)
                } else {
                    sb.append("https://www.google.com/maps/dir/")
                    sb.append(App.lat)
                    sb.append(",")
                    sb.append(App.lon)
                    sb.append("/")
                    for (i in 1 until addresses.size) {
                        val curPoint = addresses[i]
                        if (i < addresses.size - 1) {
                            sb.append(curPoint.lat)
                            sb.append(",")
                            sb.append(curPoint.lon)
                            sb.append("/")
                        } else {
                            sb.append(curPoint.lat)
                            sb.append(",")
                            sb.append(curPoint.lon)
                        }
                    }
                }
            } else if (addresses.isNotEmpty()) {
                sb.append("google.navigation:q=")
                sb.append(addresses[0].lat)
                sb.append(",")
                sb.append(addresses[0].lon)
            }

            val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()))
            mapIntent.setPackage("com.google.android.apps.maps")
            if (Internal.resolveActivityList(requireActivity(), mapIntent).isNotEmpty()) {
                startActivity(mapIntent)
            } else {
                startViewIntent("market://details?id=com.google.android.apps.maps")
            }
        } else if (activity != null && activity!!.packageManager != null && activity!!.packageManager.getLaunchIntentForPackage("com.google.android.apps.maps") != null) {
            startActivity(activity!!.packageManager.getLaunchIntentForPackage("com.google.android.apps.maps"))
        } else {
            startViewIntent("market://details?id=com.google.android.apps.maps")
        }
    }

    /**
     * A failed start is reported and shown as a snackbar, so a missing handler does not crash the
     * screen.
     */
    private fun startViewIntent(link: String) {
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
                .onFailure {
                    it.printStackTrace()
                    ErrorUtils.reportException(it)
                    showSnackbar(requireActivity().getString(R.string.error_has_no_browser_app))
                }
    }

    override fun clickInteractiveMap(orderId: String?, stage: Int) {
        (activity as WorkShiftActivity).showOrderMapFragment(orderId, stage)
    }

    /**
     * Shows the single point through MapsWithMeApi when that app is installed; otherwise opens the
     * store page.
     */
    override fun clickMapsMeNavi(lat: Double, lng: Double) {
        if (MapsWithMeApi.isMapsWithMeInstalled(activity)) {
            Intent(activity, WorkShiftActivity::class.java)
                    .apply {
                        putExtra("called_from", "clicked_maps_me")
                        putExtra("from-maps-with-me", true)
                    }

            val point = MWMPoint(lat, lng, "")
            MapsWithMeApi.showPointsOnMap(activity!!, "", point)
        } else {
            startViewIntent("market://details?id=com.mapswithme.maps.pro")
        }
    }

    /**
     * Same stage rules as clickGoogleNavi, with points joined by "~" in rtext. For example, 3
     * points at stage 1 or later give "cur~p1~p2", where cur is App.lat,App.lon.
     */
    override fun clickYandexMaps(addresses: List<Point>) {
        if (addresses.size > 1 || orderStage == 0) {
            val sb = StringBuilder()
            if (orderStage > 0) {
                sb.append("yandexmaps://maps.yandex.ru/?rtext=")
                sb.append(App.lat)
                sb.append(",")
                sb.append(App.lon)
                sb.append("~")

                if (addresses.size == 2) {
                    sb.append(addresses[1].lat)
                    sb.append(",")
                    sb.append(addresses[1].lon)
                    sb.append("~")
                } else {

                    for (i in 1 until addresses.size) {
                        val current = addresses[i]
                        if (i < addresses.size - 1) {
                            sb.append(current.lat)
                            sb.append(",")
                            sb.append(current.lon)
                            sb.append("~")
                        } else {
                            sb.append(current.lat)
                            sb.append(",")
                            sb.append(current.lon)
                        }
                    }
                }
            } else if (addresses.isNotEmpty()) {
                sb.append("yandexmaps://maps.yandex.ru/?rtext=")
                sb.append(App.lat)
                sb.append(",")
                sb.append(App.lon)
                sb.append("~")
                sb.append(addresses[0].lat)
                sb.append(",")
                sb.append(addresses[0].lon)
            }

            val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()))
            mapIntent.setPackage("ru.yandex.yandexmaps")
            if (Internal.resolveActivityList(requireActivity(), mapIntent).isNotEmpty()) {
                startActivity(mapIntent)
            } else {
                startViewIntent("market://details?id=ru.yandex.yandexmaps")
            }
        } else if (activity != null && activity!!.packageManager != null && activity!!.packageManager.getLaunchIntentForPackage("ru.yandex.yandexmaps") != null) {
            startActivity(activity!!.packageManager.getLaunchIntentForPackage("ru.yandex.yandexmaps"))
        } else {
            startViewIntent("market://details?id=ru.yandex.yandexmaps")
        }
    }

    /**
     * Starts from App.lat/App.lon. At stage 1 or later, middle points become numbered
     * lat_via_i/lon_via_i and the last point becomes lat_to/lon_to. For example, 4 points give
     * via_1 = p1, via_2 = p2 and to = p3. At stage 0 the target is addresses[0].
     */
    override fun clickYandexNavi(addresses: List<Point>) {
        if (addresses.size > 1 || orderStage == 0) {
            val latFrom = App.lat
            val lonFrom = App.lon
            val sb = StringBuilder()
            sb.append("yandexnavi://build_route_on_map?lat_from=").append(latFrom).append("&lon_from=").append(lonFrom)
            if (orderStage > 0) {
                sb.append("&")
                if (addresses.size == 2) {
                    sb.append("&")
                            .append("lat_to").append("=").append(addresses[1].lat)
                            .append("&lon_to").append("=").append(addresses[1].lon)
                } else {

                    for (i in 1 until addresses.size) {
                        val current = addresses[i]
                        if (i < addresses.size - 1) {
                            sb.append("lat_via_").append(i).append("=").append(current.lat)
                                    .append("&lon_via_").append(i).append("=").append(current.lon).append("&")
                        } else {
                            sb.append("lat_to").append("=").append(current.lat)
                                    .append("&lon_to").append("=").append(current.lon)
                        }
                    }
                }
            } else if (addresses.isNotEmpty()) {
                sb.append("&")
                        .append("lat_to").append("=").append(addresses[0].lat)
                        .append("&lon_to").append("=").append(addresses[0].lon)
            }

            val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()))
            mapIntent.setPackage("ru.yandex.yandexnavi")
            if (Internal.resolveActivityList(requireActivity(), mapIntent).isNotEmpty()) {
                startActivity(mapIntent)
            } else {
                startViewIntent("market://details?id=ru.yandex.yandexnavi")
            }
        } else if (activity != null && activity!!.packageManager != null && activity!!.packageManager.getLaunchIntentForPackage("ru.yandex.yandexnavi") != null) {
            startActivity(activity!!.packageManager.getLaunchIntentForPackage("ru.yandex.yandexnavi"))
        } else {
            startViewIntent("market://details?id=ru.yandex.yandexnavi")
        }
    }

    /**
     * Navigates straight to one coordinate. If no activity resolves the link, the store page
     * opens.
     */
    override fun clickWazeNavi(lat: Double, lng: Double) {
        val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse("waze://?ll=$lat,$lng&navigate=yes"))
        mapIntent.setPackage("com.waze")
        if (Internal.resolveActivityList(requireActivity(), mapIntent).isNotEmpty()) {
            startActivity(mapIntent)
        } else {
            startViewIntent("market://details?id=com.waze")
        }
    }

    /**
     * Hands control back to the activity with stage codes 4 and 2.
     */
    override fun closeOrder() {
        (activity as WorkShiftActivity?)!!.switchStageOrder(4, 2)
    }

    /**
     * Passes a synthetic OK response with the current uuid through the normal handler, so the
     * pending stage transition runs as if the server had confirmed it.
     */
    override fun rePushEvent() {
        onEvent(PushResponseEvent(uuid, "OK", 1, null, JSONObject()))
    }

    /**
     * Sets the flag that onResume passes to presenter.getAddresses.
     */
    override fun setNaviIsShown() {
        taximeter.isNaviShown = true
    }


    /**
     * When the profile skips waiting for the client, the top-left block is hidden, and so is the
     * distance title row after stage 0. The time row shows only at stage 2, and the wait row only
     * at stage 2 without skipping. Stage 2 also resets the title and any red colour left by
     * showTime.
     */
    private fun visibleTimers(stage: Int) {
        presenter.currentDriver.positionId
        requireView().ll_top_left.visibility = if (presenter.profile.skipWaitingForClient) View.GONE else View.VISIBLE
        (requireView().tv_dis_title.parent as View).visibility = if (presenter.profile.skipWaitingForClient && stage != 0) View.GONE else View.VISIBLE
        requireView().ll_time.visibility = if (stage == 2) View.VISIBLE else View.INVISIBLE
        requireView().ll_wait.visibility = if (stage == 2 && (!presenter.profile.skipWaitingForClient)) View.VISIBLE else View.INVISIBLE
        if (stage == 2) {
            requireView().tv_dis_title.setText(R.string.activeorder_info_dis)
            requireView().tv_dis_all.setTextColor(textColor)
        }
    }

    /**
     * States for changeButtonState. Only BUTTONS_ENABLED is public.
     */
    companion object {
        const val BUTTONS_ENABLED = 0
        private const val BUTTONS_NEXT_PRESSED = 1
    }

}
