/*
 * Runs a driver's work-shift screen by swapping fragments in the single container
 * R.id.place_for_fragment, with presenter.shownFragment and rootFragment together recording which
 * screen is visible and which one back navigation returns to. Input arrives three ways:
 * WorkShiftView callbacks from the presenter, EventBus @Subscribe handlers (GPS accuracy, socket
 * state, diagnostics, worker status, push commands), and intent extras routed in onNewIntent.
 * initViews must run first because it registers with EventBus and creates appPreferences, which
 * later handlers read; onDestroy unregisters. An order stage number from the presenter picks the
 * screen through switchStageOrder. Fragment transactions commit with commitAllowingStateLoss, so
 * they also go through after the activity state has been saved.
 */
package ru.telribex.driver.screen.workshiftscreen

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.pranavpandey.android.dynamic.toasts.DynamicToast
import com.yandex.mapkit.MapKitFactory

import dagger.hilt.android.AndroidEntryPoint

import java.io.IOException
import java.util.Date
import java.util.Locale

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import ru.telribex.driver.App
import ru.telribex.driver.AppConstants
import ru.telribex.driver.BusinessConstants.getWorkerStatusDescription
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.app.MenuItem
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.events.DiagnosticsPassEvent
import ru.telribex.driver.data.events.MainServiceStateEvent
import ru.telribex.driver.data.events.PhotocontrolRequiredEvent
import ru.telribex.driver.data.events.PushOrderEvent
import ru.telribex.driver.data.events.ShowSnackbarEvent
import ru.telribex.driver.data.events.WorkerDataUpdateEvent
import ru.telribex.driver.data.events.chat.SockedEvent
import ru.telribex.driver.data.events.location.SatelliteInfoEvent
import ru.telribex.driver.data.events.location.TrackingEvent
import ru.telribex.driver.data.events.location.WorkerPositionEvent
import ru.telribex.driver.data.events.system.AppInBackgroundEvent
import ru.telribex.driver.data.events.system.RequestPermissionsEvent
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.services.MainService
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.communication.CommunicationFragment
import ru.telribex.driver.screen.diagnostics.DiagnosticsActivity
import ru.telribex.driver.screen.dialogs.AlertInfoDialog
import ru.telribex.driver.screen.dialogs.CarMileageDialog
import ru.telribex.driver.screen.dialogs.SatellitesProgressDialog
import ru.telribex.driver.screen.entrancescreen.EntranceActivity
import ru.telribex.driver.screen.income.balance.BalanceFragment
import ru.telribex.driver.screen.workscreen.profile.ProfileFragment
import ru.telribex.driver.screen.workscreen.browser.InfoFragment
import ru.telribex.driver.screen.workscreen.settings.PreferencesFragment
import ru.telribex.driver.screen.workshiftscreen.activeorder.ActiveOrderFragment
import ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat.OrderChatFragment
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.OrderInfoFragment
import ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap.OrderMapFragment
import ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view.TariffInfoFragment
import ru.telribex.driver.screen.workshiftscreen.finishorder.FinishFragment
import ru.telribex.driver.screen.workshiftscreen.main.WorkContainerFragment
import ru.telribex.driver.screen.workshiftscreen.orders.OrderListFragment
import ru.telribex.driver.screen.workshiftscreen.photocontrol.PhotocontrolFragment
import ru.telribex.driver.screen.workshiftscreen.trips.active_trip.ActiveTripFragment
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.TripPassengersFragment
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.getDp
import ru.telribex.driver.utils.ext.getDrawableCompat
import ru.telribex.driver.utils.ext.getDrawableResFromAttr
import ru.telribex.driver.utils.ext.onClick
import ru.telribex.driver.utils.manufacter.XiaomiTools
import ru.telribex.driver.utils.ui.UiUtils

import timber.log.Timber

/**
 * Activity side of the Moxy view/presenter pair for the shift screen.
 */
@AndroidEntryPoint
class WorkShiftActivity : Hilt_WorkShiftActivity(), WorkShiftView {

    // root fragment tag, initially taken from the root screen preference
    var rootFragment = "ftMain"

    /**
     * Layout inflated by the base activity; every findViewById in this class looks up ids inside
     * it.
     */
    override fun layoutResId() = R.layout.activity_workshift

    /**
     * Hilt injects this provider, and the presenter delegate below calls it to build the
     * presenter.
     */
    @Inject
    lateinit var presenterProvider: Provider<WorkShiftPresenter>

    /**
     * The moxyPresenter delegate takes its instance from the injected provider and binds it to
     * this view. Both the shared fragment bookkeeping (shownFragment) and the media and speech
     * objects live in it.
     */
    val presenter by moxyPresenter {
        presenterProvider.get()
    }

    var fragmentIncome: Fragment? = null

    var dialogMenu: DialogFragment? = null

    /**
     * Created anew each time showCarMileageDialog runs, so it always refers to the most recently
     * shown mileage dialog.
     */
    private var carMileageDialog: CarMileageDialog? = null
    /**
     * Created once in initViews, shown again in onStart if it is not added, and dismissed by the
     * first TrackingEvent and by onPause.
     */
    private var sattelitesDialog: SatellitesProgressDialog? = null
    /**
     * Replaced on every showDialog call, so it holds only the latest info dialog.
     */
    var alertInfoDialog: AlertInfoDialog? = null

    /**
     * At most one diagnostics popup is kept: displayPopupWindow dismisses a showing one before
     * building a new one, and onDestroy dismisses it.
     */
    private var diagnosticsPopup: PopupWindow? = null

    /**
     * Callbacks from the satellites dialog: success restarts the tracking service, and cancel ends
     * the shift.
     */
    private val listener = object : SatellitesProgressDialog.SatellitesDialogListener {
        override fun onSuccess() {
            // The restart is logged to Crashlytics so it shows up in crash breadcrumbs.
            FirebaseCrashlytics.getInstance().log("Restarting service from satellites dialog")
            // restart service
            val intent = Intent(this@WorkShiftActivity, MainService::class.java)
            // The service is stopped before it is started again, so the start builds a fresh
            // service instance instead of reaching one that is already running.
            stopService(intent)

            // From API 26, a service started while the app may be in the background must go
            // through startForegroundService; older releases use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
        }

        override fun onCancel() {
            // An empty mileage is passed because no mileage was entered here, unlike the
            // CarMileageDialog path, which passes what the driver typed.
            presenter.endWorkShift("")
            // Sets the "on_shift" flag to "0", the same value exitShiftWork writes.
            appPreferences?.saveText("on_shift", "0")
        }
    }

