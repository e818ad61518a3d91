/*
 * Shows an order offer to the driver and turns taps into accept, reject, cancel or arrival-time
 * requests. Each launch or new intent runs initData, which reads the order id and options from the
 * extras, may wake the screen and start a looping bell, and then asks the presenter to load the
 * order. The OrderOfferView callbacks below fill in the title, client, addresses, cost, cart and
 * buttons. Requests carry this instance's uuid. EventBus responses with that uuid, and rejection
 * pushes for this order, close the screen or save the order. onDestroy stops the countdown, the
 * player and the EventBus subscription.
 */
package ru.telribex.driver.screen.orderofferscreen

import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.activity_order_offer.*

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.delivery.Cart
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.order.Status
import ru.telribex.driver.data.events.PushOrderEvent
import ru.telribex.driver.data.events.PushResponseEvent
import ru.telribex.driver.data.events.ShowSnackbarEvent
import ru.telribex.driver.data.events.orderlists.UpdateOrderListEvent
import ru.telribex.driver.data.network.NetworkState
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.screen.base.adapter.BaseItemsAdapter
import ru.telribex.driver.screen.base.list.OnItemClickListener
import ru.telribex.driver.screen.base.views.DividerItemDecorator
import ru.telribex.driver.screen.orderofferscreen.adapters.CartItemAdapter
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.ErrorUtils
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.getDrawableFromAttr
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

/**
 * Экран предложения заказа водителю
 */
@AndroidEntryPoint
class OrderOfferActivity : Hilt_OrderOfferActivity(), OrderOfferView {

    @Inject
    lateinit var presenterProvider: Provider<OrderOfferPresenter>

    private var typeOrder = 0

    /**
     * The lazy delegate is kept as its own field so onDestroy can check isInitialized() and
     * release the player only if it was created. The bell loops with media usage until it is
     * paused or the screen is destroyed.
     */
    private val mediaPlayerDelegate = lazy { MediaPlayer.create(this, R.raw.cute_bells).apply {
        setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
        isLooping = true
    } }
    private val mediaPlayer: MediaPlayer by mediaPlayerDelegate
    /**
     * The click listener does nothing, so the tariff and payment chips in rv_chips are for display
     * only. They are filled through showTariffAndPayType.
     */
    private val adapter by lazy { BaseItemsAdapter(object : OnItemClickListener {
        override fun onItemClick(item: IHasId?) {

        }
    }
    ) }
    /**
     * The default of 10 seconds is replaced by the "secConfirm" extra. showControlButtons uses it
     * as the auto-close countdown when the status is "116".
     */
    private var secToClose: Int = 10
    private var countDownTimer: CountDownTimer? = null
    /**
     * The uuid is created once per activity instance and stays the same after onNewIntent. Accept,
     * reject and cancel requests carry it, and the PushResponseEvent handler drops any response
     * with a different uuid.
     */
    private val uuid = Tools.generateUUID()
    /**
     * Taken from the "source" extra. closeOffer uses it to choose which order-list refresh to
     * post.
     */
    private var source: String? = null

    private val presenter by moxyPresenter { presenterProvider.get() }

    override fun initViews() {
        // From API 27 on, the activity can appear over the lock screen, turn the display on and
        // ask for the keyguard to be dismissed. Older versions skip all three steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(this, null)
        }

        rv_chips.adapter = adapter

        // The loading overlay stays up, and the order content and menu stay hidden, until
        // showOrderLoading(false) swaps them.
        showOrderLoading(true)

        val appPreferences = AppPreferencesRepository(this)
        // The music-stream volume is forced only when the stored setting equals "1". The volume is
        // changed only when its level doesn't already match 15.
        val forced = appPreferences.getText("settings_forced_volume")
        if (forced == "1") {
            if (!Tools.getMediaVolumeLevelMatches(this, AudioManager.STREAM_MUSIC, 15)) {
                Tools.setPercentVolumeValue(this, AudioManager.STREAM_MUSIC, 15)
            }
        }

