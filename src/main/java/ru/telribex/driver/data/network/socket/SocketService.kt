/*
 * Wraps one Socket.IO client connection for the driver app: it sends chat and push-event requests
 * built from the current driver's tenant, callsign and city, and turns server events into calls on
 * the listener interfaces or EventBus posts. connectChat must run first, because it creates the
 * socket and registers every handler before connecting. currentDriver must also be set, or each
 * emit only writes a Crashlytics log line and sends nothing. Replies arrive later through the
 * registered handlers, not as return values. Errors inside emits and handlers are recorded to
 * Crashlytics rather than thrown. disconnect removes the same handler instances that connectChat
 * added.
 */
package ru.telribex.driver.data.network.socket

import android.content.Context
import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.adapteritems.SocketPushEvent
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.events.chat.SockedEvent
import ru.telribex.driver.data.network.socket.interfaces.ChatInterface
import ru.telribex.driver.data.network.socket.interfaces.EventInterface
import ru.telribex.driver.data.network.socket.interfaces.PushEventsInterface
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import timber.log.Timber

/**
 * Holds at most one socket in a field. connectChat assigns a new socket on each call, and
 * disconnect acts on whichever socket is current at that moment.
 */
class SocketService @Inject constructor(@ApplicationContext context: Context, currentDriverRepository: CurrentDriverRepository, profileRepository: ProfileRepository) {

    var currentDriverRepository: CurrentDriverRepository = currentDriverRepository
    var profileRepository: ProfileRepository = profileRepository
    /**
     * Each of the four callback fields is invoked with a safe call, so an event that arrives while
     * its callback is unset is dropped without notice.
     */
    var chatCallback: ChatInterface? = null
    var pushEventsInterface: PushEventsInterface? = null
    var eventCallback: EventInterface? = null
    var serviceInterface: SocketServiceInterface? = null

    /**
     * Every emit method and onNewMessage check this field first and do nothing beyond a
     * Crashlytics log when it is null.
     */
    var currentDriver: CurrentDriver? = null
    /**
     * Only onSendClientData reads this field, and that handler needs both profile and
     * currentDriver to be non-null before it replies.
     */
    var profile: Profile? = null

    /**
     * Stays null until connectChat runs. Until then the emits skip sending but still run their
     * loading and EventBus side effects.
     */
    private var socket: Socket? = null

    companion object {
        /**
         * Passed to the onLoading callbacks. FULL is used for the requests that fetch lists, and
         * BUTTON is used only when sending a chat message.
         */
        const val PROGRESSBAR_TYPE_FULL = 0
        const val PROGRESSBAR_TYPE_BUTTON = 1
    }

    /**
     * The receiver is chosen from typeChat: "worker" sends driverSign as an int, and any other
     * value sends cityId as an int. For example, typeChat "worker" with driverSign "57" gives
     * receiver_id 57. A non-numeric callsign or city throws NumberFormatException, which the catch
     * below records, and in that case no loading is signalled.
     */
    fun emitNewMessage(typeChat: String, message: String?) {
        try {
            if (currentDriver != null) {
                // Formats the device clock with the default locale as day.month hour:minute, for
                // example 05.03 14:07. The time is sent as text, not as a timestamp.
                val time = SimpleDateFormat("dd.MM HH:mm", Locale.getDefault()).format(Date())
                if (socket != null) {
                    socket?.emit("new_message", JSONObject()
                            .put("receiver_type", typeChat)
                            .put("receiver_id", if (typeChat == "worker") currentDriver?.driverSign?.toInt() else currentDriver?.cityId?.toInt())
                            .put("city_id", currentDriver?.cityId?.toInt())
                            .put("message", message)
                            .put("message_time", time))
                }
                // Loading is reported even when socket is null, because these calls sit outside
                // the socket check.
                pushEventsInterface?.onLoading(loading = true, type = PROGRESSBAR_TYPE_BUTTON)
                chatCallback?.onLoading(loading = true, type = PROGRESSBAR_TYPE_BUTTON)
            } else {
                FirebaseCrashlytics.getInstance().log("Driver is null")
            }
        } catch (jsonException: Exception) {
            FirebaseCrashlytics.getInstance().recordException(jsonException)
            jsonException.printStackTrace()
        }
    }