    /**
     * Sets up the screen in a fixed order: map SDK, event bus, preferences, presenter, root
     * screen, worker check, initial intent routing, satellites dialog, then menu click handlers.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {

        // MapKit is initialized before any map fragment can be created by the routing below.
        MapKitFactory.initialize(this)
        // Registers this activity as an EventBus subscriber, so every @Subscribe method below
        // starts receiving events from here until onDestroy.
        EventBus.getDefault().register(this)
        // Must be created before the pref_root_screen read below and before any handler that reads
        // or writes preferences.
        appPreferences = AppPreferencesRepository(this)

        presenter.init()

        // A missing value counts as "MAP". Any other value, for example "ORDER_LIST", makes the
        // order list the root screen.
        val tmpRootFragment = appPreferences?.getText("pref_root_screen") ?: "MAP"
        rootFragment = if (tmpRootFragment == "MAP") "ftMain" else "ftOrders"

        // The pause switch starts in the on position until a WorkerPositionEvent reports the real
        // status.
        findViewById<SwitchCompat>(R.id.switch_pause).isChecked = true

        // When the worker can be initialized, balance, parking list and shift state are loaded.
        // When it cannot, the shift is left and this activity finishes.
        if (presenter.initWorker()) {
            presenter.loadBalance()
            presenter.loadParkingList()
            presenter.checkWorkShift()
        } else {
            exitShiftWork()
        }
        // The launching intent is routed through the same extra-key logic that later intents use.
        onNewIntent(intent)

        // The dialog cannot be dismissed by the user. It stays up until a TrackingEvent arrives or
        // the activity pauses, and its buttons go to the listener above.
        sattelitesDialog = SatellitesProgressDialog(listener)
        sattelitesDialog?.isCancelable = false
        sattelitesDialog?.show(supportFragmentManager, "dSattelitesDialog")

        findViewById<FrameLayout>(R.id.fl_mainmenu_1).setOnClickListener(HideKeyboardClickListener(400, this))
        findViewById<SwitchCompat>(R.id.switch_pause).setOnClickListener(PauseSwitchClickListener(400, this))


        // Opens the balance screen on top of the current one unless it is already shown. Any
        // failure is sent to Crashlytics and shown as an error toast instead of crashing.
        findViewById<FrameLayout>(R.id.fl_mainmenu_4).onClick {
            try {
                if (presenter.shownFragment != "ftBalance") {
                    val incomeFragment = BalanceFragment()
                    changeFragment("ftBalance", incomeFragment, true)
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                DynamicToast.makeError(this, getString(R.string.some_error_during_reading), Toast.LENGTH_SHORT).show()
            }

        }

        // The status switch area acts on the presenter's last known status. ON_BREAK asks for car
        // mileage before the shift ends. ON_ORDER and REQUIRED_INSPECTION_CAR block the change.
        // Any other status returns to the main screen.
        findViewById<ConstraintLayout>(R.id.switch_layout).onClick {
            if (presenter.currentWorkerStatus != "ON_BREAK") {
                if (presenter.currentWorkerStatus == "ON_ORDER" || presenter.currentWorkerStatus == "REQUIRED_INSPECTION_CAR") {
                    DynamicToast.makeWarning(this, getString(R.string.cannot_disable_work_on_order), Toast.LENGTH_SHORT).show()
                    // Re-posts the current status with closed=false, so the WorkerPositionEvent
                    // handler below repaints the switch and background for that status. For
                    // example, ON_ORDER sets the switch back to checked.
                    EventBus.getDefault().post(WorkerPositionEvent(presenter.currentWorkerStatus, false, null))
                } else {
                    replaceMainFragment()
                }
            } else {
                presenter.checkCarMileage()
            }
        }
    }

    /**
     * Opens a screen on top of the root: it does nothing if the tag is already shown, otherwise it
     * pops the current non-root screen first and then adds, not replaces, the new fragment with a
     * back-stack entry so back can return. Example: with ftBalance shown,
     * changeFragment("ftTariff", f) pops ftBalance, adds ftTariff, and sets shownFragment to
     * "ftTariff".
     */
    fun changeFragment(tag: String, fragment: Fragment, withAnimation: Boolean = true) {
        if (presenter.shownFragment != tag) {
            removeCurrentFragment()
            val ft = supportFragmentManager.beginTransaction()

            // Optional slide animations apply only to the enter and exit of this add. No pop
            // animations are set.
            if (withAnimation) {
                ft.setCustomAnimations(R.anim.slide_down, R.anim.slide_up)
            }
            ft.add(R.id.place_for_fragment, fragment, tag)
                .addToBackStack(null)

            ft.commitAllowingStateLoss()
            // The tag is recorded right after commit, because the commit runs asynchronously and
            // later calls compare against shownFragment, not the fragment manager.
            presenter.shownFragment = tag
        }
    }

    /**
     * Returns true only when the tag is not the shown screen and the fragment manager either has
     * no fragment with that tag or has one that is not added. Example: an added ftCommunication
     * that is not the shown screen still returns false.
     */
    fun isFragmentNotInHistoryOrForeground(fragment: String): Boolean {
        val isFragmentInBackStack = supportFragmentManager.findFragmentByTag(fragment)

        return presenter.shownFragment != fragment
                && (isFragmentInBackStack == null || !isFragmentInBackStack.isAdded)
    }

    /**
     * Builds the side menu items in a fixed order. Example: root ftMain with trip, cargo-trip and
     * SOS flags all false gives PROFILE, ORDER_LIST, EARNINGS, INFO, SETTINGS, END_WORKSHIFT.
     */
    internal fun prepareMenuList(): MutableList<MenuItem> {
        val menuList = arrayListOf<MenuItem>()

        menuList.add(MenuItem.PROFILE)
        // The order list entry is left out when the order list is already the root screen.
        if (rootFragment != "ftOrders") {
            menuList.add(MenuItem.ORDER_LIST)
        }
        menuList.add(MenuItem.EARNINGS)

        if (presenter.profile.showTrip || presenter.profile.showCargoTrip) {
            menuList.add(MenuItem.TRIPS)
        }
        menuList.add(MenuItem.INFO)

        if (presenter.profile.showSosButton)
            menuList.add(MenuItem.SOS)

        menuList.add(MenuItem.SETTINGS)
        menuList.add(MenuItem.END_WORKSHIFT)

        return menuList
    }