        // Accepting needs a connection. The bell is paused first, so it stops even if the request
        // later fails; without a connection only a snackbar appears.
        btn_confirm.setOnClickListener {
            if (NetworkState.isConnectedToInternet(this)) {
                if (mediaPlayer.isPlaying)
                    mediaPlayer.pause()
                presenter.acceptOrder(uuid)
            } else {
                showSnackbar(getString(R.string.error_network))
            }
        }
        btn_cancel.setOnClickListener {
            if (NetworkState.isConnectedToInternet(this)) {
                if (mediaPlayer.isPlaying)
                    mediaPlayer.pause()
                // If there is no current order, or its status has no rejectStatusId, the screen
                // just closes and no request is sent. Otherwise a reject request goes out with the
                // uuid.
                if (presenter.currentOrder?.status?.rejectStatusId == null)
                    finish()
                else
                    presenter.rejectOrder(uuid)
            } else {
                showSnackbar(getString(R.string.error_network))
            }
        }
        // The close button is wrapped in DebouncingOnClickListener(400) and does nothing except
        // finish the screen.
        btn_close.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                finish()
            }
        })
        initData()
    }

    /**
     * Extras are read only when present. Without extras, typeOrder and secToClose keep their
     * earlier values. The presenter gets typeOrder before the load, so the load can depend on it.
     */
    private fun initData(){
        if (intent.extras != null) {
            // The order_id extra is required; an intent that has extras but no order_id throws
            // IllegalArgumentException here.
            orderId = intent.getStringExtra("order_id") ?: throw IllegalArgumentException("Order id is null")
            typeOrder = intent.getIntExtra("typeOrder", 0)
            secToClose = intent.getIntExtra("secConfirm", 10)
            source = intent.getStringExtra("source")
        }
        presenter.typeOrder = typeOrder
        // The screen is woken and the looping bell starts only when typeOrder is 3, 5 or 7.
        if (arrayListOf(3, 7, 5).contains(typeOrder)) {
            Tools.wakeScreen(this)
            mediaPlayer.start()
        }
        presenter.loadOrderForId(orderId, typeOrder)
    }

    /**
     * The close button is hidden only when rejectStatusId is null or empty and statusId isn't
     * "116". Any other combination shows it. The countdown starts only for status "116".
     */
    override fun showControlButtons(profile: Profile, status: Status, positiveText: Int, negativeText: Int) {
        tv_order_offer_title.text = getString(R.string.orderoffer_title2)
        val visit = if (status.rejectStatusId.isNullOrEmpty() && status.statusId != "116") {
            View.GONE
        } else {
            View.VISIBLE
        }
        btn_close.visibility = visit
        btn_confirm.setText(positiveText)
        btn_cancel.setText(negativeText)
        if (status.statusId == "116") {
            showTimer(secToClose)
        }
    }

    /**
     * setIntent makes initData read the new extras. The bell is paused first, and initData may
     * restart it for typeOrder 3, 5 or 7. If the player has not been created yet, reading
     * isPlaying creates it.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (mediaPlayer.isPlaying)
            mediaPlayer.pause()
        initData()
    }

    override fun showOrderLoading(enabled: Boolean) {
        fullscreen_dialog.visibility = if (enabled) View.VISIBLE else View.GONE
        sv_order.visibility = if (!enabled) View.VISIBLE else View.GONE
        ll_menu_offer.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    /**
     * The snackbar is shown first, and the screen closes 800 ms later through the inherited
     * handler so the message stays on screen that long.
     */
    override fun showError(message: Int) {
        showSnackbar(message)
        handler.postDelayed({ finish() }, 800)
    }


    /**
     * Any call, whether enabled is true or false, cancels the auto-close countdown and hides a
     * visible timer. The same happens in showCustomProgressDialog.
     */
    override fun showProgressDialog(enabled: Boolean) {
        super.showProgressDialog(enabled)
        countDownTimer?.cancel()
        if (tv_timer.visibility == View.VISIBLE)
            tv_timer.visibility = View.INVISIBLE
    }

    override fun showCustomProgressDialog(enabled: Boolean, text: String) {
        super.showCustomProgressDialog(enabled, text)
        countDownTimer?.cancel()
        if (tv_timer.visibility == View.VISIBLE)
            tv_timer.visibility = View.INVISIBLE
    }

    /**
     * The title depends on which parts are non-empty. With both, the full template gets number
     * then date. With only one, the matching short template is used. With neither, the plain title
     * is shown.
     */
    override fun showOrderTitle(date: String, number: String) {
        val title = if (date.isNotEmpty() && number.isNotEmpty()) {
            getString(R.string.orderoffer_title_full, number, date)
        } else if (date.isNotEmpty()) {
            getString(R.string.orderoffer_title_with_date, date)
        } else if (number.isNotEmpty()) {
            getString(R.string.orderoffer_title_with_number, number)
        } else {
            getString(R.string.orderoffer_title2)
        }
        tv_order_offer_title.text = title
    }

    override fun showClient(name: String, rating: Float) {
        client_container.show()
        tv_client.text = name
        tv_rating.text = rating.toString()
    }

    override fun showComment(comment: String?) {
        // A null or empty comment hides the field and leaves its old text in place.
        tv_comment.visibility = if (comment.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!comment.isNullOrEmpty()) {
            tv_comment.text = comment
        }
    }

    /**
     * A null cart leaves the cart views as they are. The divider is added only when the list has
     * none yet, so a reload after onNewIntent doesn't stack decorations.
     */
    override fun showCart(cart: Cart?) {
        if (cart != null) {
            tv_cart.show()
            rv_list.show()
            rv_list.adapter = CartItemAdapter(cart.items)
            if (rv_list.itemDecorationCount == 0)
                rv_list.addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(this, R.drawable.divider), false, false))
        }
    }

    override fun showAddresses(pointList: List<Point>, timeToClient: String?, disToClient: String?, timeOrder: String?, disOrder: String?, showDestinationInfo : Boolean) {
        // Old rows are cleared first, so a reload doesn't append a second copy of the route.
        ll_addresses.removeAllViews()
        pointList.forEachIndexed { index, point ->
            val view = layoutInflater.inflate(R.layout.item_point_detailed, ll_addresses, false)
            val image = view.findViewById<ImageView>(R.id.address_image)
            val destinationInfo = view.findViewById<LinearLayout>(R.id.destination_info)
            destinationInfo.visibility = if (showDestinationInfo) View.VISIBLE else View.GONE
            // A single point gets the plain marker and the to-client distance and time. With
            // several points, the first gets marker 1 and the to-client values. The last gets
            // marker 3 and the order's own distance and time. Middle points get marker 2 with no
            // figures. Null distances or times leave that text unset.
            if (pointList.size == 1) {
                if (disToClient != null) view.findViewById<TextView>(R.id.point_dis).text = "$disToClient ${getString(R.string.text_dis)}"
                if (timeToClient != null) view.findViewById<TextView>(R.id.point_time).text = "$timeToClient ${getString(R.string.text_time_min)}"
                image.setImageDrawable(getDrawableFromAttr(R.attr.mini_circle))
            } else {
                if (index == 0) {
                    image.setImageDrawable(getDrawableFromAttr(R.attr.mini_circle1))
                    if (disToClient != null) view.findViewById<TextView>(R.id.point_dis).text = "$disToClient ${getString(R.string.text_dis)}"
                    if (timeToClient != null) view.findViewById<TextView>(R.id.point_time).text = "$timeToClient ${getString(R.string.text_time_min)}"
                } else if (index == pointList.size - 1) {
                    image.setImageDrawable(getDrawableFromAttr(R.attr.mini_circle3))
                    if (disOrder != null) view.findViewById<TextView>(R.id.point_dis).text = "$disOrder ${getString(R.string.text_dis)}"
                    if (timeOrder != null) view.findViewById<TextView>(R.id.point_time).text = "$timeOrder ${getString(R.string.text_time_min)}"
                } else image.setImageDrawable(getDrawableFromAttr(R.attr.mini_circle2))
                image.scaleType = ImageView.ScaleType.FIT_XY
            }
            view.findViewById<TextView>(R.id.address_label).text = UiUtils.parseAddress(this, point, true)
            if (!TextUtils.isEmpty(point.comment)) {
                view.findViewById<TextView>(R.id.tv_point_comment).apply {
                    text = point.comment
                    show()
                }
            }
            // A phone stored as the text "null" is treated as missing. Otherwise it is shown with
            // a "+" prefix. A tap opens the dialer if the SIM is ready, and otherwise copies the
            // number to the clipboard and shows a toast.
            if (!TextUtils.isEmpty(point.phone) && point.phone != "null") {
                val tv = view.findViewById<TextView>(R.id.tv_phone)
                val phone = "+${point.phone}"
                tv.text = phone
                tv.show()
                tv.setOnClickListener {
                    val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    if (manager.simState == TelephonyManager.SIM_STATE_READY) {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                        startActivity(intent)
                    } else {
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("phone", phone)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(this, getString(R.string.orderoffer_simcard_unavaidable), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            ll_addresses.addView(view, ll_addresses.childCount)
        }
    }

    override fun hideCost() {
        tv_sum.hide()
        tv_profit.hide()
    }

    /**
     * When canShowNumber is false, the hidden placeholder is shown, but a tap still goes to the
     * presenter's callClient.
     */
    override fun showPhone(phone: String, canShowNumber: Boolean) {
        tv_phone.show()
        tv_phone.text = if (canShowNumber) "+$phone" else getString(R.string.hidden)
        tv_phone.setOnClickListener {
            presenter.callClient()
        }
    }

    /**
     * Dials +phone when the SIM state is READY. Otherwise it copies +phone to the clipboard and
     * tells the driver the SIM is unavailable.
     */
    override fun onStartCalling(phone: String) {
        val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (manager.simState == TelephonyManager.SIM_STATE_READY) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:+$phone"))
            startActivity(intent)
        } else {
            val clipboard =  getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("phone", "+$phone")
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, getString(R.string.orderoffer_simcard_unavaidable), Toast.LENGTH_SHORT).show()
        }
    }

    override fun showSummaryCost(isFix: Boolean, cost: String, distance: String, paymentType: String, currency: String) {
        val s = if (isFix) "" else "~"
        tv_sum.text = "$s${BusinessUtils.getCostWithCurrency(this, cost, currency)}"
        tv_payment_status.text = paymentType
        if (cost.toDouble() > 0 && distance.toDouble() > 1) {
            tv_profit.show()
            val costFloat = Round.roundCost(cost.toDouble() / distance.toDouble())
            tv_profit.text = "$costFloat $currency/${getString(R.string.text_dis)}"
        } else {
            tv_profit.hide()
        }
    }

    override fun showPayment(paymentType: String) {
        tv_payment_status.text = paymentType
    }

    /**
     * The parameters go straight into the chip adapter created above.
     */
    override fun showTariffAndPayType(params: List<IHasId>) {
        adapter.setItem(params)
    }

    /**
     * Any earlier countdown is cancelled so that only one can close the screen. The seconds are
     * multiplied as an Int before toLong, so 10 becomes 10000 ms with a tick every 1000 ms.
     */
    override fun showTimer(sec: Int) {
        tv_timer.show()

        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer((sec * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                try {
                    // Integer division shows whole seconds left. For example, 9500 ms remaining
                    // shows "9".
                    tv_timer.text = (millisUntilFinished / 1000).toString()
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }

            override fun onFinish() {
                // When time runs out, the offer closes without sending any request.
                finish()
            }
        }.start()
    }

    override fun sendRouteList(uri : String) {
        sdv_static_map.setImageURI(uri)
        sdv_static_map.show()
    }

    /**
     * The layout is inflated and attached into item_arrival_custom, so the tv_arrival_* views are
     * found once it is in place. Each view's tag holds the minutes that timeOnClick sends.
     */
    override fun setTimeToClient(timeToClientList: MutableList<Int>) {
        var i = 0
        if(!AppParams.ENABLE_CUSTOM_ARRIVAL_TIME) {
            layoutInflater.inflate(R.layout.item_order_offer_time, item_arrival_custom, true).also { view ->
                val timeList = arrayOf(
                    tv_arrival_1,
                    tv_arrival_2,
                    tv_arrival_3,
                    tv_arrival_4,
                    tv_arrival_5,
                    view.findViewById<View>(R.id.text) as TextView
                )
                // When custom arrival time is off, entries fill up to six views in order: the five
                // tv_arrival views, then the inflated "text" view.
                timeToClientList.forEach { time ->
                    timeList[i].tag = time
                    timeList[i].text = time.toString()
                    i++
                }
            }
        } else{
            layoutInflater.inflate(R.layout.item_order_offer_time_custom, item_arrival_custom, true).also { viewCustom ->
                val et = viewCustom.findViewById<EditText>(R.id.et_custom_time)
                // The last entry becomes the hint for the custom field. For example, [5, 10, 15,
                // 20, 25, 30] gives the hint "30".
                et.hint = timeToClientList[timeToClientList.size - 1].toString()
                et.setOnEditorActionListener { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        UiUtils.hideKeyboard(this, et)
                        true
                    } else
                        false
                }
                // The custom button accepts only non-blank input. The raw text is stored as the
                // button's tag and sent through timeOnClick; blank input only shows a snackbar.
                val btn = viewCustom.findViewById<Button>(R.id.btn_custom_time_confirm)
                btn.setOnClickListener{
                    if (et.text.toString().trim().isNotEmpty()) {
                        btn.tag = et.text.toString()
                        timeOnClick(btn)
                    }
                    else showSnackbar(R.string.error_check_values)
                }
                val timeList = arrayOf(
                    tv_arrival_1,
                    tv_arrival_2,
                    tv_arrival_3,
                    tv_arrival_4,
                    tv_arrival_5
                )
                // This removes the last entry from the caller's own list. The remaining entries
                // fill the five buttons; in the example above, these are 5 to 25. Any entry past
                // the fifth raises an index error that the catch prints, so that entry is not
                // shown.
                timeToClientList.removeAt(timeToClientList.size - 1)
                timeToClientList.forEach { time ->
                    try{
                        timeList[i]?.text = time.toString()
                        timeList[i]?.tag = time
                        i++
                    }
                    catch (e:Exception){e.printStackTrace()}
                }
                et.requestFocus()
            }
        }
    }

    /**
     * Opens the work-shift screen, marked as called from "offer_begin_order", and closes the
     * offer.
     */
    override fun beginOrder() {
        startActivity(Intent(this, WorkShiftActivity::class.java).putExtra("called_from", "offer_begin_order"))
        finish()
    }

    //Принимаем сообщение с ответом
    @Subscribe
    fun onEvent(responseEvent: PushResponseEvent) {
        // Responses for other screens or other instances are ignored.
        if (responseEvent.uuid != uuid)
            return
        when(presenter.actionType) {
            "reserve_order" -> {
                // For "reserve_order" the screen always closes. A result other than "OK" is first
                // turned into an error text and shown 200 ms later through EventBus.
                if (responseEvent.info != "OK") {
                    val errorCode = getString(ErrorUtils.description(responseEvent.info))
                    showSnackBarDelayed(errorCode, 200)
                }
                finish()
            }
            "create_order" -> {
                // For "create_order", "OK" hands over to presenter.saveOrder and leaves the screen
                // open. A failure shows the error, asks list 1 to refresh and closes the screen.
                if (responseEvent.info == "OK") {
                    presenter.saveOrder()
                } else {
                    val errorCode = getString(ErrorUtils.description(responseEvent.info))
                    showSnackBarDelayed(errorCode, 200)
                    EventBus.getDefault().post(UpdateOrderListEvent(1))
                    finish()
                }
            }
        }
    }

    @Subscribe
    fun onEvent(event: PushOrderEvent) {
        // The screen closes only when the push is about this order and is a rejection command. A
        // refresh of list 0 is posted for every PushOrderEvent, whatever the order or command.
        val isOrderRejected = event.command == "order_is_rejected" || event.command == "reject_worker_from_order"
        if (orderId == event.orderId && isOrderRejected) {
            finish()
        }
        EventBus.getDefault().post(UpdateOrderListEvent(0))
    }

    /**
     * Assigned only in initData, from the order_id extra.
     */
    private lateinit var orderId: String

    override fun onBackPressed() {
        // For status "2", Back sends a cancel with status "3"; for status "116", it sends "118".
        // In both cases actionType is set to "cancel_order" first. For other statuses, Back closes
        // the screen unless the arrival-time picker has made confirm unclickable; then it returns
        // to the order view instead.
        when (presenter.currentOrder?.status?.statusId) {
            "2", "116" -> {
                presenter.actionType = "cancel_order"
                when (presenter.currentOrder?.status?.statusId) {
                    "2" -> presenter.onCancelOrder(orderId, "3", uuid)
                    "116" -> presenter.onCancelOrder(orderId, "118", uuid)
                }
            }
            else -> {
                if (btn_confirm.isClickable) finish()
                else showTimeToClient(false)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription starts after super.onCreate, and onDestroy removes it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroyView()
        // Referencing mediaPlayer directly would create a player only to release it, so the
        // delegate is checked first.
        if (mediaPlayerDelegate.isInitialized()) {
            mediaPlayer.pause()
            mediaPlayer.stop()
            mediaPlayer.release()
        }
        // These calls also cancel the countdown and hide the timer, through the overrides above.
        showProgressDialog(false)
        showCustomProgressDialog(false,"")
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
    }

    /**
     * The message is posted to EventBus after 500 ms instead of being shown here, because this
     * screen finishes at once.
     */
    override fun back(text:String){
        showSnackBarDelayed(text, 500)
        finish()
    }

    private fun showSnackBarDelayed(text: String, delay: Long) {
        // Posting through the inherited handler lets the ShowSnackbarEvent arrive after this
        // screen has started finishing.
        handler.postDelayed({EventBus.getDefault().post(ShowSnackbarEvent(text))}, delay)
    }

    override fun layoutResId(): Int = R.layout.activity_order_offer

    override fun closeOffer() {
        // A "free" source refreshes list 1 and "pre" refreshes list 2. "own" and "finish" refresh
        // list 0. Any other or null source posts nothing. Every path ends in finish().
        source?.let {
            when (it) {
                "free" -> {
                    EventBus.getDefault().post(UpdateOrderListEvent(1))
                    finish()
                    return
                }
                "own", "finish" -> EventBus.getDefault().post(UpdateOrderListEvent(0))
                "pre" -> {
                    EventBus.getDefault().post(UpdateOrderListEvent(2))
                    finish()
                    return
                }
            }
        }
        finish()
    }

   //Принятие заказа с выбранным временем подачи
   fun timeOnClick(timeView: View) {
        // The view's tag holds the chosen minutes. It is set on the presenter as a string before
        // acceptOrder, so the request carries the arrival time. Without a connection, only a
        // snackbar is shown.
        if (NetworkState.isConnectedToInternet(this)) {
            presenter.arrivalTimeFromServer = timeView.tag.toString()
            presenter.acceptOrder(uuid)
        } else {
            showSnackbar(getString(R.string.error_network))
        }
    }

    /**
     * Showing the picker hides the order scroll view and title, and greys out the confirm button.
     * It also makes confirm unclickable, and onBackPressed checks that flag. Calling it with false
     * reverses each change.
     */
    override fun showTimeToClient(show: Boolean) {
        sv_order.visibility = if (!show) View.VISIBLE else View.GONE
        ll_btns_time.visibility = if (show) View.VISIBLE else View.GONE
        btn_confirm.isClickable = !show
        content_title.visibility = if (show) View.GONE else View.VISIBLE
        val btnColor = if (show) R.color.bg_second_comment_light else R.color.bg_button_light
        btn_confirm.setBackgroundColor(getColorCompat(this, btnColor))
    }
}