    /**
     * Requests the 10 most recent messages of one chat, using the same receiver_id rule as
     * emitNewMessage. The answer arrives in onLastMessages.
     */
    fun emitGetLastMessages(typeChat: String) {
        try {
            Timber.d("emitGetLastMessages...");
            if (currentDriver != null) {
                if (socket != null) {
                    socket?.emit("get_last_messages", JSONObject().put("tenant_login", currentDriver?.tenant)
                            .put("receiver_id", if (typeChat == "worker") currentDriver?.driverSign?.toInt() else currentDriver?.cityId?.toInt())
                            .put("receiver_type", typeChat)
                            .put("city_id", currentDriver?.cityId?.toInt())
                            .put("count", 10))
                }
                pushEventsInterface?.onLoading(loading = true, type = PROGRESSBAR_TYPE_FULL)
                chatCallback?.onLoading(loading = true, type = PROGRESSBAR_TYPE_FULL)
            } else {
                FirebaseCrashlytics.getInstance().log("Driver is null")
            }
        } catch (jsonException: Exception) {
            FirebaseCrashlytics.getInstance().recordException(jsonException)
            jsonException.printStackTrace()
        }
    }

    /**
     * Unlike the chat requests, this sends driverSign as a string without converting it to an int.
     * The answer arrives in onLastPushEvents.
     */
    fun emitGetLastPushEvents(count: Int) {
        try {
            Timber.d("emitGetLastPushEvents.. $count");
            if (currentDriver != null) {
                if (socket != null) {
                    socket?.emit("get_last_push_events", JSONObject()
                            .put("tenant_login", currentDriver?.tenant)
                            .put("worker_callsign", currentDriver?.driverSign)
                            .put("count", count)
                    )
                }
                pushEventsInterface?.onLoading(loading = true, type = PROGRESSBAR_TYPE_FULL)
                chatCallback?.onLoading(loading = true, type = PROGRESSBAR_TYPE_FULL)
            } else {
                FirebaseCrashlytics.getInstance().log("Driver is null")
            }
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
        }
    }

    /**
     * Signals no loading state, unlike emitGetLastPushEvents. A null timestamp leaves the key out
     * of the payload, because JSONObject.put with a null value removes that mapping. The answer
     * arrives in onHistoryPushEvents.
     */
    fun emitGetHistoryPushEvents(count: Int, timestamp: String?) {
        try {
            Timber.d("emitGetHistoryPushEvents... $timestamp");
            if (currentDriver != null) {
                if (socket != null) {
                    socket?.emit("get_history_push_events", JSONObject()
                            .put("tenant_login", currentDriver?.tenant)
                            .put("worker_callsign", currentDriver?.driverSign)
                            .put("count", count)
                            .put("timestamp", timestamp)
                    )
                }
            } else {
                FirebaseCrashlytics.getInstance().log("Driver is null")
            }
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
        }
    }

    /**
     * Sends only tenant and callsign, and touches no callback or local counter.
     */
    fun emitSetPushEventsRead() {
        try {
            Timber.d("emitSetPushEventsRead...");
            if (currentDriver != null) {
                if (socket != null) {
                    socket?.emit("set_push_events_read", JSONObject()
                            .put("tenant_login", currentDriver?.tenant)
                            .put("worker_callsign", currentDriver?.driverSign))
                }
            } else {
                FirebaseCrashlytics.getInstance().log("Driver is null")
            }
        } catch (jsonException: Exception) {
            FirebaseCrashlytics.getInstance().recordException(jsonException)
            jsonException.printStackTrace()
        }
    }

