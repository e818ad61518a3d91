/*
 * Receives Firebase Cloud Messaging pushes for the driver app and turns each one into app events,
 * stored records and system notifications. onMessageReceived reads the "command" field and the
 * JSON "command_params", reloads the current driver, then dispatches by command. Order and balance
 * commands go through sendNotification, list refreshes post UpdateOrderListEvent and may call
 * sendNotificationUpdate, and SOS commands store or delete a DarkwingDuck record and post
 * SosMapEvent. Chat messages build an inbox-style notification, and every other notification path
 * ends in showNotification. The helpers read the notificationManager and currentDriver fields,
 * which onMessageReceived sets first, so they rely on being called from it.
 */
package ru.telribex.driver.data.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import ru.telribex.driver.App
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.DarkwingDuck
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.chat.OrderChatItem
import ru.telribex.driver.data.entity.profile.Sound
import ru.telribex.driver.data.events.WorkerDataUpdateEvent
import ru.telribex.driver.data.events.maps.SosMapEvent
import ru.telribex.driver.data.events.orderlists.UpdateOrderListEvent
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.PreferencesRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository
import ru.telribex.driver.data.services.chat_tree.OrderChatTreeHandler
import ru.telribex.driver.screen.splashscreen.SplashActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.NotificationUtils
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.media.FileUtils
import ru.telribex.driver.utils.media.MediaTools
import timber.log.Timber

@AndroidEntryPoint
class FirebaseListenerService : Hilt_FirebaseListenerService() {
    @Inject
    lateinit var preferencesRepository: PreferencesRepository
    @Inject
    lateinit var workShiftRepository: WorkShiftRepository
    @Inject
    lateinit var currentDriverRepository: CurrentDriverRepository
    /**
     * Taken from App when the service object is constructed, so this service works with the same
     * handler object that App holds.
     */
    private val chatHandler: OrderChatTreeHandler.ChatHandler = App.chatHandler
    /**
     * Fetched on the first onMessageReceived call and kept for the life of the service;
     * showNotification reaches it through ?., so a call before that would create no channel and
     * post nothing.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Stores each refreshed registration token in the private "AppPreferences" file under
     * "device_token"; apply() updates the in-memory copy at once and writes to disk in the
     * background.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val preference: SharedPreferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
        preference.edit().putString("device_token", token).apply()
    }
    /**
     * Reloaded at the start of every message; null makes intentWorkShift open SplashActivity and
     * makes the sos and unsos branches return without doing anything.
     */
    private var currentDriver: CurrentDriver? = null

