/*
 * Runs as a sticky, location-type foreground service that keeps a driver's shift running: it
 * tracks GPS, keeps the order and chat socket connected, drives the taximeter and can show a
 * floating cost overlay. A one-second timer posts onto the main looper and turns the latest fix
 * from onLocationChanged into a TrackingEvent and extras on intentOrder. Every tenth tick that has
 * a fix, the timer sends the position to the server; the reply, onPositionReceived, sets the
 * server time, the driver status and the foreground notification text. Socket callbacks
 * acknowledge each message uuid, then open offer screens or post EventBus events, while EventBus
 * subscribers steer the taximeter, the locale and the overlay. onCreate must pass its driver check
 * first, because several handlers later dereference currentDriver with !!.
 */
package ru.telribex.driver.data.services

import android.Manifest
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PixelFormat
import android.location.Location
import android.location.LocationManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.PolyUtil

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.disposables.Disposable

import java.net.UnknownHostException
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import ru.telribex.driver.App
import ru.telribex.driver.AppConstants
import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.Sound
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.entity.workshift.WorkerLocation
import ru.telribex.driver.data.entity.workshift.WorkerPosition
import ru.telribex.driver.data.events.MainServiceStateEvent
import ru.telribex.driver.data.events.PhotocontrolRequiredEvent
import ru.telribex.driver.data.events.ProfileUpdateEvent
import ru.telribex.driver.data.events.PushOrderEvent
import ru.telribex.driver.data.events.PushResponseEvent
import ru.telribex.driver.data.events.chat.SockedEvent
import ru.telribex.driver.data.events.location.SatelliteInfoEvent
import ru.telribex.driver.data.events.location.TrackingEvent
import ru.telribex.driver.data.events.location.WorkerPositionEvent
import ru.telribex.driver.data.events.orderlists.UpdateOrderListEvent
import ru.telribex.driver.data.events.system.AppInBackgroundEvent
import ru.telribex.driver.data.events.system.LanguageEvent
import ru.telribex.driver.data.events.system.RequestPermissionsEvent
import ru.telribex.driver.data.events.system.ResetDiagnosticsTime
import ru.telribex.driver.data.events.taximeter.AutoStartOrderEvent
import ru.telribex.driver.data.events.taximeter.FailedAmountEvent
import ru.telribex.driver.data.events.taximeter.StartTaximeterEvent
import ru.telribex.driver.data.events.taximeter.StopTaximeterEvent
import ru.telribex.driver.data.events.taximeter.SummaryTaximeterEvent
import ru.telribex.driver.data.events.taximeter.TaximeterClientIsLate
import ru.telribex.driver.data.events.taximeter.TaximeterRealtimePriceEvent
import ru.telribex.driver.data.events.taximeter.TaximeterStageEvent
import ru.telribex.driver.data.events.taximeter.TimeWaitStartEvent
import ru.telribex.driver.data.events.taximeter.TimeWaitStopEvent
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.socket.SocketService
import ru.telribex.driver.data.network.socket.interfaces.EventInterface
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.PreferencesRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository
import ru.telribex.driver.screen.orderofferscreen.OrderOfferActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.fakegps.FakeGpsActivity
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.business_utils.Taximeter
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.hasPermissions
import ru.telribex.driver.utils.location.GpsTracker
import ru.telribex.driver.utils.manufacter.XiaomiTools
import ru.telribex.driver.utils.media.FileUtils
import ru.telribex.driver.utils.media.MediaTools

import timber.log.Timber