    /**
     * Identifies the driver as client_type "worker" with the callsign as an int. It notifies only
     * chatCallback of loading; onUnreadedMessage handles the reply.
     */
    fun emitGetUnreadedMessage() {
        try {
            if (currentDriver != null) {
                if (socket != null) {
                    socket?.emit("get_unreaded_message", JSONObject()
                            .put("tenant_login", currentDriver?.tenant)
                            .put("client_type", "worker")
                            .put("client_id", currentDriver?.driverSign?.toInt()))
                }
                chatCallback?.onLoading(loading = true, type = PROGRESSBAR_TYPE_FULL)
            } else {
                FirebaseCrashlytics.getInstance().log("Driver is null")
            }
        } catch (jsonException: Exception) {
            FirebaseCrashlytics.getInstance().recordException(jsonException)
            jsonException.printStackTrace()
        }
    }

    /**
     * Pages backwards through a chat, 10 messages at a time. The server gets one less than the
     * given timestamp, so 1000 goes out as last_timestamp 999.
     */
    fun emitGetHistoryMessages(typeChat: String, timestamp: Long) {
        try {
            Timber.d("emitGetHistoryMessages, $timestamp");
            if (currentDriver != null) {
                if (socket != null) {
                    socket?.emit("get_history_messages", JSONObject()
                            .put("tenant_login", currentDriver?.tenant)
                            .put("receiver_id", if (typeChat == "worker") currentDriver?.driverSign?.toInt() else currentDriver?.cityId?.toInt())
                            .put("receiver_type", typeChat)
                            .put("city_id", currentDriver?.cityId?.toInt())
                            .put("last_timestamp", timestamp - 1L)
                            .put("count", 10))
                }
                pushEventsInterface?.onLoading(loading = true, type = PROGRESSBAR_TYPE_FULL)
                chatCallback?.onLoading(loading = true, type = PROGRESSBAR_TYPE_FULL)
            } else {
                FirebaseCrashlytics.getInstance().log("Driver is null")
            }
        } catch (jsonException: Exception) {
            FirebaseCrashlytics.getInstance().recordException(jsonException)
            jsonException.printStackTrace()
        }
    }

    /**
     * sender_id and sender_type are put as null, so both keys are absent from the sent object. The
     * receiver is always this driver as "worker".
     */
    fun emitMessageIsReaded() {
        try {
            if (currentDriver != null) {
                if (socket != null) {
                    socket?.emit("message_is_readed", JSONObject()
                            .put("tenant_login", currentDriver?.tenant)
                            .put("city_id", currentDriver?.cityId?.toInt())
                            .put("sender_id", null)
                            .put("sender_type", null)
                            .put("receiver_id", currentDriver?.driverSign?.toInt())
                            .put("receiver_type", "worker"))
                }
                // Resets the local unread count to 0 straight after sending, without waiting for
                // any server reply. It runs only when currentDriver is set, even if socket is
                // null.
                EventBus.getDefault().post(SockedEvent.ChatUnreadedCount(0))
            } else {
                FirebaseCrashlytics.getInstance().log("Driver is null")
            }
        } catch (jsonException: Exception) {
            FirebaseCrashlytics.getInstance().recordException(jsonException)
            jsonException.printStackTrace()
        }
    }

    /**
     * Acknowledges a server event by emitting an event whose name is the uuid itself, with result
     * 1. Returns null when socket is null. onPhotocontrolEvent calls this before notifying its
     * callback.
     */
    @Throws(JSONException::class)
    fun emitUuid(uuid: String?): Emitter? {
        return socket?.emit(uuid, JSONObject().put("result", 1))
    }