    @SuppressLint("StringFormatMatches")
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (notificationManager == null) {
            notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        }
        // A push without a command is only logged and loads the driver; none of the dispatch below
        // runs for it.
        val command = remoteMessage.data["command"]
        try {
            Timber.d("Data: %s", remoteMessage.data.toString())
            Timber.d("From: %s", remoteMessage.from)
            Timber.d("Sound: %s", remoteMessage.data["sound"])
            Timber.d("Notification Body: %s", remoteMessage.data["body"])
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Must run before the dispatch, because intentWorkShift and the new_balance, sos and unsos
        // branches all read this field.
        currentDriver = currentDriverRepository.getCurrentDriver()

        // Only commands coming from the app's own FCM sender are handled
        if (remoteMessage.from == "YOUR_FCM_SENDER_ID" && command != null) {
            try {
                val command = command ?: return
                // A missing command_params field ends handling for every command, including ones
                // that never read the params, such as bulk_notify; malformed JSON throws
                // JSONException, which the catch below absorbs.
                val commandParamsStr = remoteMessage.data["command_params"] ?: return
                val commandParams = JSONObject(commandParamsStr)
                when (command) {
                    "remove_from_reserved_order", "remove_from_reserved_pre_order", "order_is_rejected" -> sendNotification(
                        if (remoteMessage.data["title"] == remoteMessage.data["body"]) {
                            getString(R.string.notification_name_rejected)
                        } else {
                            remoteMessage.data["title"]
                        },
                        remoteMessage.data["body"],
                        command
                    )

                    "assign_at_order", "order_is_updated", "assign_at_pre_order" -> sendNotification(
                        if (remoteMessage.data["title"] == remoteMessage.data["body"]) {
                            getString(R.string.update_order_title)
                        } else {
                            remoteMessage.data["title"]
                        },
                        remoteMessage.data["body"],
                        command
                    )

                    "update_free_orders" -> {
                        // The refresh event goes out on every update_free_orders push, but the
                        // notification needs the sound field to be "new_free.aiff" and either
                        // on_shift or pref_push_out_free set to "1". For example, that sound with
                        // on_shift "0" and the preference "1" shows it, while a push with no sound
                        // field shows nothing.
                        EventBus.getDefault().post(UpdateOrderListEvent(1))
                        if (remoteMessage.data["sound"] != null && remoteMessage.data["sound"] == "new_free.aiff" && (appPreferences.getText(
                                "on_shift"
                            ) == "1" || appPreferences.getText(
                                "pref_push_out_free"
                            ) == "1")
                        ) {
                            sendNotificationUpdate(command, remoteMessage.data["body"])
                        }
                    }

                    "remind_pre_order" -> sendNotification(
                        remoteMessage.data["title"],
                        remoteMessage.data["body"],
                        command
                    )

                    "order_change_payment_type" -> {
                        // A missing payment_type key throws JSONException here, so no notification
                        // is posted for that push.
                        val text = getString(
                            R.string.firebase_push_payment_updated,
                            BusinessUtils.paymentDescription(
                                this,
                                commandParams.getString("payment_type")
                            )
                        )
                        sendNotification(getString(R.string.app_name), text, command)
                    }

                    "new_balance" -> {
                        // The stored driver's balance is updated only while on shift, but the
                        // event and notification go out in both cases. A balance that is not a
                        // number throws NumberFormatException before the event is posted, so
                        // neither the event nor the notification appears.
                        if (appPreferences.getText("on_shift") == "1") {
                            if (currentDriver != null) {
                                currentDriver!!.balance = commandParams.getString("balance").toDouble()
                            }
                            if (currentDriver != null) {
                                currentDriver!!.save()
                            }
                        }
                        EventBus.getDefault()
                            .post(WorkerDataUpdateEvent(commandParams.getString("balance").toDouble()))
                        sendNotification(
                            getString(R.string.second_menu_balance),
                            remoteMessage.data["body"],
                            command
                        )
                    }

                    "order_chat_message" -> {
                        // The order id, the current time in milliseconds as a string, the body (or
                        // a tap-to-read fallback) and the sender's role form one chat item.
                        // chatHandler.onMessageReceived returns the list of lines that the inbox
                        // notification shows.
                        val orderId = commandParams.getString("order_id")
                        val dateTime =
                            Calendar.getInstance().timeInMillis.toString()
                        val text =
                            remoteMessage.data["body"] ?: getString(R.string.notification_order_chat_tap_to_read)
                        val role = OrderChatItem.checkRoleId(commandParams.getString("sender_role"))
                        val chatItem = OrderChatItem(orderId, dateTime, text, role)

                        val intentWorkShift = intentWorkShift
                        // intentWorkShift builds a new Intent on every access, so this extra stays
                        // on this copy and does not reach other notifications.
                        intentWorkShift.putExtra("open_chat", true)
                        val sound =
                            getSound("ringtone_mirimba_chord")
                        val pendingIntent = MediaTools.getActivityPendingIntent(
                            this,
                            0,
                            intentWorkShift,
                            notificationFlags
                        )
                        // Every chat push uses NOTIFICATION_ID_CHAT, so a new message replaces the
                        // earlier chat notification instead of adding another.
                        showNotificationInbox(
                                remoteMessage.data["title"] ?: getString(R.string.app_name),
                                chatHandler.onMessageReceived(chatItem),
                                sound,
                                pendingIntent,
                                NOTIFICATION_ID_CHAT
                            )
                    }
                    "update_pre_orders" -> {
                        // Mirrors update_free_orders for the pre-order list, using list code 2 and
                        // the pref_push_out_pre setting.
                        EventBus.getDefault().post(UpdateOrderListEvent(2))
                        if (remoteMessage.data["sound"] != null && remoteMessage.data["sound"] == "new_free.aiff" && (appPreferences.getText(
                                "on_shift"
                            ) == "1" || appPreferences.getText(
                                "pref_push_out_pre"
                            ) == "1")
                        ) {
                            sendNotificationUpdate(command, remoteMessage.data["body"])
                        }
                    }

                    "sos" -> {
                        // SOS data is ignored when no driver profile is loaded.
                        if (currentDriver == null) return
                        val driverSign = commandParams["worker_callsign"].toString()
                        // The record is saved with the time it was received in epoch milliseconds;
                        // lat and lon must be numeric strings, or toFloat throws and nothing is
                        // saved or posted.
                        val darkDuck = DarkwingDuck()
                        darkDuck.address = commandParams.getString("address")
                        darkDuck.carData = commandParams.getString("car_data")
                        darkDuck.driverCallsign = driverSign
                        darkDuck.lat = commandParams.getString("lat").toFloat()
                        darkDuck.lon = commandParams.getString("lon").toFloat()
                        darkDuck.timerHelp = Calendar.getInstance().time.time
                        darkDuck.save()
                        // The map event is posted with the flag true, and an empty string replaces
                        // null car data.
                        EventBus.getDefault().post(SosMapEvent(driverSign, darkDuck.lat, darkDuck.lon, darkDuck.carData ?: "", true))
                        // The driver who raised the SOS still gets the map event but no alert
                        // about their own call; when the callsign equals the current driver's
                        // sign, sendNotificationSos is skipped.
                        if (currentDriver!!.driverSign != driverSign) {
                            sendNotificationSos(
                                remoteMessage.data["title"],
                                remoteMessage.data["body"],
                                commandParams
                            )
                        }
                    }
                    "bulk_notify" -> {
                        // No PendingIntent is passed, so tapping this notification opens no
                        // screen.
                        showNotification(
                            getSound("ringtone_mirimba_chord"),
                            remoteMessage.data["title"],
                            remoteMessage.data["body"],
                            null,
                            NOTIFICATION_ID_BULK
                        )
                    }
                    "unsos" -> {
                        if (currentDriver == null) return
                        // The stored record is looked up by callsign and deleted if found; the map
                        // event is posted with zero coordinates and the flag false whether or not
                        // a record existed.
                        val duckSign =
                            workShiftRepository.getDarkwingDuck(commandParams["worker_callsign"].toString())
                        duckSign?.delete()
                        EventBus.getDefault().post(SosMapEvent(commandParams["worker_callsign"].toString(), 0f, 0f, "", false))

                        // As with sos, the driver who ended the SOS gets no notification about it.
                        if (currentDriver!!.driverSign != commandParams["worker_callsign"].toString()) {
                            sendNotification(
                                remoteMessage.data["title"],
                                remoteMessage.data["body"],
                                command
                            )
                        }
                    }

                    "new_message" -> sendNotification(
                        remoteMessage.data["title"],
                        remoteMessage.data["body"],
                        command
                    )
                    "trip_client_booking" -> showNotification(
                            getSound("ringtone_mirimba_chord"),
                            getString(R.string.app_name),
                            remoteMessage.data["body"],
                            null,
                            NOTIFICATION_ID_NOTIFY
                        )
                    else -> {
                    }
                }
            } catch (e: Exception) {
                // Any failure in a branch, from a missing JSON key to a bad number, is printed and
                // dropped, so a bad push produces no notification and does not end the service.
                e.printStackTrace()
            }
        }
    }