@AndroidEntryPoint
class MainService : Hilt_MainService(),
    GpsTracker.TrackerInterface,
    EventInterface,
    SocketService.SocketServiceInterface {
    @Inject
    lateinit var currentDriverRepository: CurrentDriverRepository

    @Inject
    lateinit var orderRepository: OrderRepository

    @Inject
    lateinit var workShiftRepository: WorkShiftRepository

    /**
     * Holds the running order for the taximeter. Several subscribers below read taximeter.order
     * with !!, so their events must only arrive while an order is running.
     */
    @Inject
    lateinit var taximeter: Taximeter

    @Inject
    lateinit var profileRepository: ProfileRepository

    @Inject
    lateinit var preferencesRepository: PreferencesRepository

    @Inject
    lateinit var socketService: SocketService

    /**
     * Lazily created store for the string preferences read here: favorite_lang, voice_lang and the
     * overlay switch.
     */
    private val appPreferences by lazy { AppPreferencesRepository(this) }
    /**
     * The service is passed both as the context and as the TrackerInterface, so onLocationChanged,
     * onGpsStatusChanged and onNmeaReceived are called back on this class.
     */
    private val gpsTracker by lazy { GpsTracker(this, this) }

    /**
     * Parking last chosen by setParking. Each polygon is compared with it to tell when the driver
     * enters a new parking or leaves the current one.
     */
    private var currentParking: Parking? = null
    /**
     * Loaded in onCreate. If it is null there, the service stops before any tracking or socket
     * work starts.
     */
    var currentDriver: CurrentDriver? = null
    /**
     * Created once by setWakeMode and released in onDestroy if it is still held.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Time in milliseconds of the last tap on the overlay that did not open the shift screen, used
     * for double-tap detection.
     */
    private var timeClick: Long = 0

    private val windowManager: WindowManager by lazy {
        getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Point that setParking tests against each parking polygon.
     */
    var curPoint: LatLng? = null
    /**
     * Satellite counts from the last onGpsStatusChanged call; they are only stored here.
     */
    private var visibleSatellite = 0
    private var usedSatellite = 0
    /**
     * Makes sure PhotocontrolRequiredEvent is posted once each time the status becomes
     * REQUIRED_INSPECTION_CAR, not on every position reply.
     */
    private var needPhotocontrol = false
    /**
     * Server time in seconds from the last position reply. It is 0 until the first reply and is
     * attached to every new WorkerLocation.
     */
    private var serverTime: Long = 0
    /**
     * Loaded in onCreate and reloaded on ProfileUpdateEvent. Its denyFakegps flag decides how mock
     * locations are treated.
     */
    private var profile: Profile? = null

    /**
     * The Timer runs its task on its own thread; posting through this main-looper handler keeps
     * the counters, the shared intent and the EventBus posts on the main thread.
     */
    private val handlerTaskTaximeter by lazy { Handler(Looper.getMainLooper()) }

    // сокетные дела
    private var connectionFailAttempts = 0

    private val handleSocketConnection by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Socket watchdog, run every 3 seconds. It reports the connection state, counts failures in a
     * row and forces a reconnect after 10 of them. For example, if the socket stays down for
     * checks 1 through 10 (about 30 s), the tenth check calls disconnect and then connectChat. Any
     * check that finds the socket connected resets the count to 0.
     */
    private val runnableSocketConnection: Runnable by lazy {
        Runnable {
            EventBus.getDefault()
                .post(SockedEvent.SocketConnectionStateEvent(socketService.isConnected))
            if (!socketService.isConnected) {
                connectionFailAttempts++
            } else {
                connectionFailAttempts = 0
            }
            if (connectionFailAttempts == 10) {
                socketService.disconnect()
                socketService.connectChat()
                connectionFailAttempts = 0
            }

            // The runnable reschedules itself, so it keeps running until onDestroy removes it from
            // the handler.
            handleSocketConnection.postDelayed(runnableSocketConnection, 3000)
        }
    }

    // floating window
    private val floatingTextView by lazy { TextView(this) }
    private val floatingActionButton by lazy { ImageView(this) }

    /**
     * Shared intent whose extras the timer task overwrites each second with the latest GPS
     * snapshot: coordinates, speed in km/h, bearing, accuracy, provider, fix time and HDOP.
     */
    val intentOrder: Intent by lazy { Intent() }
    /**
     * Latest fix, wrapped together with the server time. While it is null, the timer task skips
     * its whole tick.
     */
    private var workerLocation: WorkerLocation? = null
    /**
     * A java.util.Timer cannot be scheduled again once it is cancelled. Here it is cancelled on a
     * forbidden fake-GPS fix and in onDestroy.
     */
    private val timerTaximeter by lazy { Timer() }

    private val job = Job()
    /**
     * Scope on IO threads, used for parking lookups. The diagnostics step switches to
     * Dispatchers.Main inside it.
     */
    val coroutinesScope = CoroutineScope(job + Dispatchers.IO)
    /**
     * Status string from the last position reply. It stays empty until that reply, and
     * onOrderListAddItem treats an empty status like FREE.
     */
    private var statusDriverEng = ""

    /**
     * Stays at 100.0 until the first NMEA value arrives. It is sent with each position and written
     * to intentOrder.
     */
    private var hdop = 100.0
    /**
     * Starts at 3, so the first position is sent on the 8th tick with a fix (count 3, 4, … 10).
     * After that, one is sent every 10 ticks.
     */
    private var taximeterCount = 3
    /**
     * Starts at 3, so the first diagnostics step runs on the 58th tick with a fix. After that, it
     * runs every 60 ticks.
     */
    private var diagnosticsCount = 3

    /**
     * Each start request puts the service back into the foreground. START_STICKY asks the system
     * to recreate the service after it is killed, and it then calls this method again with a null
     * intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground()
        return START_STICKY
    }

    override fun onCreate() {
        // Hilt injects the repositories, the taximeter and the socket service in this call, so
        // none of them may be used above it.
        super.onCreate()
        // The service enters the foreground before any early exit, so the platform's
        // startForeground requirement is met even when the service stops at once.
        startForeground()

        currentDriver = currentDriverRepository.getCurrentDriver()

        // With no stored driver, the service returns before EventBus registration, GPS, the
        // socket, the timer and the watchdog are started.
        if (currentDriver == null) {
            stopForeground()
            stopSelf()
            FirebaseCrashlytics.getInstance().log("Error thrown onCreate with driver, is null..")
            return
        }
        setWakeMode()

        EventBus.getDefault().register(this)
        // Assumes the repository returns a profile for the stored driver; a null profile throws on
        // the !! below.
        profile = profileRepository.getProfile(currentDriver!!)
        configSocketService(currentDriver!!, profile!!)
        gpsTracker.startTracking()

        // Resumes the taximeter for an order that survived in the database, using the "continue"
        // status and the last saved interval. For example, an order at stage 2 marks the taximeter
        // active; at stage 3 or higher, it stays inactive.
        try {
            val currentOrder: Order? = orderRepository.getCurrentOrder(currentDriver)
            if (currentOrder != null) {
                FirebaseCrashlytics.getInstance().log(
                    "TEST111 Start taximeter with order: ${currentOrder.orderNumber}, isTaximeterActive = ${App.isTaximeterActive}, stage = ${currentOrder.stage}"
                )
                taximeter.start(
                    this,
                    currentOrder,
                    currentOrder.stage,
                    orderRepository.getLastInterval(currentOrder),
                    "continue"
                )
                App.isTaximeterActive = (currentOrder.stage < 3)
            }
        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance()
                .log("Error thrown onCreate: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        setLocale()

        // From Android O onward, overlays must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_PHONE.
        val size = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // The window wraps its content and is not focusable, so key input and touches outside it
        // go to the app underneath. These params belong to the drag handler below.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            size,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

        // Double tap opens the shift screen. For example, taps at 1000 ms and 1250 ms are 250 ms
        // apart, which is within 300, so the screen opens. If the second tap comes at 1400 ms, it
        // only records the new time.
        floatingTextView.setOnClickListener {
            if ((System.currentTimeMillis() - timeClick) <= DOUBLE_PRESS_INTERVAL) {
                startActivity(intentWorkShift)
            } else
                timeClick = System.currentTimeMillis()
        }
        // Returns false for every event, so the click listener above still receives taps.
        floatingTextView.setOnTouchListener(object : View.OnTouchListener {
            private var touchStartTime: Long = 0
            private var initialX = 0
            private var initialY = 0
            private var initialTouchX = 0f
            private var initialTouchY = 0f
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                try {
                    // Checked before the action switch, on any event type. If more than the
                    // long-press timeout has passed since the last ACTION_DOWN and the raw X
                    // equals the down point, the overlay is removed and the service stops.
                    if (System.currentTimeMillis() - touchStartTime >
                        ViewConfiguration.getLongPressTimeout() && initialTouchX == event.rawX
                    ) {
                        if (floatingTextView.isAttachedToWindow) {
                            windowManager.removeView(floatingTextView)
                        }
                        stopSelf()
                        return false
                    }
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            touchStartTime = System.currentTimeMillis()
                            initialX = params.x
                            initialY = params.y
                            initialTouchX = event.rawX
                            initialTouchY = event.rawY
                            return false
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Drag offset example: with params.x at 0 and a down event at rawX
                            // 200, moving to rawX 260 gives params.x = 60.
                            params.x = initialX + (event.rawX - initialTouchX).toInt()
                            params.y = initialY + (event.rawY - initialTouchY).toInt()
                            windowManager.updateViewLayout(v, params)
                            return false
                        }
                    }
                } catch (e: java.lang.Exception) {
                    FirebaseCrashlytics.getInstance()
                        .log("Error thrown on floatingWindow touch: ${e.message}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
                return false
            }
        })

        // Runs once per second on the main looper. It publishes the current fix, updates the
        // parking, sends the position on every tenth tick and runs diagnostics on every sixtieth
        // tick.
        val taximeterTask: TimerTask = object : TimerTask() {
            override fun run() {
                handlerTaskTaximeter.post {
                    try {
                        // Written before the null check, so readers see false on ticks before the
                        // first fix.
                        intentOrder.putExtra("intent_has_location", workerLocation != null)
                        // With no fix yet, the rest of the tick is skipped, including both
                        // counters. Send and diagnostics intervals therefore count only ticks that
                        // have a fix.
                        val location = workerLocation ?: return@post
                        val workerLocation = location.workerLocation
                        try {
                            val trackingEvent = TrackingEvent(
                                workerLocation.time,
                                workerLocation.provider,
                                workerLocation.accuracy,
                                null,
                                workerLocation.latitude,
                                workerLocation.longitude,
                                workerLocation.speed,
                                workerLocation.bearing
                            )
                            EventBus.getDefault().post(trackingEvent)
                            App.setWorkerLocation(workerLocation)
                        } catch (e: java.lang.Exception) {
                            FirebaseCrashlytics.getInstance()
                                .log("Error thrown on setting worker location event: ${e.message}")
                            FirebaseCrashlytics.getInstance().recordException(e)
                            e.printStackTrace()
                        }
                        // Android reports speed in m/s; multiplying by 3.6 gives km/h. For
                        // example, 10 m/s becomes 36.0 km/h.
                        intentOrder.putExtra("coords_gps_lat", workerLocation.latitude)
                        intentOrder.putExtra("coords_gps_lon", workerLocation.longitude)
                        intentOrder.putExtra(
                            "speed_gps",
                            workerLocation.speed.toDouble() * 3.6
                        )
                        intentOrder.putExtra("bearing_gps", workerLocation.bearing)
                        intentOrder.putExtra("accuracy_gps", workerLocation.accuracy)
                        intentOrder.putExtra("polygon_gps", "unknown")
                        intentOrder.putExtra("lifetime", workerLocation.time)
                        intentOrder.putExtra("provider_gps", workerLocation.provider)
                        intentOrder.putExtra("hdop_gps", hdop)

                        // The parking update is launched on IO and not awaited, so the tick goes
                        // on at once.
                        coroutinesScope.launch { updateCurrentParking(workerLocation) }

                        try {
                            // send position periodically; stop work on fake gps
                            if (taximeterCount == PING_INTERVAL_TAXIMETER) {
                                // The position is sent when a loaded profile allows fake GPS, or
                                // when the fix does not come from a mock provider. A mock fix with
                                // a denying or missing profile takes the else branch instead.
                                if ((profile != null && !profile!!.denyFakegps) || !workerLocation.isFromMockProvider)
                                    workShiftRepository.workerPosition(
                                        currentDriver!!, location, hdop,
                                        WorkerPositionCallback(this@MainService)
                                    )
                                else {
                                    // Cancels the timer for good, stops GPS and the socket, and
                                    // opens the fake-GPS screen in a new task.
                                    timerTaximeter.cancel()
                                    gpsTracker.stopTracking()
                                    socketService.disconnect()
                                    startActivity(
                                        Intent(this@MainService, FakeGpsActivity::class.java)
                                            .putExtra("code", "3")
                                            .putExtra("typeOrder", 3)
                                            .setFlags(
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                            )
                                    )
                                }
                                // Reset to 0 and then incremented to 1 below, so the next send
                                // comes 10 ticks later.
                                taximeterCount = 0
                            }

                            // Diagnostics run on the main dispatcher, separate from the position
                            // logic.
                            if (diagnosticsCount == COUNT_DIAGNOSTICS) {
                                coroutinesScope.launch(Dispatchers.Main) {
                                    notifyDiagnosticsPass()
                                }
                                diagnosticsCount = 0
                            }
                            diagnosticsCount++
                            taximeterCount++
                        } catch (e: java.lang.Exception) {
                            FirebaseCrashlytics.getInstance()
                                .log("Error thrown when count == ping: ${e.message}")
                            FirebaseCrashlytics.getInstance().recordException(e)
                            e.printStackTrace()
                        }
                    } catch (e: java.lang.Exception) {
                        FirebaseCrashlytics.getInstance()
                            .log("Error thrown on handler taximeter task: ${e.message}")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        e.printStackTrace()
                    }
                }
            }
        }
        // schedule(task, 0, 1000) runs the task at once and then with a fixed delay of 1000 ms
        // between runs.
        timerTaximeter.schedule(taximeterTask, 0, 1000)
        // Starts the socket watchdog right away; it then repeats itself every 3 s.
        handleSocketConnection.post(runnableSocketConnection)
    }

    /**
     * Sets the counter to 58. The next tick raises it to 59, the following tick to 60, and the
     * third tick after the reset runs diagnostics.
     */
    @Subscribe
    fun onEvent(resetDiagTime: ResetDiagnosticsTime) {
        diagnosticsCount = COUNT_DIAGNOSTICS - 2
    }

    /**
     * Shows the foreground notification with the waiting-for-satellites text under id 777. Later
     * notify calls with the same id replace this text. On Android Q and later, the service is
     * declared as a location type.
     */
    private fun startForeground() {
        val pendingIntent = MediaTools.getActivityPendingIntent(
            this, 0, intentWorkShift, PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = getForegroundNotification(
            pendingIntent, getString(R.string.please_wait_sattelites)
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                NOTIFICATION_FOREGROUND, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        } else {
            this.startForeground(NOTIFICATION_FOREGROUND, notification)
        }
    }

    /**
     * The driver, profile and both callback interfaces are set before connectChat, so events from
     * the new connection reach this service. The unread-message count is requested right after.
     */
    private fun configSocketService(driver: CurrentDriver, profile: Profile) {
        with(socketService) {
            currentDriver = driver
            this.profile = profile
            eventCallback = this@MainService
            serviceInterface = this@MainService
            connectChat()
            emitGetUnreadedMessage()
        }
    }

    /**
     * Picks the parking that contains curPoint, or the driver's favorite parking when one is set,
     * and returns the resulting currentParking. A parking polygon the driver has left is
     * unselected and saved.
     */
    fun setParking(parkingList: List<Parking>): Parking? {
        try {
            var latLngList = mutableListOf<LatLng>()
            val driver = currentDriverRepository.getCurrentDriver()
            if (TextUtils.isEmpty(driver?.favoriteParkingId)) {
                for (parking in parkingList) {
                    // Reads the first ring of the polygon's coordinates. Each pair is [longitude,
                    // latitude], so [37.6, 55.7] becomes LatLng(55.7, 37.6).
                    val polygon = JSONObject(parking.polygon).getJSONArray("coordinates")
                    val array = polygon.getJSONArray(0)
                    // One list is reused for every parking, so it is cleared before each polygon
                    // is filled.
                    latLngList.clear()
                    for (j in 0 until array.length()) {
                        val latLng = array.getJSONArray(j)
                        latLngList.add(
                            LatLng(
                                latLng.getDouble(1),
                                latLng.getDouble(0)
                            )
                        )
                    }

                    val prevParking = currentParking
                    // With geodesic set to false, PolyUtil treats the polygon edges as rhumb
                    // lines.
                    val contains = PolyUtil.containsLocation(curPoint, latLngList, false)
                    // Priority example: a list with a single parking counts even if it is
                    // basePolygon. In a longer list, basePolygon entries are skipped.
                    // restaurantServiceArea is never a priority.
                    val isPriority: Boolean =
                        (parkingList.size == 1 || parking.parkingType != "basePolygon") &&
                                parking.parkingType != "restaurantServiceArea"
                    // On entering a parking other than the current one, the parking is marked
                    // selected, saved and joined to the queue. With a loaded driver, the loop goes
                    // on, so a later matching polygon can replace currentParking and send another
                    // queue request. Without a driver, the loop stops at the first match.
                    if (contains && isPriority && (prevParking == null || prevParking != parking)) {
                        currentParking = parking
                        currentParking?.isSelected = true
                        currentParking?.save()

                        if (currentDriver != null) {
                            workShiftRepository.setParkingQueue(
                                currentDriver!!, parking.uniqueId!!, SetParkingCallback()
                            )
                            continue
                        }
                        break
                    } else {
                        // When the driver has left the polygon of the current parking, that
                        // parking is marked unselected and saved.
                        if (prevParking != null && prevParking == parking && !contains) {
                            currentParking?.isSelected = false
                            currentParking?.save()
                        }
                    }
                }
            } else {
                val driver = currentDriverRepository.getCurrentDriver()
                // With a favorite parking set, the polygon test is skipped and that parking is
                // loaded from the repository.
                currentParking = workShiftRepository.getParking(driver?.favoriteParkingId)
            }
        } catch
            (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance()
                .log("Error thrown on parking setup: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        // If parsing throws, the exception is logged and the earlier currentParking is returned
        // unchanged.
        return currentParking
    }

    @Subscribe
    fun onEvent(appInBackgroundEvent: AppInBackgroundEvent) {
        // setWakeMode only acquires a lock when none exists yet, so this does nothing after the
        // first call.
        if (appInBackgroundEvent.inBackground) {
            setWakeMode()
        }
        // The overlay is shown only while the taximeter runs and the app is in the background;
        // every other combination hides it.
        showFloatingWindow(App.isTaximeterActive && appInBackgroundEvent.inBackground)
    }

    /**
     * Returns true only when every check passes; the first failing check returns false. On MIUI,
     * the background-control and offer-popup checks replace the notifications check. Then come the
     * media volume check (skipped in test builds), the GPS provider, the location permission,
     * overlay permission and battery optimization.
     */
    fun passDiagnostics(): Boolean {
        if (XiaomiTools.isMIUI()) {
            if (!XiaomiTools.checkBackgroundControl(this)) return false
            if (Tools.verifyMiuiPopupOnBackgroundForOfferIntents(this) == false) return false
        } else {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) return false
        }
        if (!AppParams.IS_TEST_BUILD) {
            if (!Tools.getMediaVolumeLevelMatches(this, AudioManager.STREAM_MUSIC, 15)) return false
        }
        val lm = getSystemService(LOCATION_SERVICE) as LocationManager
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) return false
        // On Android Q and later, background location permission is needed; earlier versions need
        // fine location.
        if (!hasPermissions(
                this,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Manifest.permission.ACCESS_BACKGROUND_LOCATION else Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) return false
        // The overlay permission is required from Android M onward, except on Go edition devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Tools.isAndroidGoEdition(this) && !Tools.canDrawOverlays(
                this
            )
        ) return false
        // Battery optimization must be ignored from Android M onward, except on MIUI devices
        // running Android R or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && XiaomiTools.isMIUI())
        ) {
            val pm = getSystemService(POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(this.packageName)) return false
        }
        return true
    }

    @Subscribe
    fun onEvent(workerPositionEvent: WorkerPositionEvent) {
        // When the server reports the shift as closed, the driver's shift is saved as inactive.
        // The driver is reloaded from the repository, its active flag and shift id are cleared in
        // memory, and the service stops.
        if (workerPositionEvent.closed) {
            FirebaseCrashlytics.getInstance().log("WorkerPositionEvent shift is closed")
            // The old reference is kept so the shift info is written for the driver the service
            // was running with, before currentDriver is replaced by a fresh load.
            val driver = currentDriver
            currentDriver = currentDriverRepository.getCurrentDriver()
            if (driver != null) {
                currentDriverRepository.setDriverShiftInfo(driver, false, null)
                currentDriver?.active = false
                currentDriver?.workerShiftId = null
            } else {
                FirebaseCrashlytics.getInstance()
                    .log("WorkerPositionEvent shift is closed, but driver is null!")
            }
            stopForeground()
            stopSelf()
        }
    }

    @Subscribe
    fun onEvent(requestPermissionsEvent: RequestPermissionsEvent) {
        val result = requestPermissionsEvent.result
        // When the request with code 9005 comes back with its first result granted, GPS tracking
        // is restarted.
        if (requestPermissionsEvent.requestCode == 9005) {
            if ((result[0] as Int) == PackageManager.PERMISSION_GRANTED) {
                gpsTracker.startTracking()
            }
        }
    }

    /**
     * Removes the foreground notification, using STOP_FOREGROUND_REMOVE from Android N onward. It
     * also calls stopSelf, so every call ends the service.
     */
    private fun stopForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
        stopSelf()
    }

    /**
     * Shuts down the timer, the socket, notifications, the watchdog, the wake lock and the
     * overlay. An exception inside the try block skips its later steps, but stopping GPS and
     * unregistering from EventBus still run.
     */
    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onDestroy")
        stopForeground()
        timerTaximeter.cancel()
        try {
            if (socketService.isConnected) {
                socketService.disconnect()
            }
            // cancelAll also removes chat notifications posted by showNotification.
            getNotificationManager(this).cancelAll()
            handleSocketConnection.removeCallbacks(runnableSocketConnection)
            if (wakeLock != null && wakeLock!!.isHeld) {
                wakeLock!!.release()
            }
            if (floatingTextView.isAttachedToWindow) {
                windowManager.removeView(floatingTextView)
            }
        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance()
                .log("Error thrown on destroy service: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        gpsTracker.stopTracking()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Binding is not supported; callers get a null binder.
     */
    override fun onBind(intent: Intent): IBinder? {
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onBind")
        return null
    }

    /**
     * Routes an incoming chat message and always shows a chat notification under id 60, so a newer
     * message replaces the previous one. It also posts OnNewMessageEvent for screens.
     */
    override fun onNewMessage(
        userName: String, time: String, role: String, message: String,
        typeChat: String, read: Boolean
    ) {
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onNewMessage: %s", message)
        // A worker-chat message triggers a new unread-count request. Other chat types are passed
        // on to the screen's chatCallback if one is set.
        if (typeChat == "worker") {
            socketService.emitGetUnreadedMessage()
        } else {
            socketService.chatCallback?.onNewMessage(
                userName, time, role, message, typeChat, read
            )
        }
        val i = Intent(this, WorkShiftActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("chat_intent", 1)
            .putExtra("chat_type", typeChat)
            .putExtra("called_from", "service_chat_notification")
        showNotification(i, userName, message, NOTIFICATION_ID_CHAT)
        EventBus.getDefault().post(
            SockedEvent.OnNewMessageEvent(userName, time, role, message, typeChat, read)
        )
    }

    override fun onConnected() {
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onConnected service")
        // Posts the same connection-state event that the watchdog sends every 3 s;
        // onEvent(SockedEvent) here ignores it.
        EventBus.getDefault().post(SockedEvent.SocketConnectionStateEvent(true))
    }

    override fun onDisconnected() {
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onDisconnected service")
        EventBus.getDefault().post(SockedEvent.SocketConnectionStateEvent(false))
    }

    /**
     * The uuid is acknowledged first. The offer screen opens only while no taximeter runs;
     * otherwise the offer is dropped here.
     */
    override fun onNewOrder(orderId: String, callSign: String, tenantLogin: String,
                            secToClose: Int, uuid: String) {
        socketService.emitUuid(uuid)
        Timber.tag(TAG_FOREGROUND_SERVICE)
            .d("onNewOrder, taximeterState: %s", App.isTaximeterActive)
        if (!App.isTaximeterActive) {
            startActivity(
                Intent(this, OrderOfferActivity::class.java)
                    .putExtra("order_id", orderId)
                    .putExtra("code", "17")
                    .putExtra("typeOrder", 3)
                    .putExtra("source", "service")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    override fun onCompletionOrderOffer(orderId: Int, callSign: String, tenantLogin: String,
                                        secToClose: Int, uuid: String) {
        socketService.emitUuid(uuid)
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onCompletionOrderOffer")
        // With a profile that denies fake GPS, the offer is skipped when the fix is mock or when
        // there is no fix yet, because != false is also true for null. The profile is read with
        // !!, so it must be loaded.
        if (profile!!.denyFakegps && workerLocation?.workerLocation?.isFromMockProvider != false) {
            // с фейковыми координатами нельзя принимать заказы
        } else {
            val intent = Intent(this, OrderOfferActivity::class.java)
                .putExtra("order_id", orderId.toString())
                .putExtra("code", "136")
                .putExtra("typeOrder", 5)
                .putExtra("source", "service")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    override fun onUpdateOrder(orderId: String, callSign: String, tenantLogin: String, uuid: String) {
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onUpdateOrder, orderId: %s", orderId)
        socketService.emitUuid(uuid)

        val driver = currentDriver!!
        // Uses the stored order, or the taximeter's order if none is stored. It then fetches the
        // order again by id and hands the result to OnUpdateOrderCallback.
        val order = orderRepository.getOrderFromDB(orderId) ?: taximeter.order
        if (order != null) {
            orderRepository.getOrderForId(
                driver, false, orderId,
                OnUpdateOrderCallback(order, this, orderId)
            )
        }
    }

    override fun onRejectOrder(orderId: String, callSign: String, tenantLogin: String, uuid: String) {
        socketService.emitUuid(uuid)
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onRejectOrder, orderId: %s", orderId)
        try {
            val order = orderRepository.getOrderFromDB(orderId)
            if (order != null) {
                // The order is moved to stage 5 before its intervals, points and the order itself
                // are deleted and the taximeter is closed.
                orderRepository.setOrderStage(order, 5)
                orderRepository.deleteIntervals(order)
                orderRepository.deletePoints(order)
                orderRepository.deleteOrder(order)
                taximeter.stop("close")

                App.isTaximeterActive = false
            } else {
                FirebaseCrashlytics.getInstance()
                    .log("onRejectOrder, order is null, taximeter is not force stopped")
            }
            val eventBus = EventBus.getDefault()
            // The last argument is true on this normal path. The NullPointerException handler
            // below posts false after it force-stops the taximeter.
            eventBus.post(PushOrderEvent(orderId, "order_is_rejected", 0, true))

            if (floatingTextView.isAttachedToWindow) {
                windowManager.removeView(floatingTextView)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
            taximeter.stop("close")
            App.isTaximeterActive = false

            val eventBus = EventBus.getDefault()
            eventBus.post(PushOrderEvent(orderId, "order_is_rejected", 0, false))
            FirebaseCrashlytics.getInstance()
                .log("Error thrown on rejecting order: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onRejectDriverFromOrder(orderId: String, callSign: String, tenantLogin: String, uuid: String) {
        socketService.emitUuid(uuid)
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onRejectDriverFromOrder, orderId: %s", orderId)
        try {
            val order = orderRepository.getOrderFromDB(orderId)
            if (order != null) {
                orderRepository.setOrderStage(order, 5)
                // Unlike onRejectOrder, the taximeter flag is cleared before the order data is
                // deleted.
                App.isTaximeterActive = false

                orderRepository.deleteIntervals(order)
                orderRepository.deletePoints(order)
                orderRepository.deleteOrder(order)
                taximeter.stop("close")
            } else {
                FirebaseCrashlytics.getInstance()
                    .log("onRejectDriverFromOrder, order is null, taximeter is not force stopped")
            }
            val eventBus = EventBus.getDefault()
            eventBus.post(PushOrderEvent(orderId, "reject_worker_from_order", 0, true))

            if (floatingTextView.isAttachedToWindow) {
                windowManager.removeView(floatingTextView)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
            taximeter.stop("close")
            App.isTaximeterActive = false

            val eventBus = EventBus.getDefault()
            eventBus.post(PushOrderEvent(orderId, "reject_worker_from_order", 0, false))
            FirebaseCrashlytics.getInstance()
                .log("Error thrown on rejecting worker from order: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onCompleteOrder(orderId: String, callSign: String, tenantLogin: String, uuid: String) {
        socketService.emitUuid(uuid)
        try {
            Timber.tag(TAG_FOREGROUND_SERVICE).d("onCompleteOrder")
            val order = orderRepository.getOrderFromDB(orderId)
            if (order != null) {
                // Unlike the reject handlers, completion sets stage 5 and closes the taximeter but
                // leaves the order's intervals, points and record in place.
                orderRepository.setOrderStage(order, 5)
                taximeter.stop("close")
                App.isTaximeterActive = false
            } else {
                FirebaseCrashlytics.getInstance()
                    .log("onCompleteOrder, order is null, taximeter is not force stopped")
            }
            val eventBus = EventBus.getDefault()
            eventBus.post(PushOrderEvent(orderId, "complete_order", 0, true))
        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance()
                .log("Error thrown on onComplete order: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    override fun onResponse(uuid: String, info: String, result: Int, amount: String?, json: JSONObject?) {
        socketService.emitUuid(uuid)
        Timber.tag(TAG_FOREGROUND_SERVICE)
            .d("onResponse: $info, result: $result, json: $json")
        // Passes the server response through unchanged to whichever screen subscribes to
        // PushResponseEvent.
        EventBus.getDefault().post(PushResponseEvent(uuid, info, result, amount, json))
    }

    /**
     * A forced disconnect is only logged; this service takes no other action here.
     */
    override fun onDisconnectForce(deviceInfo: String) {
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onDisconnectForce")
    }

    override fun onPhotocontrolEvent(uuid: String) {
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onPhotocontrolEvent")
        // A photocontrol request is only acknowledged here. The photocontrol event is raised from
        // the driver status in onPositionReceived instead.
        socketService.emitUuid(uuid)
    }

    override fun onOrderHoldAmount(orderId: String, result: Int, amount: Int, uuid: String) {
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onOrderHoldAmount")
        socketService.emitUuid(uuid)
        // A hold-amount failure is forwarded only while the taximeter runs.
        if (App.isTaximeterActive) EventBus.getDefault()
            .post(FailedAmountEvent(orderId, result, amount))
    }

    override fun onOrderListAddItem(type: String, orderId: String, uuid: String) {
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onOrderListAddItem")
        socketService.emitUuid(uuid)

        // таксометр в работе - звонки не даем брать
        try {
            // Operator precedence groups the last two terms together. For example, type "order",
            // taximeter idle and status "BUSY" is rejected; the same call with an empty status or
            // "FREE" opens the offer screen.
            if (App.isTaximeterActive || type == "preorder"
                || statusDriverEng != "FREE" && statusDriverEng.isNotEmpty()
            ) {
                Timber.tag(TAG_FOREGROUND_SERVICE)
                    .d("will return. " + App.isTaximeterActive + ". Status: " + statusDriverEng)
                FirebaseCrashlytics.getInstance()
                    .log("onOrderListAddItem rejected  with: " + App.isTaximeterActive
                         + ", type: " + type + ", statusDriverEng: " + statusDriverEng)
                return
            }
            val intent = Intent(this, OrderOfferActivity::class.java)
                .putExtra("order_id", orderId)
                .putExtra("code", "17")
                .putExtra("typeOrder", 3)
                .putExtra("source", "service")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance()
                .log("Error thrown on adding order list item: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @Subscribe
    fun onEvent(sockedEvent: SockedEvent) {
        // Only an outgoing chat message leads to an action, which is emitting it on the socket;
        // the other subtypes are accepted and ignored.
        when (sockedEvent) {
            is SockedEvent.ChatEmitNewMessage -> {
                socketService.emitNewMessage(sockedEvent.typeChat, sockedEvent.message)
            }
            is SockedEvent.ChatUnreadedCount,
            is SockedEvent.OnNewMessageEvent,
            is SockedEvent.SocketConnectionStateEvent -> {
                // do nothing
            }
        }
    }

    override fun onOrderListDelItem(type: String, orderId: String, uuid: String) {
        socketService.emitUuid(uuid)
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onOrderListDelItem")
        // Removing an order from the list is reported with the same key as removing the driver
        // from an order, with false as the last argument, followed by a list refresh.
        EventBus.getDefault().post(
            PushOrderEvent(
                orderId,
                "reject_worker_from_order",
                0,
                false
            )
        )
        EventBus.getDefault().post(UpdateOrderListEvent(0))
    }

    override fun onConfirmPreOrder(orderId: String, callSign: String, tenantLogin: String, secConfirm: Int, uuid: String) {
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onConfirmPreOrder")
        socketService.emitUuid(uuid)

        // The pre-order confirmation opens whatever the taximeter state is, and passes along the
        // seconds allowed for confirming.
        val intent = Intent(this, OrderOfferActivity::class.java)
            .putExtra("order_id", orderId)
            .putExtra("code", "119")
            .putExtra("typeOrder", 7)
            .putExtra("secConfirm", secConfirm)
            .putExtra("source", "service")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }


    override fun onLocationChanged(location: Location) {
        // The fix is stored together with the last server time. The timer task picks it up on its
        // next tick instead of acting here.
        workerLocation = WorkerLocation(location, serverTime)
        App.setWorkerLocation(location)
    }

    override fun onGpsStatusChanged(usedSatellite: Int, visibleSatellite: Int) {
        val satelliteEvent = SatelliteInfoEvent(visibleSatellite, usedSatellite)
        EventBus.getDefault().post(satelliteEvent)
        this.usedSatellite = usedSatellite
        this.visibleSatellite = visibleSatellite

        // Rebuilds the foreground notification with the current status description each time the
        // satellite status changes.
        val activityPendingIntent = MediaTools.getActivityPendingIntent(
            this, 0, intentWorkShift, PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notificationManager = getNotificationManager(this)
        val str2 = getString(BusinessConstants.getWorkerStatusDescription(statusDriverEng))
        val notification = getForegroundNotification(activityPendingIntent, str2)
        notificationManager.notify(NOTIFICATION_FOREGROUND, notification)
    }

    override fun onNmeaReceived(hdop: Double) {
        // Only stored; the timer sends it with the next position and writes it to intentOrder.
        this.hdop = hdop
    }

    fun onPositionReceived(workerPosition: WorkerPosition?) {
        // A null position throws on the !! here, so callers must pass a reply.
        serverTime = workerPosition?.serverTime!!
        statusDriverEng = workerPosition.workerStatus

        val intent = Intent(this, WorkShiftActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // In the inspection status, the notification opens the shift screen with the photocontrol
        // extra, and the event is posted only on the change into that status.
        if (statusDriverEng == "REQUIRED_INSPECTION_CAR") {
            if (!needPhotocontrol) {
                EventBus.getDefault().post(PhotocontrolRequiredEvent())
            }
            intent.putExtra(
                "photocontrol_intent",
                1
            ).putExtra(
                "called_from",
                "service_worker_pos1"
            )
            needPhotocontrol = true
        } else {
            needPhotocontrol = false
            intent.putExtra(
                "called_from",
                "service_worker_pos2"
            )
        }

        val activityPendingIntent = MediaTools.getActivityPendingIntent(
            this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notificationManager = getNotificationManager(this)
        val str2 = getString(BusinessConstants.getWorkerStatusDescription(statusDriverEng))
        val notification = getForegroundNotification(activityPendingIntent, str2)
        notificationManager.notify(NOTIFICATION_FOREGROUND, notification)

        // The server time is in seconds and Date().time is in milliseconds. For example,
        // serverTime 100 with a device clock of 100_500 ms gives a delta of 500 ms.
        val delta = Date().time - serverTime * 1000
        taximeter.setServerTime(workerPosition.serverTime)
        taximeter.setDeltaTime(delta)
    }

    /**
     * Shows a high-priority, auto-cancelling notification that opens the given intent. Its sound
     * comes from the stored mirimba sound settings, and the screen is woken first.
     */
    fun showNotification(intent: Intent, title: String?, text: String?, notificationId: Int) {
        val service = this
        // A random request code keeps each PendingIntent separate, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier notification.
        val pendingIntent = MediaTools.getActivityPendingIntent(
            service, Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        val sound = preferencesRepository.getSound("ringtone_mirimba_chord")
        // The stored sound and its channel id are read with !!, so both must exist in preferences.
        val channelId = sound!!.channelId
        val builder = NotificationCompat.Builder(service, channelId!!)
        val notificationManager = getNotificationManager(service)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only if missing; once created on Android O and later, its
            // sound and importance can no longer be changed in code.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(
                    prepareNotificationChannel(channelId, sound)
                )
            }
            builder.setChannelId(channelId)
            builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        }
        builder.setVibrate(null).setTicker(title).setContentTitle(title)
            .setSmallIcon(R.drawable.push).setContentText(text)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setCategory(
                NotificationCompat.CATEGORY_EVENT
            ).setAutoCancel(true)

        // A default sound with a resource name plays a raw resource chosen from that name and the
        // voice locale. Any other sound plays from its stored path.
        if (sound.resourceName != null && sound.isDefault) {
            builder.setSound(
                FileUtils.resourceUri(service, FileUtils.getResourceIdFromStr(
                        service, "raw",
                        Tools.getVoiceResourceName(sound.resourceName ?: "", locale)
                    )
                )
            )
        } else {
            builder.setSound(Uri.parse(sound.path), AudioManager.STREAM_NOTIFICATION)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setStyle(NotificationCompat.BigTextStyle())
        }

        Tools.wakeScreen(service)
        getNotificationManager(service).notify(notificationId, builder.build())
    }

    /**
     * Builds a high-importance channel that bypasses Do Not Disturb, shows its content on the lock
     * screen and shows a badge. The sound is chosen the same way as in showNotification.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun prepareNotificationChannel(id: String?, sound: Sound?): NotificationChannel {
        val name = sound!!.name

        val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
        val audioAttributes: AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        if (sound.resourceName != null && sound.isDefault) channel.setSound(
            FileUtils.resourceUri(
                this,
                FileUtils.getResourceIdFromStr(
                    this, "raw",
                    Tools.getVoiceResourceName(sound.resourceName!!, locale)
                )
            ), audioAttributes
        ) else channel.setSound(Uri.parse(sound.path), audioAttributes)
        channel.setBypassDnd(true)
        channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
        channel.setShowBadge(true)
        return channel
    }

    /**
     * Uses the voice_lang preference, or the device's default language when that preference is
     * empty.
     */
    private val locale: String
        get() {
            var locale = appPreferences.getText("voice_lang")
            if (locale.isEmpty()) {
                locale = Locale.getDefault().language
            }
            return locale
        }

    @Subscribe
    fun onEvent(event: MainServiceStateEvent) {
        if (event.stopTracking) {
            gpsTracker.stopTracking()
        }
    }

    /**
     * Applies favorite_lang to the default locale and this service's resources. A value longer
     * than two characters is split on "_", so "en_US" becomes Locale("en", "US"), while "en"
     * becomes Locale("en"). An empty preference leaves the locale unchanged.
     */
    @Subscribe
    fun onEvent(languageEvent: LanguageEvent) {
        val prefFavoriteLanguage: String =
            appPreferences.getText("favorite_lang")
        if (prefFavoriteLanguage.isNotEmpty()) {
            var locale: Locale? = null
            if (appPreferences.getText("favorite_lang").length > 2) {
                try {
                    val parts: List<String> = appPreferences.getText(
                        "favorite_lang"
                    ).split("_")
                    locale = Locale(parts[0], parts[1])
                } catch (e: java.lang.Exception) {
                    FirebaseCrashlytics.getInstance()
                        .log("Error thrown on language event: ${e.message}")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            } else {
                locale = Locale(
                    appPreferences.getText("favorite_lang")
                )
            }
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(
                config,
                baseContext.resources.displayMetrics
            )
        }
    }

    @Subscribe
    fun onEvent(timeWaitStartEvent: TimeWaitStartEvent) {
        taximeter.timeWaitStart()
    }

    @Subscribe
    fun onEvent(timeWaitStopEvent: TimeWaitStopEvent) {
        taximeter.timeWaitStop()
    }

    /**
     * Starts the taximeter from the event and always marks it active, unlike onCreate, which
     * checks the stage first.
     */
    @Subscribe
    fun onEvent(startTaximeterEvent: StartTaximeterEvent) {
        taximeter.start(
            this, startTaximeterEvent.order, startTaximeterEvent.stage,
            startTaximeterEvent.interval, startTaximeterEvent.statusOrder
        )
        App.orderId = startTaximeterEvent.order.orderId
        App.isTaximeterActive = true
    }

    @Subscribe
    fun onEvent(taximeterClientIsLate: TaximeterClientIsLate) {
        // Sends status "27" for the running order with the event's UUID. Both the driver and the
        // order must be present.
        val driver = currentDriver!!
        val order = taximeter.order!!
        orderRepository.setOrderStatus(
            driver, order.orderId!!, "27",
            taximeterClientIsLate.UUID, 0, "", MainServiceRequestCallback()
        )
    }

    @Subscribe
    fun onEvent(autoStartOrderEvent: AutoStartOrderEvent) {
        val driver = currentDriver!!
        val order = taximeter.order!!
        // Same request as the late-client handler, but with status "36". The event is passed to
        // the callback.
        orderRepository.setOrderStatus(
            driver, order.orderId!!, "36",
            autoStartOrderEvent.uuid, 0, "",
            MainServiceAutoStartCallback(autoStartOrderEvent)
        )
    }

    @Subscribe
    fun onEvent(taximeterRealtimePriceEvent: TaximeterRealtimePriceEvent) {
        val currentOrder = taximeter.order!!
        val driver = currentDriver!!
        val orderId = currentOrder.orderId
        val price = taximeterRealtimePriceEvent.price
        // Sends the live price for the running order.
        orderRepository.updateOrderStatus(driver, orderId!!, price, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                // Not implemented
            }

            override fun onError(throwable: Throwable) {
                if (throwable is ResponseError) {
                    // These two server errors close the taximeter and report the order as
                    // rejected. Other server errors are only logged, and an unknown host is
                    // ignored.
                    if (throwable.info == "ORDER_IS_BUSY" || throwable.info == "EMPTY_DATA_IN_DATABASE") {
                        taximeter.stop("close")
                        App.isTaximeterActive = false
                        val eventBus = EventBus.getDefault()
                        eventBus.post(PushOrderEvent(currentOrder.orderId!!, "order_is_rejected", 0, true))
                    } else {
                        Timber.w("Realtime price sending error " + throwable.info)
                    }
                } else if (throwable !is UnknownHostException) {
                    throwable.printStackTrace()
                }
            }

            override fun onPostExecute() {
                // Not implemented
            }
        })
    }

    @Subscribe
    fun onEvent(stopTaximeterEvent: StopTaximeterEvent) {
        Timber.tag(TAG_FOREGROUND_SERVICE).d("onEvent(StopTaximeterEvent)")

        // The event's status is passed on to the taximeter, which then stops, and the overlay is
        // removed if it is attached.
        taximeter.stop(stopTaximeterEvent.statusOrder)
        App.isTaximeterActive = false

        if (floatingTextView.isAttachedToWindow) {
            windowManager.removeView(floatingTextView)
        }
    }

    @Subscribe
    fun onEvent(taximeterStageEvent: TaximeterStageEvent) {
        taximeter.setStage(taximeterStageEvent.stage, taximeterStageEvent.orderStatus)
    }

    @Subscribe
    fun onEvent(summaryTaximeterEvent: SummaryTaximeterEvent) {
        // Sets the overlay text to the rounded cost, a space and the currency string. The driver's
        // currency is read with !!.
        val cur: String =
            BusinessUtils.currency(this, currentDriver?.currency!!)
        floatingTextView.text = StringBuilder().append(
            Round.roundLocale(
                summaryTaximeterEvent.summaryCost,
                currentDriver?.currency!!
            )
        )
            .append(' ')
            .append(cur).toString()
    }

    @Subscribe
    fun onEvent(profileUpdateEvent: ProfileUpdateEvent) {
        if (currentDriver != null) {
            // Reloads the profile, which refreshes the fake-GPS rule used by the timer and the
            // offer checks.
            profile = profileRepository.getProfile(currentDriver!!)
        }
    }

    @Subscribe
    fun showFloatingWindow(show: Boolean) {
        Timber.tag(TAG_FOREGROUND_SERVICE).d("ShowWindowViewEvent: %s", show)
        floatingTextView.textSize = resources.getDimension(R.dimen.font_size_otp)
        floatingTextView.text = "."
        floatingTextView.setPadding(20, 30, 20, 30)
        floatingTextView.setBackgroundColor(Color.argb(100, 0, 0, 0))
        floatingTextView.setTextColor(Color.WHITE)
        floatingActionButton.setBackgroundColor(getColorCompat(this, R.color.colorAccent))

        val size = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            size,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        try {
            // The overlay is added only when show is true, the driver's preferences allow it and
            // the pref_need_show_floating_window_with_cost preference is "1". The attached check
            // keeps it from being added twice. If show or the driver preference fails, the overlay
            // is removed.
            if (show && preferencesRepository.getPreferences(currentDriver!!.driverSign)!!
                    .showFloatWindow
            ) {
                if (!floatingTextView.isAttachedToWindow
                    && appPreferences.getText(
                        "pref_need_show_floating_window_with_cost"
                    ) == "1"
                ) {
                    windowManager.addView(floatingTextView, params)
                }
            } else {
                if (floatingTextView.isAttachedToWindow) {
                    windowManager.removeView(floatingTextView)
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .log("Error thrown on start floating window: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * A new intent is built on each access. NEW_TASK is needed to start an activity from a service
     * context, and SINGLE_TOP reuses a shift screen that is already on top.
     */
    private val intentWorkShift: Intent
        get() = Intent(this, WorkShiftActivity::class.java)
            .putExtra("called_from", "service_get_intent_workshift")
            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * Parses favorite_lang the same way as the LanguageEvent handler. It sets the result on the
     * configuration read from resources and builds a Resources instance with it. An empty value
     * gives Locale("").
     */
    private fun setLocale() {
        val conf = resources.configuration
        val lang = appPreferences.getText("favorite_lang")
        if (lang.length > 2) {
            try {
                val parts: List<String> = lang.split("_")
                conf.locale = Locale(parts[0], parts[1])
            } catch (e: java.lang.Exception) {
                FirebaseCrashlytics.getInstance()
                    .log("Error thrown on setting locale: ${e.message}")
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        } else {
            conf.locale = Locale(lang)
        }
        val metrics = DisplayMetrics()
        val resources = Resources(
            assets, metrics, conf
        )
        resources.updateConfiguration(conf, metrics)
    }

    /**
     * Acquires the partial wake lock only once per service instance. On Android M Huawei devices,
     * the shared tag is replaced first.
     */
    private fun setWakeMode() {
        if (wakeLock == null) {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && Build.MANUFACTURER == "Huawei") {
                AppConstants.wakeLockTag = "LocationManagerService"
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AppConstants.wakeLockTag)
            // Without reference counting, a single release frees the lock however many times it
            // was acquired.
            wakeLock!!.setReferenceCounted(false)
            // The timeout is 3 × 60 × 60 × 1000 = 10,800,000 ms, so the lock lapses after three
            // hours unless it is acquired again.
            wakeLock!!.acquire(3 * 60 * 60 * 1000L)
        }
    }

    private fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Builds the low-priority foreground notification. Its title is the driver's company name, or
     * the app name when there is none, and the status is the body text. The channel is created on
     * every call; on Android O and later, creating an existing channel again keeps the importance
     * it was first given.
     */
    private fun getForegroundNotification(intent: PendingIntent?, status: String): Notification {
        val defaultTitle = getString(R.string.app_name)
        val condition = currentDriver
        val title = condition?.companyName ?: defaultTitle
        val builder = NotificationCompat.Builder(this, CHANNEL_ID_FOREGROUND)
            .setSmallIcon(R.drawable.push)
            .setContentTitle(title)
            .setContentText(status)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setStyle(NotificationCompat.BigTextStyle().bigText(status))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        if (intent != null) {
            builder.setContentIntent(intent)
        } else {
            Timber.tag(TAG_FOREGROUND_SERVICE).e("Notification cannot have intent")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager(this)
                .createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_ID_FOREGROUND,
                        getString(R.string.notification_name_foreground),
                        NotificationManager.IMPORTANCE_LOW
                    )
                )
            builder.setChannelId(CHANNEL_ID_FOREGROUND)
        }
        return builder.build()
    }

    companion object {
        /**
         * Greatest gap in milliseconds between two overlay taps that still counts as a double tap.
         */
        private const val DOUBLE_PRESS_INTERVAL: Long = 300
        /**
         * Number of ticks with a fix between position sends.
         */
        private const val PING_INTERVAL_TAXIMETER = 10
        /**
         * Shared id for the foreground notification, so every status update replaces it.
         */
        const val NOTIFICATION_FOREGROUND = 777
        const val NOTIFICATION_ID_CHAT = 60
        const val NOTIFICATION_ID_DIAGNOSTICS = 69
        /**
         * Number of ticks with a fix between diagnostics runs.
         */
        private const val COUNT_DIAGNOSTICS = 60
        val CHANNEL_ID_FOREGROUND = "1"
        const val TAG_FOREGROUND_SERVICE = "SERVICE_SOCKET"
    }
}