    /**
     * forceNew gives each call its own connection manager instead of sharing one. Reconnection
     * retries up to Int.MAX_VALUE times, with a 1000 ms delay setting. All handlers are attached
     * before connect(), so events sent right after the handshake are not missed. An invalid URI is
     * rethrown unchecked, so it reaches the caller.
     */
    fun connectChat() {
        Timber.d("DRIVER_CHAT: connect")
        try {
            val opts = IO.Options()
            opts.forceNew = true
            opts.reconnection = true
            opts.reconnectionDelay = 1000
            opts.reconnectionAttempts = Int.MAX_VALUE

            socket = IO.socket(AppParams.serviceUrl("https://chat.example:3003"), opts)
            socket?.let {
                it.on("last_push_events", onLastPushEvents)
                it.on("history_push_events", onHistoryPushEvents)
                it.on("next_push_events", onNextPushEvents)
                it.on("unread_push_events", onUnreadPushEvents)
                it.on("send_client_data", onSendClientData)
                it.on("new_message", onNewMessage)
                it.on("unreaded_message", onUnreadedMessage)
                it.on("last_messages", onLastMessages)
                it.on("offer_order", onNewOrder)
                it.on("offer_on_completion_order", onCompletionOrderOffer)
                it.on("update_order", onUpdateOrder)
                it.on("reject_order", onRejectOrder)
                it.on("reject_worker_from_order", onRejectDriverFromOrder)
                it.on("response", onResponse)
                it.on("order_event", onOrderEvent)
                it.on("photo_control_event", onPhotocontrolEvent)
                it.on("disconnect_force", onDisconnectForce)
                // The connect and disconnect listeners are inline lambdas with no stored
                // reference. For that reason disconnect removes them with off(event) and no
                // listener argument, which drops every listener for those events.
                it.on(Socket.EVENT_CONNECT, Emitter.Listener { serviceInterface?.onConnected() })
                it.on(Socket.EVENT_DISCONNECT, Emitter.Listener { serviceInterface?.onDisconnected() })
                it.connect()
            }
        } catch (e: URISyntaxException) {
            throw RuntimeException(e)
        }
    }