    /**
     * Chooses the sound key and the extras for each command: orders_intent 0, 1 or 2 and
     * balance_intent 1 are placed on the intent that the notification opens. Most commands share
     * NOTIFICATION_ID_NOTIFY, so a newer one replaces an older one still in the shade, while
     * payment changes use their own ID and stay beside it.
     */
    private fun sendNotification(title: String?, text: String?, command: String) {
        val intent = intentWorkShift
        Timber.d("command: %s", command)
        when (command) {
            "update_free_orders" -> {
                intent.putExtra("orders_intent", 1)
                showNotification(getSound("ringtone_free_order"), title, text, MediaTools.getActivityPendingIntent(this, 0, intent, notificationFlags), NOTIFICATION_ID_NOTIFY)
            }
            "update_pre_orders" -> {
                intent.putExtra("orders_intent", 2)
                showNotification(getSound("ringtone_remind_preorder"), title, text, MediaTools.getActivityPendingIntent(this, 0, intent, notificationFlags), NOTIFICATION_ID_NOTIFY)
            }
            "assign_at_order", "assign_at_pre_order" -> {
                intent.putExtra("orders_intent", 0)
                showNotification(getSound("ringtone_own"), title, text, MediaTools.getActivityPendingIntent(this, 0, intent, notificationFlags), NOTIFICATION_ID_NOTIFY)
            }
            "order_is_updated" -> {
                intent.putExtra("orders_intent", 0)
                showNotification(getSound("ringtone_mirimba_chord"), title, text, MediaTools.getActivityPendingIntent(this, 0, intent, notificationFlags), NOTIFICATION_ID_NOTIFY)
            }
            "order_is_rejected", "remove_from_reserved_pre_order", "remove_from_reserved_order" -> {
                intent.putExtra("orders_intent", 0)
                showNotification(getSound("ringtone_rejected"), title, text, MediaTools.getActivityPendingIntent(this, 0, intent, notificationFlags), NOTIFICATION_ID_NOTIFY)
            }
            "remind_pre_order" -> {
                showNotification(getSound("ringtone_remind_preorder"), title, text, MediaTools.getActivityPendingIntent(this, 0, intent, notificationFlags), NOTIFICATION_ID_NOTIFY)
            }
            "new_balance" -> {
                intent.putExtra("balance_intent", 1)
                showNotification(getSound("ringtone_mirimba_chord"), title, text, MediaTools.getActivityPendingIntent(this, 0, intent, notificationFlags), NOTIFICATION_ID_NOTIFY)
            }
            "order_change_payment_type" -> {
                showNotification(getSound("ringtone_mirimba_chord"), title, text, MediaTools.getActivityPendingIntent(this, 0, intent, notificationFlags), NOTIFICATION_ID_UPDATE_PAYMENT)
            }
            else -> {
                showNotification(getSound("ringtone_mirimba_chord"), title, text, MediaTools.getActivityPendingIntent(this, 0, intent, notificationFlags), NOTIFICATION_ID_NOTIFY)
            }
        }
    }
    /**
     * messageList must not be empty, since the content text reads its last element and an empty
     * list throws IndexOutOfBoundsException.
     */
    private fun showNotificationInbox(title: String, messageList: List<String>,  sound: Sound?, pendingIntent: PendingIntent?, notificationId: Int) {
        // Holds the channel id given to the builder; it is set only on Android O and later with a
        // non-null sound, because channels exist only from O on.
        var packageName = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (sound != null) {
                // A channel's sound is fixed by the system once the channel exists, so only a
                // missing channel is created here.
                if (notificationManager?.getNotificationChannel(sound.channelId) == null) {
                    val channel = notificationManager?.let {
                        NotificationUtils.prepareNotificationChannel(
                            this,
                            sound.channelId,
                            sound,
                            locale
                        )
                    }
                    if (channel != null) {
                        notificationManager?.createNotificationChannel(channel)
                    }

                }
                packageName = sound.channelId!!

            }
        }
        val bigTextStyle = NotificationCompat.InboxStyle()
        bigTextStyle.setBigContentTitle(title)
        // The summary shows the full message count even when only the last lines are listed.
        bigTextStyle.setSummaryText(getString(R.string.notifications_chat_count, messageList.size))
        // Only the last four messages are shown
        if(messageList.size > 4) {
            // With six messages, for example, this loop adds indices 2 to 5.
            for (i in messageList.size - 4 until messageList.size) {
                bigTextStyle.addLine(messageList[i])
            }
        }else{
            for(message in messageList){
                bigTextStyle.addLine(message)
            }
        }
        // The collapsed view shows the newest message, and the expanded inbox shows up to four.
        val notificationBuilder = NotificationCompat.Builder(this, packageName)
            .setStyle(bigTextStyle)
            .setSmallIcon(R.drawable.push)
            .setContentTitle(title)
            .setContentText(messageList[messageList.size - 1])
            .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(Notification.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_EVENT)
            .setLights(Color.RED, 1, 1)
            .setContentIntent(pendingIntent)
        // Default sounds resolve to a raw resource chosen by name and voice language, while custom
        // sounds are parsed from the stored path.
        if (sound != null) {
            notificationBuilder.setSound(
                if (sound.resourceName != null && sound.isDefault) FileUtils.resourceUri(
                    this,
                    FileUtils.getResourceIdFromStr(
                        this,
                        "raw",
                        Tools.getVoiceResourceName(
                            sound.resourceName
                                ?: "mirimba_chord", locale
                        )
                    )
                ) else Uri.parse(sound.path)
            )
        }