    /**
     * Applies profile flags to the bottom menu: the second button shows a chat icon if either chat
     * flag is set and an orders icon otherwise. Its click opens the matching screen, and the
     * balance button is enabled only when bank-card refill is allowed.
     */
    override fun initParams(profile: Profile) {
        val showChat = profile.showChatWithDispatcherOnShift || profile.showGeneralChatOnShift
        val resId = if (showChat) {
            getDrawableResFromAttr(R.attr.chat)
        } else {
            getDrawableResFromAttr(R.attr.orders)
        }
        findViewById<ImageView>(R.id.iv_sec_menu_2).setImageResource(resId)
        findViewById<FrameLayout>(R.id.fl_mainmenu_4).isEnabled = profile.allowRefillBalanceByBankCard
        findViewById<ConstraintLayout>(R.id.fl_mainmenu_2).onClick {
            // The communication screen is opened only if it is neither shown nor already added. It
            // replaces the container content but still pushes a back-stack entry.
            if (showChat && isFragmentNotInHistoryOrForeground("ftCommunication")) {
                removeCurrentFragment()
                val fCommunicationFragment = CommunicationFragment()
                supportFragmentManager.beginTransaction().replace(R.id.place_for_fragment, fCommunicationFragment, "ftCommunication")
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
                presenter.shownFragment = "ftCommunication"
            } else if (!showChat && isFragmentNotInHistoryOrForeground("ftOrders")) {
                replaceOrderListFragment()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes permission results on to any EventBus subscriber, so components that are not this
        // activity can react to the request code and results.
        EventBus.getDefault().post(RequestPermissionsEvent(requestCode, grantResults.map { it as Int }.toMutableList()))
    }

    /**
     * Only request code 2566 is handled. A RESULT_OK answer returns to the main screen, and any
     * other result opens photo control.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2566) {
            if (resultCode == RESULT_OK) {
                replaceMainFragment()
            } else {
                replacePhotocontrolFragment()
            }
        }
    }

    /**
     * Handles both the launching intent (called from initViews) and later intents. It first
     * re-checks an active order or trip (passing false, whereas onResume passes true), then routes
     * on the first extra key found in this order: orders_intent, sos_intent, chat_intent,
     * balance_intent, open_chat, fragment, photocontrol_intent.
     */
    override fun onNewIntent(intent: Intent) {

        super.onNewIntent(intent)
        Timber.d("onNewIntent: ${intent.extras}")

        // A failure in the order check is logged with the intent's "called_from" extra and does
        // not stop the extras routing below.
        try {
            presenter.checkActiveOrderOrTrip(false)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("WorkShiftActivity onNewIntent order checking is null: ${e.localizedMessage}, caller is: ${intent.extras?.getString("called_from")}")
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

        val extras = intent.extras
        if (extras != null) {

            try {

                // The order list opens on the page given by the int extra, unless the order list
                // is already shown.
                if (extras.containsKey("orders_intent")) {
                    Timber.tag("WORK_SHIFT").d("onNewIntent = orders_intent: %s", extras.getInt("orders_intent"))
                    if (presenter.shownFragment != "ftOrders") {
                        removeCurrentFragment()
                        val listFragment = OrderListFragment()
                        val data = Bundle()
                        data.putInt("page", extras.getInt("orders_intent"))
                        listFragment.arguments = data
                        // Adding is tried first. If the transaction throws, the same fragment is
                        // put in with replace.
                        try {
                            supportFragmentManager.beginTransaction().add(R.id.place_for_fragment, listFragment, "ftOrders")
                                .addToBackStack(null)
                                .commitAllowingStateLoss()
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                            e.printStackTrace()
                            supportFragmentManager.beginTransaction().replace(R.id.place_for_fragment, listFragment, "ftOrders")
                                .addToBackStack(null)
                                .commitAllowingStateLoss()
                        }

                        presenter.shownFragment = "ftOrders"
                    }
                } else if (extras.containsKey("sos_intent")) {
                    Timber.tag("WORK_SHIFT").d("onNewIntent = sos_intent")
                    try {
                        removeCurrentFragment()
                        val mapFragment = WorkContainerFragment()
                        val requestData = Bundle()
                        requestData.putFloat("lat", extras.getFloat("lat"))
                        requestData.putFloat("lon", extras.getFloat("lon"))
                        requestData.putString("car_data", extras.getString("car_data"))
                        mapFragment.arguments = requestData
                        supportFragmentManager.beginTransaction().replace(R.id.place_for_fragment, mapFragment, "ftMain")
                            .addToBackStack(null)
                            .commitAllowingStateLoss()
                        presenter.shownFragment = "ftMain"
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().log("WorkShiftActivity onNewIntent sos_intent: ${e.localizedMessage}")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        e.printStackTrace()
                    }
                } else if (extras.containsKey("chat_intent")) {
                    try {
                        removeCurrentFragment()
                        val fragment = CommunicationFragment()
                        if (extras.containsKey("chat_type")) {
                            val args = Bundle()
                            args.putString("chat_type", extras.getString("chat_type"))
                            fragment.arguments = args
                        }
                        supportFragmentManager.beginTransaction().replace(R.id.place_for_fragment, fragment, "ftCommunication")
                            .addToBackStack(null)
                            .commitAllowingStateLoss()
                        presenter.shownFragment = "ftCommunication"
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().log("WorkShiftActivity onNewIntent chat_intent: ${e.localizedMessage}")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        e.printStackTrace()
                    }
                } else if (extras.containsKey("balance_intent")) {
                    try {
                        changeFragment("ftBalance", BalanceFragment(), false)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().log("WorkShiftActivity onNewIntent balance_intent: ${e.localizedMessage}")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        e.printStackTrace()
                    }
                } else if (extras.containsKey("open_chat") && extras.getBoolean("open_chat")) {
                    if (presenter.shownFragment == "ftActiveOrder") {
                        val fActiveOrder = (supportFragmentManager.findFragmentByTag("ftActiveOrder") ?: ActiveOrderFragment()) as ActiveOrderFragment
                        val id = fActiveOrder.taximeter.order?.orderId
                        id?.let {
                            handler.postDelayed({ showOrderChatFragment(it) }, 500L)
                        }
                    }
                } else if (extras.containsKey("fragment")) {
                    // Only the "ftSettings" value of the fragment extra leads anywhere. Other
                    // values are ignored.
                    if (extras.getString("fragment") == "ftSettings") {
                        replaceSettingsFragment()
                    }
                } else if (extras.containsKey("photocontrol_intent")) {
                    replacePhotocontrolFragment()
                }

                // The extras are cleared after routing, so the same intent object, which getIntent
                // also returns, is not routed a second time.
                intent.replaceExtras(Bundle())
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log("WorkShiftActivity onNewIntent: ${e.localizedMessage}")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Maps the presenter's stage number to a screen, and then optionally shows an outcome message.
     * Trace: stages below 3 go to the active order, 3 to finish, 6 to the main screen and then the
     * order list on top, 7 to the trip, 10 to no change, and any other value (for example 4 or 8)
     * to the main screen.
     */
    fun switchStageOrder(stageWorkDay: Int, dialogType: Int) {
        Timber.d("SwitchStageOrder. Stage: $stageWorkDay. Dialog type: $dialogType")
        // pick the screen for the current order stage
        when {
            stageWorkDay < 3 -> {
                replaceMainActiveOrderFragment()
            }
            stageWorkDay == 3 -> replaceFinishOrderFragment()
            stageWorkDay == 6 -> {
                // The main screen is put in first, as the new root, so the order list added next
                // sits on top of it with a back-stack entry.
                replaceMainFragment()
                replaceOrderListFragment()
            }
            stageWorkDay == 7 -> {
                replaceMainTripExecutingFragment()
            }
            stageWorkDay != 10 -> {
                replaceMainFragment()
            }
        }
        // 1 - order finished, 2 - order rejected
        when (dialogType) {
            // dialogType 1 and 2 each show both a snackbar and a non-cancelable dialog with the
            // same text. Any other value, including the 0 passed by changeMainFragment, shows
            // nothing.
            1 -> {
                showSnackbar(getString(R.string.order_status_finished))
                showDialog(getString(R.string.order_status_finished))
            }
            2 -> {
                showSnackbar(getString(R.string.order_status_rejected))
                showDialog(getString(R.string.order_status_rejected))
            }
            else -> {
            }
        }
    }

    /**
     * Opened without animation, and onBackPressed maps a shown "ftTariff" back to "ftOrderInfo".
     */
    fun replaceOrderTariffFragment() {
        changeFragment("ftTariff", TariffInfoFragment(), false)
    }

    /**
     * Shows a full-width focusable popup 4 dp below the anchor. Touches outside close it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun displayPopupWindow(anchorView: View, content: String) {
        // Only one popup is visible at a time, because a showing one is closed before it is
        // replaced.
        if (diagnosticsPopup != null && diagnosticsPopup!!.isShowing) {
            diagnosticsPopup?.dismiss()
        }

        diagnosticsPopup = PopupWindow(this)
        val layout: View = layoutInflater.inflate(R.layout.popup_content, null)
        val tvMessage = layout.findViewById<TextView>(R.id.tv_popup)
        tvMessage.text = content
        diagnosticsPopup?.contentView = layout
        diagnosticsPopup?.width = LinearLayout.LayoutParams.MATCH_PARENT
        diagnosticsPopup?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        diagnosticsPopup?.isOutsideTouchable = true
        diagnosticsPopup?.isFocusable = true
        diagnosticsPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The popup must be showing before its window container exists, so the dim step below
        // comes after this call.
        diagnosticsPopup?.showAsDropDown(anchorView, 0, getDp(4))

        // dim the screen behind the popup
        val container = diagnosticsPopup?.contentView?.parent?.parent as? View
        // The content view's grandparent is taken as the popup's window view. If it is not a View,
        // the cast yields null and no dimming is applied.
        if (container != null) {
            val wm = getSystemService(WINDOW_SERVICE) as WindowManager
            val p = container.layoutParams as WindowManager.LayoutParams
            // FLAG_DIM_BEHIND with dimAmount 0.5 dims what lies behind the popup window.
            // updateViewLayout applies the changed parameters to that window.
            p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            p.dimAmount = 0.5f
            wm.updateViewLayout(container, p)
        }

    }

    /**
     * Shows the order list on page 0 on top of the root, reusing a fragment already registered
     * under "ftOrders" when there is one. It does nothing if the list is already shown.
     */
    private fun replaceOrderListFragment() {
        if (presenter.shownFragment != "ftOrders") {
            val orderListFragment = supportFragmentManager.findFragmentByTag("ftOrders") ?: OrderListFragment()
            removeCurrentFragment()
            val ft = supportFragmentManager.beginTransaction()
            // Adding is tried first. If add throws, replace is queued instead in the same
            // transaction.
            try {
                ft.add(R.id.place_for_fragment, orderListFragment, "ftOrders")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
                ft.replace(R.id.place_for_fragment, orderListFragment, "ftOrders")
            }
            val data = Bundle()
            data.putInt("page", 0)
            orderListFragment.arguments = data
            ft.addToBackStack(null)
            ft.commitAllowingStateLoss()

            presenter.shownFragment = "ftOrders"
        }
    }

    /**
     * Photo control becomes the root screen, so removeCurrentFragment will not pop it and back
     * navigation falls back to it.
     */
    private fun replacePhotocontrolFragment() {
        changeFragment("ftPhotocontrol", PhotocontrolFragment(), false)
        rootFragment = "ftPhotocontrol"
    }

    private fun replaceSettingsFragment() {
        changeFragment("ftSettings", PreferencesFragment(), false)
    }

    /**
     * Resets to the configured main screen with a plain replace and no back-stack entry, making it
     * both root and shown. Only the preference value "ORDER_LIST" selects the order list. Null,
     * "MAP" or any other value selects the map container.
     */
    fun replaceMainFragment() {
        val fragmentTag: String
        val fragment: BaseFragment
        val isOrderScreen = (appPreferences?.getText("pref_root_screen")) == "ORDER_LIST"

        if (isOrderScreen) {
            fragmentTag = "ftOrders"
            fragment = OrderListFragment()
        } else {
            fragmentTag = "ftMain"
            fragment = WorkContainerFragment()
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.place_for_fragment, fragment, fragmentTag)
            .commitAllowingStateLoss()

        rootFragment = fragmentTag
        presenter.shownFragment = fragmentTag
        // The switch background is set through runOnUiThread, so the method can also be called
        // from an event thread. The light color matches the else branch of the worker-status
        // handler.
        runOnUiThread {
            findViewById<ConstraintLayout>(R.id.switch_layout).setBackgroundColor(getColorCompat(R.color.bg_button_light))
        }
    }

    /**
     * Puts back an existing fragment instance found by tag, without a back-stack entry. If no
     * fragment carries the tag, it only logs an error.
     */
    private fun replaceFragmentByTag(tag: String) {
        val f = supportFragmentManager.findFragmentByTag(tag)
        if (f != null) {
            supportFragmentManager.beginTransaction().replace(R.id.place_for_fragment, f)
                .commitAllowingStateLoss()
        } else {
            Timber.e("Fragment with tag: $tag is null")
        }
    }

    /**
     * Pops non-root screens so a new one can be shown over the root. It does nothing when the root
     * is shown or the back stack is empty. Otherwise it pops once for each tagged fragment whose
     * tag is neither the root nor Glide's helper-fragment tag. Example: root ftMain with fragments
     * [ftMain, ftBalance] pops once.
     */
    fun removeCurrentFragment() {
        try {
            // Glide attaches its own headless fragment under this tag, so it is excluded along
            // with the root.
            val whiteList = arrayListOf(rootFragment, "com.bumptech.glide.manager")
            val backStackEntryCount = supportFragmentManager.backStackEntryCount

            if (presenter.shownFragment != rootFragment && backStackEntryCount > 0) {

                Timber.d("DEBUG: \n" +
                        "RemoveCurrentFragment: ${presenter.shownFragment},\n" +
                        "RootFragment: $rootFragment,\n" +
                        "Stack count: $backStackEntryCount")

                supportFragmentManager.fragments.forEach { fragment ->
                    Timber.d("DEBUG: fragment tag: $fragment")
                    if (fragment.tag != null) {
                        if (!whiteList.contains(fragment.tag)) {
                            Timber.d("Removing: ${fragment.tag}")
                            supportFragmentManager.popBackStack()
                            // Each pop runs immediately rather than being queued, so the
                            // transaction the caller builds next sees the popped state.
                            supportFragmentManager.executePendingTransactions()
                        } else if (fragment.tag == rootFragment) {
                        }
                    }
                }
                Timber.d("DEBUG: Removing Done")
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Makes the active trip the root screen, replacing the container content without a back-stack
     * entry, and sets the border background used while busy.
     */
    fun replaceMainTripExecutingFragment() {
        removeCurrentFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.place_for_fragment, ActiveTripFragment(), "ftTripActive")
            .commitAllowingStateLoss()
        presenter.shownFragment = "ftTripActive"
        rootFragment = "ftTripActive"
        runOnUiThread {
            findViewById<ConstraintLayout>(R.id.switch_layout).setBackgroundColor(getColorCompat(R.color.border))
        }
    }

    /**
     * Opens the passenger list for a trip, passing a possibly null id as "trip_id". The four
     * animations cover enter, exit, pop enter and pop exit, and back maps this screen to
     * "ftTripInfo".
     */
    fun replaceTripPassengerFragment(tripId: String?) {
        val fragment = TripPassengersFragment()
        val args = Bundle()
        args.putString("trip_id", tripId)
        fragment.arguments = args

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            .replace(R.id.place_for_fragment, fragment, "ftTripPassengers")
            .addToBackStack(null)
            .commitAllowingStateLoss()
        presenter.shownFragment = "ftTripPassengers"
    }

    /**
     * Makes a new active-order screen the root. Replace is tried first, and add is used only if
     * building the replace throws.
     */
    fun replaceMainActiveOrderFragment() {
        val fActiveOrder = ActiveOrderFragment()

        removeCurrentFragment()
        val ft = supportFragmentManager.beginTransaction()
        try {
            ft.replace(R.id.place_for_fragment, fActiveOrder, "ftActiveOrder")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            ft.add(R.id.place_for_fragment, fActiveOrder, "ftActiveOrder")
            e.printStackTrace()
        }
        ft.commitAllowingStateLoss()

        presenter.shownFragment = "ftActiveOrder"
        rootFragment = "ftActiveOrder"
        runOnUiThread {
            findViewById<ConstraintLayout>(R.id.switch_layout).setBackgroundColor(getColorCompat(R.color.border))
        }
    }

    /**
     * Makes the finish screen the root. If a fragment tagged "ftFinishOrder" already exists, it is
     * not added again.
     */
    private fun replaceFinishOrderFragment() {
        var doesExist = false

        val allFragments = supportFragmentManager.fragments
        if (allFragments.isNotEmpty()) {
            allFragments.forEachIndexed { index, fragment ->
                if (fragment != null && fragment.tag != null) {
                    when (fragment.tag) {
                        "ftFinishOrder" -> {
                            doesExist = true
                        }
                        else -> {
                            supportFragmentManager.fragments.removeAt(index)
                        }
                    }
                }
            }
        }

        // With no finish screen present, the current screen is popped and a new one put in.
        // Otherwise back navigation runs. Either way, shownFragment and rootFragment end up as
        // "ftFinishOrder".
        if (!doesExist) {
            //try to remove current fragment
            removeCurrentFragment()

            val finishOrderFragment = FinishFragment()
            val ft = supportFragmentManager.beginTransaction()
            try {
                ft.replace(R.id.place_for_fragment, finishOrderFragment, "ftFinishOrder")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                ft.add(R.id.place_for_fragment, finishOrderFragment, "ftFinishOrder")
                e.printStackTrace()
            }
            ft.commitAllowingStateLoss()
        } else {
            onBackPressed()
        }
        presenter.shownFragment = "ftFinishOrder"
        rootFragment = "ftFinishOrder"
        runOnUiThread {
            findViewById<ConstraintLayout>(R.id.switch_layout).setBackgroundColor(getColorCompat(R.color.border))
        }
    }

    /**
     * Posts to the UI thread, so the presenter may call it from any thread. The currency code is
     * turned into display text by BusinessUtils.
     */
    override fun updateMenu(balance: String, currency: String) {
        runOnUiThread {
            findViewById<TextView>(R.id.main_currency).text = BusinessUtils.currency(this, currency)
            findViewById<TextView>(R.id.main_balance).text = balance
        }
    }

    /**
     * The progress bar and the balance row are shown alternately, never both.
     */
    override fun showBalanceProgress(show: Boolean) {
        findViewById<ProgressBar>(R.id.switch_balance).isVisible = show
        findViewById<LinearLayout>(R.id.balance_layout).isVisible = !show
    }

    /**
     * A new mileage dialog is created per call. The entered mileage ends the shift, and the dialog
     * is dismissed afterwards.
     */
    override fun showCarMileageDialog() {
        carMileageDialog = CarMileageDialog(object : CarMileageDialog.CarMileageListener{
            override fun onSuccess(mileage: String) {
                presenter.endWorkShift(mileage)
                carMileageDialog?.dismiss()
            }
        })
        carMileageDialog?.show(supportFragmentManager, "dCarMileageDialog")
    }

    /**
     * Hides the switch while its progress bar is visible, so it cannot be tapped during a status
     * change.
     */
    override fun showSwitchProgress(show: Boolean) {
        findViewById<ProgressBar>(R.id.switch_progress).isVisible = show
        findViewById<ConstraintLayout>(R.id.switch_layout).isVisible = !show
    }

    /**
     * The status text reaches the map container only when a fragment tagged "ftMain" exists. That
     * fragment is cast to WorkContainerFragment.
     */
    private fun showWorkerStatus(status: String) {
        val fMainMap = supportFragmentManager.findFragmentByTag("ftMain")
        fMainMap?.let { 
            (it as WorkContainerFragment).showStatus(getString(getWorkerStatusDescription(status)))
        }
    }

    /**
     * Passes the parking, possibly null, to the map container if one is registered under "ftMain".
     */
    override fun showParking(parking: Parking?) {
        val fMainMap = supportFragmentManager.findFragmentByTag("ftMain")
        fMainMap?.let {
            (it as WorkContainerFragment).showParking(parking)
        }
    }

    override fun changeSwitch(isWorking: Boolean) {
        findViewById<SwitchCompat>(R.id.switch_pause).isChecked = isWorking
    }

    /**
     * Pops the current non-root screen, then replaces the container content with the info screen
     * using the given arguments, still adding a back-stack entry.
     */
    override fun showInfoFragment(data: Bundle?) {
        removeCurrentFragment()
        val infoFragment = InfoFragment()
        infoFragment.arguments = data
        supportFragmentManager.beginTransaction()
            .replace(R.id.place_for_fragment, infoFragment, "ftInfo")
            .addToBackStack(null)
            .commitAllowingStateLoss()
        presenter.shownFragment = "ftInfo"
    }

    override fun showOrderInfoFragment(stage: Int, orderId: String?) {
        changeFragment("ftOrderInfo", OrderInfoFragment(), false)
    }

    /**
     * The order id reaches the chat fragment under "order_id". No animation is used.
     */
    override fun showOrderChatFragment(orderId: String) {
        val fOrderChat = OrderChatFragment()
        val bundle = Bundle()
        bundle.putString("order_id", orderId)
        fOrderChat.arguments = bundle
        changeFragment("ftOrderChat", fOrderChat, false)
    }

    /**
     * The map fragment receives the order id, possibly null, and the stage under "order_id" and
     * "stage".
     */
    override fun showOrderMapFragment(orderId: String?, stage: Int) {
        val fOrderMap = OrderMapFragment()
        val bundle = Bundle()
        bundle.putString("order_id", orderId)
        bundle.putInt("stage", stage)
        fOrderMap.arguments = bundle
        changeFragment("ftOrderMap", fOrderMap, false)
    }

    /**
     * Passing dialogType 0 changes the screen for the stage without any outcome message.
     */
    override fun changeMainFragment(stage: Int) {
        switchStageOrder(stage, 0)
    }

    /**
     * Ends the shift locally: it clears the on_shift flag, stops the tracking service, starts the
     * entrance screen with NEW_TASK and CLEAR_TOP, and finishes this activity.
     */
    override fun exitShiftWork() {
        FirebaseCrashlytics.getInstance().log("Performing exitShiftWork")
        appPreferences?.saveText("on_shift", "0")
        stopService(Intent(this, MainService::class.java))

        val entrance = Intent(this, EntranceActivity::class.java)
        entrance.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(entrance)
        finish()
    }

    /**
     * Custom back handling that never calls the super method, so back never closes this activity.
     * With entries on the back stack, it pops only when a non-root screen is shown and then works
     * out the new shown tag. With an empty stack, it puts the root fragment back by tag.
     */
    override fun onBackPressed() {
        try {
            Timber.d("BackStackCount: %s", supportFragmentManager.backStackEntryCount)
            if (supportFragmentManager.backStackEntryCount > 0) {
                Timber.d(
                    "Shown: ${presenter.shownFragment}, Root: $rootFragment CurrentFragment: ${supportFragmentManager.fragments[supportFragmentManager.fragments.size - 1].tag}"
                )

                if (presenter.shownFragment != rootFragment) {
                    supportFragmentManager.popBackStack()
                }
                // Sets which screen is considered visible after the pop. Example: "ftTariff"
                // becomes "ftOrderInfo", "ftBalance" becomes "ftIncome", and "ftTripInfo" becomes
                // "ftTripActive" only when the trip is root. Unlisted tags fall back to
                // rootFragment.
                when (presenter.shownFragment) {
                    "ftWithdraw",
                    "ftIncomePager",
                    "ftIncomeTransactions",
                    "ftBalance" -> presenter.shownFragment = "ftIncome"
                    "ftTripInfo" -> if (rootFragment == "ftTripActive") {
                        presenter.shownFragment = "ftTripActive"
                    }
                    "ftTariff" -> {
                        presenter.shownFragment = "ftOrderInfo"
                    }
                    "ftTripPassengers" -> {
                        presenter.shownFragment = "ftTripInfo"
                    }
                    "ftIncomeDetail" -> {
                        presenter.shownFragment = "ftIncomePager"
                    }
                    "ftIncomeCardList" -> {
                        presenter.shownFragment = "ftBalance"
                    }
                    "ftTripCreate" -> {
                        presenter.shownFragment = "ftTripList"
                    }
                    "ftDocuments" -> {
                        presenter.shownFragment = "ftProfile"
                    }
                    else -> presenter.shownFragment = rootFragment
                }
            } else {
                Timber.d("ReplaceByTag: %s", rootFragment)
                replaceFragmentByTag(rootFragment)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Walks fragments from newest to oldest and queues one pop per tagged non-root fragment,
     * skipping Glide's helper. The walk stops at the root, and shownFragment is then set to the
     * root. Untagged fragments are skipped without stopping the walk.
     */
    fun showRootFragment() {
        for (fragment in supportFragmentManager.fragments.asReversed()) {
            if (fragment.tag != null
                && fragment.tag != rootFragment
                && fragment.tag != "com.bumptech.glide.manager"
            ) {
                supportFragmentManager.popBackStack()
            } else if (fragment.tag == rootFragment)
                break
        }
        presenter.shownFragment = rootFragment
    }

    /**
     * Runs on the thread that posted the event. The first tracking update closes the satellites
     * dialog, then the accuracy value picks the GPS icon: at or below ACCURACY_GPS_HIGH shows the
     * high icon, at or below ACCURACY_GPS_MIDDLE shows the themed middle icon, and anything larger
     * shows the themed low icon.
     */
    @Subscribe
    fun onEvent(trackingEvent: TrackingEvent) {

        if (sattelitesDialog != null && sattelitesDialog?.isAdded == true) {
            sattelitesDialog?.dismiss()
        }

        val resId = if (trackingEvent.accuracyGps <= AppConstants.ACCURACY_GPS_HIGH) {
            val drawable = R.drawable.gps_hight_level
            drawable
        } else if (trackingEvent.accuracyGps <= AppConstants.ACCURACY_GPS_MIDDLE) {
            val level = getDrawableResFromAttr(R.attr.gps_middle_level)
            level
        } else {
            val attrResId = R.attr.gps_low_level
            getDrawableResFromAttr(attrResId)
        }

        findViewById<ImageView>(R.id.iv_gps_level).setImageResource(resId)

    }

    // Event from socket
    @Subscribe
    fun onEvent(event: SockedEvent): Boolean {
        // Connection state sets a check icon at full size when connected and a red cross scaled to
        // 0.8 when not, on the UI thread.
        if (event is SockedEvent.SocketConnectionStateEvent) {
            runOnUiThread {
                try {
                    if (event.connected) {
                        findViewById<ImageView>(R.id.iv_socket_status).setImageDrawable(getDrawableCompat(R.drawable.ok_ok))
                        findViewById<ImageView>(R.id.iv_socket_status).scaleX = 1f
                        findViewById<ImageView>(R.id.iv_socket_status).scaleY = 1f
                    } else {
                        findViewById<ImageView>(R.id.iv_socket_status).setImageDrawable(getDrawableCompat(R.drawable.close_red))
                        findViewById<ImageView>(R.id.iv_socket_status).scaleX = 0.8f
                        findViewById<ImageView>(R.id.iv_socket_status).scaleY = 0.8f
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
            return true
        } else if (event is SockedEvent.ChatUnreadedCount) {
            handler.post {
                try {
                    val condition = (event.count > 0) && presenter.profile.showChatWithDispatcherOnShift
                    findViewById<FrameLayout>(R.id.indicator).isVisible = condition
                    if (condition) findViewById<TextView>(R.id.tv_indicator).text = event.count.toString()
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
            return true
        }
        return false
    }


    /**
     * Runs on the menu view's thread through post. A pass hides the warning, shows the status row
     * and removes the click handler. A failure shows the warning, makes the menu item open
     * DiagnosticsActivity, and drops a popup below the menu.
     */
    @Subscribe
    fun onEvent(passDiagnosticsPassEvent: DiagnosticsPassEvent) {
        findViewById<LinearLayout>(R.id.ll_menu_shiftwork).post {
            findViewById<ImageView>(R.id.iv_diagnostics_warning).isVisible = !passDiagnosticsPassEvent.passed
            findViewById<LinearLayout>(R.id.layout_statuses).isVisible = passDiagnosticsPassEvent.passed

            if (passDiagnosticsPassEvent.passed) {
                findViewById<FrameLayout>(R.id.fl_mainmenu_3).setOnClickListener(null)
            } else {
                findViewById<FrameLayout>(R.id.fl_mainmenu_3).setOnClickListener {
                    startActivity(Intent(this, DiagnosticsActivity::class.java))
                }
                displayPopupWindow(findViewById(R.id.ll_menu_shiftwork), getString(R.string.diag_alert_notification))
            }
        }
    }

    /**
     * Photo control replaces the current screen and becomes the new root.
     */
    @Subscribe
    fun onEvent(photocontrolRequiredEvent: PhotocontrolRequiredEvent) {
        replacePhotocontrolFragment()
    }

    /**
     * Updates the search message only while the satellites dialog is added. Example: 4 used of 9
     * visible gives "4/9" in the string.
     */
    @Subscribe
    fun onEvent(satelliteInfoEvent: SatelliteInfoEvent) {
        if (sattelitesDialog != null && sattelitesDialog?.isAdded == true) {
            val info = "${satelliteInfoEvent.satelliteCoustUsed}/${satelliteInfoEvent.satelliteCount}"
            sattelitesDialog?.setMessage(getString(R.string.search_sattelite, info))
        }
    }

    @Subscribe
    fun onEvent(workerDataUpdateEvent: WorkerDataUpdateEvent) {
        presenter.updateBalance(workerDataUpdateEvent)
    }

    /**
     * Reacts to order push commands. "order_new" and "order_is_updated" do nothing. Both reject
     * commands close any "dContinueDialog" and show the rejected dialog only when the order had
     * started, and in every case return to the main screen. "complete_order" always returns to the
     * main screen and shows the finished dialog.
     */
    @Subscribe
    fun onEvent(pushOrderEvent: PushOrderEvent) {
        when(pushOrderEvent.command) {
            "order_new" -> {}
            "order_is_updated" -> {}
            "order_is_rejected" -> {
                if (pushOrderEvent.started) {
                    val continueDialog = supportFragmentManager.findFragmentByTag("dContinueDialog")
                    continueDialog?.let {
                        supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                    }
                    showDialog(getString(R.string.order_status_rejected))
                }
                replaceMainFragment()
            }
            "reject_worker_from_order" -> {
                if (pushOrderEvent.started) {
                    val continueDialog = supportFragmentManager.findFragmentByTag("dContinueDialog")
                    continueDialog?.let {
                        supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                    }
                    showDialog(getString(R.string.order_status_rejected))
                }
                replaceMainFragment()
            }
            "complete_order" -> {
                replaceMainFragment()
                showDialog(getString(R.string.order_status_finished))
            }
        }
    }

    /**
     * Uses the "voice_lang" preference and falls back to the device language code when it is
     * empty.
     */
    private fun getLocale(): String {
        var locale = appPreferences!!.getText("voice_lang")
        if (locale.isEmpty()) {
            locale = Locale.getDefault().language
        }
        return locale
    }

    /**
     * A closed position event ends the shift with no mileage. Otherwise, on the UI thread, it
     * stores the status in the presenter for the switch click handler, updates the map status and
     * parking, and sets the switch state and background per status.
     */
    @Subscribe
    fun onEvent(workerPositionEvent: WorkerPositionEvent) {

        if (!workerPositionEvent.closed) {
            findViewById<ConstraintLayout>(R.id.switch_layout).post {
                findViewById<ConstraintLayout>(R.id.switch_layout).isClickable = true

                val status = workerPositionEvent.workerStatus
                presenter.currentWorkerStatus = status
                showWorkerStatus(status)

                workerPositionEvent.parking?.let {
                    showParking(it)
                }

                // Example: "ON_BREAK" gives an unchecked switch on the border background,
                // "REQUIRED_INSPECTION_CAR" additionally makes the switch itself unclickable, and
                // any status not listed gives a checked switch on the light background.
                when (workerPositionEvent.workerStatus) {
                    "ON_BREAK" -> {// false
                        findViewById<ConstraintLayout>(R.id.switch_layout).setBackgroundColor(getColorCompat(R.color.border))
                        findViewById<SwitchCompat>(R.id.switch_pause).isChecked = false
                    }
                    "ON_ORDER" -> {// true
                        findViewById<ConstraintLayout>(R.id.switch_layout).setBackgroundColor(getColorCompat(R.color.border))
                        findViewById<SwitchCompat>(R.id.switch_pause).isChecked = true
                    }
                    "REQUIRED_INSPECTION_CAR" -> {// false
                        findViewById<SwitchCompat>(R.id.switch_pause).isChecked = false
                        findViewById<SwitchCompat>(R.id.switch_pause).isClickable = false
                        findViewById<ConstraintLayout>(R.id.switch_layout).setBackgroundColor(getColorCompat(R.color.border))
                    }
                    else -> {
                        findViewById<ConstraintLayout>(R.id.switch_layout).setBackgroundColor(getColorCompat(R.color.bg_button_light))
                        findViewById<SwitchCompat>(R.id.switch_pause).isChecked = true
                    }
                }
            }
        } else {
            FirebaseCrashlytics.getInstance().log("SetWorkerPosition is closed")
            presenter.endWorkShift("")
        }
    }

    /**
     * The snackbar appears 300 ms after the event. A non-zero string resource id takes precedence,
     * and 0 means the event's text is shown instead.
     */
    @Subscribe
    fun onEvent(showSnackbarEvent: ShowSnackbarEvent) {
        runOnUiThread {
            handler.postDelayed({
                if (showSnackbarEvent.stringResId != 0) {
                    showSnackbar(showSnackbarEvent.stringResId)
                } else {
                    showSnackbar(showSnackbarEvent.text)
                }
            }, 300L)
        }
    }

    /**
     * Unregisters from EventBus before releasing resources. On MIUI it also posts
     * MainServiceStateEvent(true). It then stops the presenter's media player and speech engine
     * and closes the diagnostics popup so it does not outlive the window.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (XiaomiTools.isMIUI()) {
            EventBus.getDefault().post(MainServiceStateEvent(true))
        }
        presenter.onDestroyView()

        presenter.mediaPlayer.stop()
        presenter.shutDownTextSpeech()
        diagnosticsPopup?.dismiss()
    }

    /**
     * On every start it re-checks the shift, shows the satellites dialog again if onPause
     * dismissed it, and on API 23 and above checks location permission at runtime.
     */
    override fun onStart() {
        super.onStart()

        presenter.checkWorkShift()

        if (sattelitesDialog != null && sattelitesDialog?.isAdded == false) {
            sattelitesDialog?.show(supportFragmentManager, "dSattelitesDialog")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions()
        }
    }

    /**
     * Asks for fine location through Dexter. The stored flag records whether the rationale was
     * shown: it is "1" after the rationale and "0" after a grant.
     */
    private fun checkPermissions() {
        Dexter.withContext(this)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    appPreferences?.saveText("pref_is_user_was_notified_about_location_permissions", "0")
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    // A permanent denial, or a denial after the rationale was already shown, gets
                    // an indefinite snackbar whose action opens this app's system settings page.
                    // Other denials ask again.
                    if (response.isPermanentlyDenied || appPreferences!!.getText("pref_is_user_was_notified_about_location_permissions") == "1") {
                        UiUtils.showSnackBar(
                            this@WorkShiftActivity,
                            getString(R.string.permission_request_location),
                            null,
                            Snackbar.LENGTH_INDEFINITE,
                        ) {
                            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
                        }
                    } else {
                        checkPermissions()
                    }
                }

                // The rationale dialog continues the pending request on OK and cancels it on the
                // negative button. The token must get one of these answers to finish the request.
                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                    appPreferences?.saveText("pref_is_user_was_notified_about_location_permissions", "1")
                    AlertDialog.Builder(this@WorkShiftActivity, R.style.DialogStyle)
                        .setTitle(getString(R.string.entrance_exit_title))
                        .setMessage("${Tools.getPermissionDescription(this@WorkShiftActivity, Manifest.permission.ACCESS_FINE_LOCATION)} ${getString(R.string.permission_request_background_location_additional)}")
                        .setNegativeButton(getString(R.string.permission_dialog_cancel)) { dialog, _ ->
                            token.cancelPermissionRequest()
                            dialog.dismiss()
                        }
                        .setPositiveButton(getString(R.string.permission_dialog_ok)) { dialog, _ ->
                            token.continuePermissionRequest()
                            dialog.dismiss()
                        }
                        .create()
                        .apply {
                            // Button colors are set in the show listener because AlertDialog
                            // buttons can only be fetched once the dialog is shown.
                            setOnShowListener {
                                getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColorCompat(R.color.colorAccent))
                                getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColorCompat(R.color.colorAccent))
                            }
                        }
                        .show()
                }
            }).check()
    }

    /**
     * The satellites dialog is dismissed while paused, and onStart shows it again. The background
     * event lets subscribers know the screen is no longer in front.
     */
    override fun onPause() {
        super.onPause()
        sattelitesDialog?.dismiss()
        EventBus.getDefault().post(AppInBackgroundEvent(true))
    }

    /**
     * The resume event tells subscribers the screen is in front again. The active order or trip is
     * re-checked with true, unlike the false used in onNewIntent.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(AppInBackgroundEvent(false))

        try {
            presenter.checkActiveOrderOrTrip(true)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Each call creates and shows a new non-cancelable info dialog under "dSimpleDialog" on the UI
     * thread. The title is set after show is called.
     */
    private fun showDialog(dialogMessage: String) {
        runOnUiThread {
            alertInfoDialog = AlertInfoDialog(AlertDialogCancelListener(this))
            alertInfoDialog?.let {
                it.isCancelable = false
                it.show(supportFragmentManager, "dSimpleDialog")
            }
            alertInfoDialog?.title = dialogMessage
        }
    }

    /**
     * Pauses rather than stops, and only when playback is running.
     */
    internal fun stopMediaPlayer() {
        if (presenter.mediaPlayer.isPlaying) {
            presenter.mediaPlayer.pause()
        }
    }

    /**
     * QUEUE_FLUSH drops any speech still queued in favor of this text. The current date string
     * serves as the utterance id.
     */
    fun speak(text: String) {
        presenter.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, Date().toString())
    }

    /**
     * Plays a sound only if the URI is not null and the presenter's player hash matches the one
     * stored on App through setMPHashCode. reset returns the player to its idle state so
     * setDataSource is allowed, and playback starts once the asynchronous prepare finishes.
     */
    @Throws(IOException::class)
    private fun playSound(src: Uri?) {
        val mediaplayer = presenter.mediaPlayer

        if (src != null && mediaplayer.hashCode() == (application as App).mediaPlayer) {
            mediaplayer.reset()
            mediaplayer.setDataSource(this, src)
            mediaplayer.isLooping = false
            mediaplayer.setOnPreparedListener { mp -> mp?.start() }
            mediaplayer.prepareAsync()
        }
    }

    /**
     * Stores the player's hash on App, and playSound compares against it before playing.
     */
    override fun setMPHashCode(hash: Int) {
        (application as App).mediaPlayer = hash
    }

    /**
     * Lets fragments update the presenter's record of the shown screen, which changeFragment and
     * onBackPressed compare against.
     */
    fun setShownFragment(fragment: String) {
        presenter.shownFragment = fragment
    }
}