    /**
     * The payload must be a JSONObject, and the cast runs before the try, so a ClassCastException
     * here is not recorded by the handler below. The sender name passed on is "sender_f sender_i"
     * joined by one space.
     */
    private val onNewMessage = Emitter.Listener { args ->
        val obj = args[0] as JSONObject
        try {
            if (currentDriver != null) {
                // Own messages echoed back by the server are ignored
                if (obj.getString("sender_id") == currentDriver?.driverSign) return@Listener
                eventCallback?.onNewMessage(obj.getString(
                        "sender_f") + " " + obj.getString("sender_i"), obj.getString(
                        "time"), obj.getString("sender_role"), obj.getString("message"), obj.getString("receiver_type"), true)
            } else {
                FirebaseCrashlytics.getInstance().log("Driver is null")
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Walks the array from the last element to the first and keeps entries only while
     * receiver_type is "worker"; the first other type stops the walk. For example, types [city,
     * worker, worker] yield indexes 2 and 1, so the count is 2. An element that fails to parse is
     * skipped and the walk goes on.
     */
    private val onUnreadedMessage = Emitter.Listener { args ->
        val arr = args[0] as JSONArray
        val messagesList: MutableList<HashMap<String, String>> = java.util.ArrayList()
        if (arr.length() > 0) {
            for (i in arr.length() - 1 downTo 0) {
                try {
                    val json = arr.getJSONObject(i)
                    if (json.getString("receiver_type") == "worker") {
                        val map = HashMap<String, String>()
                        map["user"] = "" + json.getString("sender_time") + " " + json.getString(
                                "sender_f") + " " + json.getString("sender_i") + " (" + json.getString(
                                "sender_role") + ")"
                        map["message"] = json.getString("message")
                        map["timestamp"] = json.getString("timestamp")
                        map["sender_id"] = json.getString("sender_id")
                        messagesList.add(map)
                    } else
                        break
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
            // The count is posted only for a non-empty array, but chatCallback below is called in
            // every case, possibly with an empty list.
            EventBus.getDefault().post(SockedEvent.ChatUnreadedCount(messagesList.size))
        }
        chatCallback?.onUnreadedMessage(messagesList)
    }

    /**
     * Builds the list in reverse array order, so the array's last element comes first.
     * lastFromType ends as the receiver_type of the lowest-index element that parsed. For example,
     * [A(city), B(worker)] gives the list [B, A] with lastFromType "city". An empty array leaves
     * the default "worker".
     */
    private val onLastMessages = Emitter.Listener { args ->
        val arr = args[0] as JSONArray
        val messagesList: MutableList<HashMap<String, String>> = java.util.ArrayList()
        var lastFromType = "worker"
        if (arr.length() > 0) {
            for (i in arr.length() - 1 downTo 0) {
                try {
                    val json = arr.getJSONObject(i)
                    val map = HashMap<String, String>()
                    map["user"] = "" + json.getString("sender_time") + " " + json.getString(
                            "sender_f") + " " + json.getString("sender_i") + " (" + json.getString(
                            "sender_role") + ")"
                    map["sender_time"] = json.getString("sender_time")
                    map["message"] = json.getString("message")
                    map["timestamp"] = json.getString("timestamp")
                    map["receiver_type"] = json.getString("receiver_type")
                    map["sender_id"] = json.getString("sender_id")
                    messagesList.add(map)
                    lastFromType = json.getString("receiver_type")
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
        }
        chatCallback?.onLastMessages(lastFromType, messagesList)
    }

    /**
     * Each element is parsed twice: by Gson into a SocketPushEvent, and as a JSONObject to copy
     * "_id" into uniqueId. One try wraps the whole loop, so a single bad element drops the entire
     * batch and the callback is not called.
     */
    private val onLastPushEvents = Emitter.Listener { args ->
        val arr = args[0] as JSONArray
        try {
            Timber.d("onLastPushEvents: $arr");

            val messagesList: ArrayList<IHasId> = ArrayList()
            for (i in 0 until arr.length()) {
                val pushEvent = Gson().fromJson(
                        arr.get(i).toString(), SocketPushEvent::class.java)
                val json = arr.get(i) as JSONObject
                val uniqueId = json.getString("_id")
                pushEvent.uniqueId = uniqueId
                messagesList.add(pushEvent)
            }
            pushEventsInterface?.onLastPushEvents(messagesList)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
        }
    }

    /**
     * Same parsing and all-or-nothing rule as onLastPushEvents; only the callback it reports to
     * differs.
     */
    private val onHistoryPushEvents = Emitter.Listener { args ->
        val arr = args[0] as JSONArray
        try {
            Timber.d("onHistoryPushEvents: $arr");

            val messagesList: ArrayList<IHasId> = ArrayList()
            for (i in 0 until arr.length()) {
                val pushEvent = Gson().fromJson(
                        arr.get(i).toString(), SocketPushEvent::class.java)
                val json = arr.get(i) as JSONObject
                val uniqueId = json.getString("_id")
                pushEvent.uniqueId = uniqueId
                messagesList.add(pushEvent)
            }
            pushEventsInterface?.onHistoryPushEvents(messagesList)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
        }
    }

    /**
     * Same parsing and all-or-nothing rule as onLastPushEvents, reported to onNextPushEvents.
     */
    private val onNextPushEvents = Emitter.Listener { args ->
        val arr = args[0] as JSONArray
        try {
            Timber.d("onNextPushEvents: $arr");

            val messagesList: ArrayList<IHasId> = ArrayList()
            for (i in 0 until arr.length()) {
                val pushEvent = Gson().fromJson(
                        arr.get(i).toString(), SocketPushEvent::class.java)
                val json = arr.get(i) as JSONObject
                val uniqueId = json.getString("_id")
                pushEvent.uniqueId = uniqueId
                messagesList.add(pushEvent)
            }
            pushEventsInterface?.onNextPushEvents(messagesList)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
        }
    }

    /**
     * Unlike the other push-event handlers, this one does not copy "_id" into uniqueId, so that
     * field keeps whatever Gson assigned.
     */
    private val onUnreadPushEvents = Emitter.Listener { args ->
        val arr = args[0] as JSONArray
        try {
            Timber.d("onUnreadPushEvents: $arr");
            val messagesList: ArrayList<IHasId> = ArrayList()
            for (i in 0 until arr.length()) {
                val pushEvent = Gson().fromJson(
                        arr.get(i).toString(), SocketPushEvent::class.java)
                messagesList.add(pushEvent)
            }
            pushEventsInterface?.onUnreadPushEvents(messagesList)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
        }
    }

    /**
     * Answers the server's request for client data with save_client_data, which carries the socket
     * id, device details and a one-element city array. The full name is split on single spaces.
     * For example, "A B C" fills all three parts, "A B" leaves the third empty, and "A B C D" also
     * leaves the third empty, because the third part is taken only when there are exactly three. A
     * null name gives an empty first part.
     */
    private val onSendClientData = Emitter.Listener {
        try {
            if (profile != null && currentDriver != null) {
                // Full name is split into last, first and middle name
                val f = profile?.workerFio?.split(" ")?.toTypedArray() ?: arrayOf()
                val f1 = f.getOrElse(0) { "" }
                var f2 = ""
                var f3 = ""
                if (f.size >= 2) {
                    f2 = f[1]
                }
                if (f.size == 3) {
                    f3 = f[2]
                }
                if (socket != null) {
                    socket?.emit("save_client_data", JSONObject()
                            .put("client_type", "worker")
                            .put("client_id", currentDriver?.driverSign)
                            .put("client_role", context.getString(R.string.chat_driver))
                            .put("client_f", f1)
                            .put("client_i", f2)
                            .put("client_o", f3)
                            .put("city_arr", JSONArray().put(currentDriver?.cityId?.toInt()))
                            .put("tenant_login", currentDriver?.tenant)
                            .put("socket_id", socket?.id())
                            .put("device", "android")
                            .put("device_info", "android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL)
                    )
                }
            } else {
                FirebaseCrashlytics.getInstance().log("Driver is null")
            }
        } catch (jsonException: Exception) {
            FirebaseCrashlytics.getInstance().recordException(jsonException)
            jsonException.printStackTrace()
        }
    }

    /**
     * failed_amount and cost_data are optional: their try blocks swallow errors and leave null.
     * uuid, info and result.set_result are required; if any is missing, the failure is recorded
     * and no callback is made.
     */
    private val onResponse = Emitter.Listener { args ->
        val obj = args[0] as JSONObject
        var amount: String? = null
        var cost_data: JSONObject? = null
        try {
            amount = obj.getJSONObject("result").getString("failed_amount")
        } catch (e: Exception) {
        }
        try {
            cost_data = obj.getJSONObject("result").getJSONObject("cost_data")
        } catch (e: Exception) {
        }
        try {
            Timber.d("ON_RESPONSE: $obj");
            eventCallback?.onResponse(obj.getString(
                    "uuid"), obj.getString("info"), obj.getJSONObject("result").getInt("set_result"), amount, cost_data)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * The payload is re-parsed from toString(), so it may arrive as a JSONObject or as a JSON
     * string. This direct event passes 0 seconds and an empty uuid, while the "offer_order"
     * command inside onOrderEvent takes both from the payload.
     */
    private val onNewOrder = Emitter.Listener { args ->
        if (args[0] != null) {
            try {
                val obj = JSONObject(args[0].toString())
                eventCallback?.onNewOrder(obj.getString("order_id"), obj.getString("callsign"), obj.getString(
                        "tenant_login"), 0, "")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * The outer try covers parsing and the log line that reads "params". The inner try covers
     * field extraction and the callback. Both record to Crashlytics, so a failure at either level
     * ends the handler without rethrowing.
     */
    private val onCompletionOrderOffer = Emitter.Listener { args ->
        if (args[0] != null) {
            try {
                val obj = JSONObject(args[0].toString())
                Timber.d("onCompletionOrderOffer: ${obj.getJSONObject("params")}")
                try {
                    eventCallback?.onCompletionOrderOffer(obj.getJSONObject("params").getInt("order_id"), obj.getString("worker_callsign"), obj.getString("tenant_login"), obj.getJSONObject("params").getInt("offer_sec"), obj.getString("uuid"))
                } catch (ex: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    ex.printStackTrace()
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads top-level "callsign" and "order_id" and passes an empty uuid. The order_event form
     * instead reads worker_callsign, params.order_id and uuid.
     */
    private val onUpdateOrder = Emitter.Listener { args ->
        if (args[0] != null) {
            try {
                val obj = JSONObject(args[0].toString())
                eventCallback?.onUpdateOrder(obj.getString("order_id"), obj.getString("callsign"), obj.getString(
                        "tenant_login"), "")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Same field layout and empty uuid as onUpdateOrder, reported as a rejected order.
     */
    private val onRejectOrder = Emitter.Listener { args ->
        if (args[0] != null) {
            try {
                val obj = JSONObject(args[0].toString())
                eventCallback?.onRejectOrder(obj.getString("order_id"), obj.getString("callsign"), obj.getString(
                        "tenant_login"), "")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Same field layout and empty uuid as onUpdateOrder, reported as this driver being removed
     * from the order.
     */
    private val onRejectDriverFromOrder = Emitter.Listener { args ->
        if (args[0] != null) {
            try {
                val obj = JSONObject(args[0].toString())
                eventCallback?.onRejectDriverFromOrder(
                        obj.getString("order_id"),
                        obj.getString("callsign"),
                        obj.getString("tenant_login"),
                        ""
                )
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Forwards only new_device_info. Closing or keeping the socket is left to eventCallback.
     */
    private val onDisconnectForce = Emitter.Listener { args ->
        val obj = args[0] as JSONObject
        try {
            eventCallback?.onDisconnectForce(obj.getString("new_device_info"))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Acknowledges first through emitUuid and then notifies the callback. When socket is null the
     * acknowledgement is skipped, but the callback still runs.
     */
    private val onPhotocontrolEvent = Emitter.Listener { args ->
        val obj = args[0] as JSONObject
        try {
            val uuid = obj.getString("uuid")
            emitUuid(uuid)
            eventCallback?.onPhotocontrolEvent(uuid)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Dispatches on "command"; a command not listed below is ignored without a log. Most branches
     * read order_id from "params" and the callsign from top-level worker_callsign, and they pass
     * the event's uuid on.
     */
    private val onOrderEvent = Emitter.Listener { args ->
        val obj = args[0] as JSONObject
        try {
            Timber.d("UPDATE_OWN_ORDER: $obj");

            when (obj.getString("command")) {
                "order_hold_amount" -> {
                    // A result of 0 reports params.amount. Any other result reports
                    // params.failed_amount in the same slot, but only when that key is present and
                    // non-null. For example, result 2 with failed_amount null produces no
                    // callback.
                    if (obj.getJSONObject("params").getInt("result") == 0) {
                        eventCallback?.onOrderHoldAmount(obj.getJSONObject("params").getString(
                                "order_id"), obj.getJSONObject("params").getInt(
                                "result"), obj.getJSONObject("params").getInt("amount"), obj.getString(
                                "uuid"))
                    } else {
                        if (!obj.getJSONObject("params").isNull("failed_amount")) {
                            eventCallback?.onOrderHoldAmount(obj.getJSONObject("params").getString(
                                    "order_id"), obj.getJSONObject("params").getInt(
                                    "result"), obj.getJSONObject("params").getInt(
                                    "failed_amount"), obj.getString("uuid"))
                        }
                    }
                }
                "offer_order" -> {
                    eventCallback?.onNewOrder(obj.getJSONObject("params").getString(
                            "order_id"), obj.getString("worker_callsign"), obj.getString(
                            "tenant_login"), obj.getJSONObject("params").getInt(
                            "offer_sec"), obj.getString("uuid"))
                }
                "offer_on_completion_order" -> {
                    eventCallback?.onCompletionOrderOffer(obj.getJSONObject("params").getInt("order_id"), obj.getString("worker_callsign"), obj.getString(
                            "tenant_login"), obj.getJSONObject("params").getInt(
                            "offer_sec"), obj.getString("uuid"))
                }
                "update_order" -> {
                    eventCallback?.onUpdateOrder(obj.getJSONObject("params").getString("order_id"), obj.getString(
                            "worker_callsign"), obj.getString("tenant_login"), obj.getString("uuid"))
                }
                "reject_order" -> {
                    eventCallback?.onRejectOrder(obj.getJSONObject("params").getString("order_id"), obj.getString(
                            "worker_callsign"), obj.getString("tenant_login"), obj.getString("uuid"))
                }
                "reject_worker_from_order" -> {
                    eventCallback?.onRejectDriverFromOrder(obj.getJSONObject("params").getString("order_id"), obj.getString(
                            "worker_callsign"), obj.getString("tenant_login"), obj.getString("uuid"))
                }
                "complete_order" -> {
                    eventCallback?.onCompleteOrder(obj.getJSONObject("params").getString("order_id"), obj.getString(
                            "worker_callsign"), obj.getString("tenant_login"), obj.getString("uuid"))
                }
                "confirm_preorder" -> {
                    eventCallback?.onConfirmPreOrder(obj.getJSONObject("params").getString("order_id"), obj.getString(
                            "worker_callsign"), obj.getString("tenant_login"), obj.getJSONObject("params").getInt(
                            "confirm_sec"), obj.getString("uuid"))
                }
                "order_list_add_item" -> {
                    eventCallback?.onOrderListAddItem(obj.getJSONObject("params").getString(
                            "type"), obj.getJSONObject("params").getString("order_id"), obj.getString(
                            "uuid"))
                }
                "order_list_del_item" -> {
                    eventCallback?.onOrderListDelItem(obj.getJSONObject("params").getString("type"), obj.getJSONObject("params").getString("order_id"), obj.getString("uuid"))
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Returns false before connectChat. Otherwise it returns the socket's own connected state.
     */
    val isConnected: Boolean
        get() = if (socket != null) socket?.connected()!! else false

    /**
     * Removes the handlers by the same instances that connectChat registered; this works because
     * each handler is a val created once per SocketService. The socket field stays assigned
     * afterwards, so isConnected and the emit methods still use this disconnected socket until
     * connectChat replaces it.
     */
    fun disconnect() {
        Timber.d("DRIVER_CHAT: disconnect")
        socket?.let {
            it.off("last_push_events", onLastPushEvents)
            it.off("history_push_events", onHistoryPushEvents)
            it.off("next_push_events", onNextPushEvents)
            it.off("unread_push_events", onUnreadPushEvents)
            it.off("send_client_data", onSendClientData)
            it.off("new_message", onNewMessage)
            it.off("unreaded_message", onUnreadedMessage)
            it.off("last_messages", onLastMessages)
            it.off("offer_order", onNewOrder)
            it.off("offer_on_completion_order", onCompletionOrderOffer)
            it.off("update_order", onUpdateOrder)
            it.off("reject_order", onRejectOrder)
            it.off("reject_worker_from_order", onRejectDriverFromOrder)
            it.off("response", onResponse)
            it.off("order_event", onOrderEvent)
            it.off("photo_control_event", onPhotocontrolEvent)
            it.off("disconnect_force", onDisconnectForce)
            it.off(Socket.EVENT_CONNECT)
            it.off(Socket.EVENT_DISCONNECT)
            it.disconnect()
        }
    }

    /**
     * Includes both callback fields and the socket, so the output depends on how those objects
     * print themselves.
     */
    override fun toString(): String {
        return "SocketService{" +
                "chatCallback=" + chatCallback +
                ", pushEventsInterface=" + pushEventsInterface +
                ", mSocket=" + socket +
                '}'
    }

    /**
     * Implemented by the owner and invoked from the EVENT_CONNECT and EVENT_DISCONNECT listeners,
     * so reconnect attempts can produce repeated onDisconnected and onConnected calls.
     */
    interface SocketServiceInterface {
        fun onConnected()
        fun onDisconnected()
    }

}