        // This manager is fetched locally, so this path posts even if the notificationManager
        // field were still null.
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(
            notificationId,
            notificationBuilder.build()
        )


    }
    /**
     * Any command other than update_free_orders is treated as a pre-order update. The default ID
     * 40 keeps these list updates apart from the order notifications under NOTIFICATION_ID_NOTIFY.
     */
    private fun sendNotificationUpdate(command: String, text: String?, notificationId: Int = NOTIFICATION_ID_UPDATE) {
        val intent =
            intentWorkShift
        val title: String
        val sound: Sound?
        if (command == "update_free_orders") {
            title = getString(R.string.notification_name_upd_free)
            intent.putExtra("orders_intent", 1)
            sound = getSound("ringtone_free_order")
        } else {
            title = getString(R.string.notification_name_upd_pre)
            intent.putExtra("orders_intent", 2)
            sound = getSound("ringtone_preorder")
        }
        showNotification(sound, title, text, MediaTools.getActivityPendingIntent(this, 0, intent, notificationFlags), notificationId)
    }

    /**
     * The SOS intent always opens WorkShiftActivity with the location and car data, without
     * checking the shift. A missing key gives a null PendingIntent and the notification still
     * appears, but a non-numeric lat or lon throws NumberFormatException, which reaches the
     * handler in onMessageReceived.
     */
    private fun sendNotificationSos(title: String?, text: String?, commandParams: JSONObject) {
        val pendingIntent = try {
            val intent =
                Intent(this, WorkShiftActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("called_from", "fb_sos")
            intent.putExtra("sos_intent", 1)
            intent.putExtra("lat", commandParams.getString("lat").toFloat())
            intent.putExtra("lon", commandParams.getString("lon").toFloat())
            intent.putExtra("car_data", commandParams.getString("car_data"))
            MediaTools.getActivityPendingIntent(this, 0, intent, notificationFlags)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
        showNotification(getSound("ringtone_sos"), title, text, pendingIntent, NOTIFICATION_ID_SOS)
    }

    /**
     * The key selects a per-event sound setting from PreferencesRepository; a null result passed
     * to showNotification fails at its first line.
     */
    private fun getSound(command: String): Sound? {
        return preferencesRepository.getSound(command)
    }

    /**
     * sound and its channelId must be non-null, or the !! throws NullPointerException and the
     * calling branch's catch drops the notification.
     */
    private fun showNotification(
        sound: Sound?,
        title: String?,
        text: String?,
        intent: PendingIntent?,
        notificationID: Int
    ) {
        val notificationBuilder = NotificationCompat.Builder(this, sound!!.channelId!!)
        // From Android O on, sound and importance come from the channel, so the channel is created
        // when missing and bound to the builder explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager?.getNotificationChannel(sound.channelId) == null) {
                val channel = NotificationUtils.prepareNotificationChannel(
                    this,
                    sound.channelId,
                    sound,
                    locale
                )
                notificationManager?.createNotificationChannel(channel)
            }
            notificationBuilder.setChannelId(sound.channelId!!)
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
        }
        // MAX priority and the alarm category govern how the notification appears below Android O,
        // where no channel exists.
        notificationBuilder.setVibrate(null)
            .setTicker(title)
            .setContentTitle(title)
            .setSmallIcon(R.drawable.push)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setCategory(Notification.CATEGORY_ALARM)
            .setAutoCancel(true)
        // Same rule as the inbox path: default bundled sounds come from raw resources by name and
        // voice language, and custom ones from the stored path on the notification stream.
        if (sound.resourceName != null && sound.isDefault) {
            notificationBuilder.setSound(
                FileUtils.resourceUri(
                    this,
                    FileUtils.getResourceIdFromStr(
                        this,
                        "raw",
                        Tools.getVoiceResourceName(
                            sound.resourceName!!, locale
                        )
                    )
                )
            )
        } else {
            notificationBuilder.setSound(Uri.parse(sound.path), AudioManager.STREAM_NOTIFICATION)
        }
        if (intent != null) notificationBuilder.setContentIntent(intent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle())
        }

        // The screen is woken before posting so the alert is visible at once.
        Tools.wakeScreen(this)
        notificationManager?.notify(
            notificationID,
            notificationBuilder.build()
        )
    }

    /**
     * Voice language for bundled sounds; an unset voice_lang falls back to the device's language
     * code, such as "ru" on a Russian-language device.
     */
    private val locale: String
        get() {
            val lang = appPreferences.getText("voice_lang")
            return if (lang.isEmpty()) {
                Locale.getDefault().language
            } else lang
        }

    /**
     * Opens WorkShiftActivity only when on_shift is "1" and a driver is loaded, otherwise
     * SplashActivity. SINGLE_TOP reuses an instance already at the top of the task instead of
     * stacking a new one.
     */
    private val intentWorkShift: Intent get() {
            val intent =
                if (appPreferences.getText("on_shift") == "1" && currentDriver != null) {
                    Intent(this, WorkShiftActivity::class.java)
                } else {
                    Intent(this, SplashActivity::class.java)
                }
            intent.putExtra("called_from", "fb_get_intent_workshift")
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }

    /**
     * Every PendingIntent here uses request code 0 and the same activity, and extras do not tell
     * PendingIntents apart. Without CANCEL_CURRENT or UPDATE_CURRENT, a later notification would
     * reuse the earlier extras; FLAG_IMMUTABLE sets the mutability that newer Android versions
     * require.
     */
    private val notificationFlags: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    /**
     * Created on first use with the application context and reused for all later preference reads.
     */
    private val appPreferences: AppPreferencesRepository by lazy {
        AppPreferencesRepository(applicationContext)
    }
    /**
     * Posting with an ID already in the shade replaces that notification, so each ID forms one
     * slot: general, bulk, list update, payment, SOS and chat.
     */
    companion object{
        const val NOTIFICATION_ID_NOTIFY = 20
        const val NOTIFICATION_ID_BULK = 30
        const val NOTIFICATION_ID_UPDATE = 40
        const val NOTIFICATION_ID_UPDATE_PAYMENT = 41
        const val NOTIFICATION_ID_SOS = 50
        const val NOTIFICATION_ID_CHAT = 60
    }
}
