/*
 * Shows a chat screen for one channel, chosen by the "chat_type" argument, whose messages come and
 * go through a SocketService taken from the parent CommunicationFragment. init gets the socket and
 * asks for the latest messages. The socket callbacks onLastMessages, onUnreadedMessage and
 * onNewMessage switch to the UI thread and fill a LinkedList that MessageAdapter shares. Pulling
 * to refresh at the top asks for older history before the oldest loaded timestamp. Outgoing text
 * is shown locally first and then emitted. Delayed scrolls and loader toggles run through handler,
 * which is cleared in onDestroy.
 */
package ru.telribex.driver.screen.communication.chat

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.fragment_chat.*
import kotlinx.android.synthetic.main.fragment_chat.view.*
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.adapteritems.Message
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.socket.SocketService
import ru.telribex.driver.data.services.chat_tree.ChatType
import ru.telribex.driver.screen.communication.CommunicationFragment
import ru.telribex.driver.screen.communication.chat.list.MessageAdapter
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show

@AndroidEntryPoint
class ChatFragment() : Hilt_ChatFragment(), ChatView, SwipeRefreshLayout.OnRefreshListener {

    override fun layoutResId() = R.layout.fragment_chat

    /**
     * The adapter holds this same list by reference, so every add or addFirst here has to be
     * followed by a notify call on the adapter.
     */
    private val messageList = LinkedList<Message>()
    private var adapter: MessageAdapter? = null
    private var isNewMessageAdded = false

    @Inject
    lateinit var presenterProvider: Provider<ChatPresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }

    private var socketService: SocketService? = null

    /**
     * Falls back to "worker", which is also the value the dispatcher chat type maps to. Socket
     * callbacks compare this string to the incoming chat type, and every emit sends it.
     */
    val chatType get() = arguments?.getString("chat_type") ?: "worker"
    /**
     * Becomes true after the first non-empty batch in onLastMessages, so only that first batch
     * forces a scroll to the end and later history pages keep their position.
     */
    private var scrollBottom = false

    /**
     *  параметр времени для запросов пачки сообщений истории
     *  сначала устанавливается значением времени момента открытия чата
     */
    private var timestamp: Long = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter is built in onAttach so it already exists when initViews attaches it to
        // rv_messages.
        adapter = MessageAdapter(messageList)
    }

    /**
     * The chat type is kept in the arguments, so a fragment recreated by the system keeps it.
     */
    internal constructor(chatType: ChatType) : this() {

        // Any ChatType other than ChatTypeDispatcher maps to "main_city_chat".
        arguments = bundleOf("chat_type" to when (chatType) {
            is ChatType.ChatTypeDispatcher -> "worker"
            else -> "main_city_chat"
        })
    }


    override fun initViews() {
        presenter.init()
        swipe_refresh_chat.setOnRefreshListener(this)

        send_button.setOnClickListener {
            attemptSend()
        }

        rv_messages.adapter = adapter

        // Null if the list uses another layout manager; then the keyboard scroll does nothing and
        // swipe refresh stays disabled.
        val layoutManager = rv_messages?.layoutManager as? LinearLayoutManager

        ed_message?.setOnEditorActionListener { textView, id, _ ->
            when (id) {
                // R.id.send covers the keyboard's send action and IME_NULL covers the Enter key;
                // both are consumed so the editor does not act on them.
                R.id.send, EditorInfo.IME_NULL -> {
                    attemptSend()
                    return@setOnEditorActionListener true
                }
                else -> {
                    return@setOnEditorActionListener false
                }
            }
        }

        rv_messages.adapter?.let {
            layoutManager?.scrollToPositionWithOffset(it.itemCount - 1, 200)
        }

        swipe_refresh_chat.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->

            //если вью уменьшилась, значит появилась клава и мы опускаем по последним элементам
            if(bottom < oldBottom) {
                // Index of the last item, or -1 when the list is empty.
                val itemCount = (adapter?.itemCount ?: 0) - 1

                swipe_refresh_chat.post {
                    //продолжаем опускать список вниз
                    val posOfLastItem: View? = layoutManager?.findViewByPosition(itemCount)
                    // Posting waits until the shrunken layout is applied. If the last row is not
                    // laid out yet, a very large negative offset is used instead of its height.
                    val offset = if (posOfLastItem != null) (0 - posOfLastItem.height) else -1000000

                    layoutManager?.scrollToPositionWithOffset(
                            itemCount,
                            offset
                    )
                }
            }

        }

        //  обработчик скрола рв с текстовыми сообщенями
        rv_messages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Swipe refresh is enabled only while item 0 is fully visible, so history can be
            // loaded only from the very top.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // разрешаем делать swipe to refresh, если список
                // вверху
                swipe_refresh_chat.isEnabled =
                        layoutManager != null && layoutManager
                                .findFirstCompletelyVisibleItemPosition() == 0
            }

        })


        scrollToBottom()
    }


    override fun init(profile: Profile, currentDriver: CurrentDriver) {

        val communicationFragment = parentFragment as? CommunicationFragment

        socketService = communicationFragment?.socketService
        // The current time in milliseconds is the first history cursor. Each loaded batch replaces
        // it with the timestamp of its first entry.
        timestamp = Date().time
        socketService?.emitGetLastMessages(chatType)
    }

    // свайпрефреш активируем, когда хотим прогрузить историю сообщений в чате
    override fun onRefresh() {
        swipe_refresh_chat.isRefreshing = true
        // With nothing loaded there is no message to page back from, so the last messages are
        // requested again instead of history.
        if (messageList.size == 0) socketService?.emitGetLastMessages(chatType)
        else socketService?.emitGetHistoryMessages(chatType, timestamp)
    }

    /**
     * add message to recycler list
     */
    private fun addMessage(username: String?, message: String?, type: Int) {
        // Appends at the end, notifies only the new last position, then schedules a scroll to it.
        messageList.add(
            Message.Builder(type)
                .username(username)
                .message(message)
                .build()
        )
        adapter?.notifyItemInserted(messageList.size - 1)
        scrollToBottom()
    }

    private fun attemptSend() {

        // Sending stops silently while the profile's workerFio is empty.
        val fio = presenter.profile.workerFio

        if (fio.isEmpty()) return


        val message = ed_message?.text.toString().trim()

        if (TextUtils.isEmpty(message)) {
            ed_message?.requestFocus()
            return
        }

        ed_message?.setText("")
        // The label is the local time as day.month and hours:minutes, followed by the "you"
        // string. Type 3 marks the driver's own messages, as in the sender branch of
        // onLastMessages.
        addMessage(
            SimpleDateFormat("dd.MM HH:mm", Locale.getDefault()).format(
                Date()
            ) + " " + getString(R.string.you), message, 3
        )

        socketService?.emitNewMessage(chatType, message)

    }


    /**
     * The 200 ms delay lets a just-inserted row lay out first. Any exception from the scroll, for
     * example after the view is gone, is ignored.
     */
    private fun scrollToBottom() {
        adapter?.let {
            handler.postDelayed({
                try {
                    if (it.itemCount > 0)
                        rv_messages.smoothScrollToPosition(it.itemCount - 1)
                } catch (e: Exception) {
                }
            }, 200)
        }
    }

    /**
     * Listen for to socket event
     */
    fun onNewMessage(userName: String, time: String, role: String, message: String, typeChat: String, read: Boolean) {

        // Socket callbacks are moved onto the UI thread, and nothing happens when the fragment has
        // no activity.
        activity?.runOnUiThread {

            // Messages for other chat types are dropped, and each shown message is acknowledged as
            // read.
            if (typeChat == chatType) {

                isNewMessageAdded = true

                addMessage(
                    "$time $userName ($role)",
                    message,
                    0
                )

                socketService?.emitMessageIsReaded()
            }
        }
    }

    fun onUnreadedMessage(messages: List<HashMap<String, String>>) {

        activity?.runOnUiThread {

            try {
                requireView().fullscreen_dialog.hide()


                if (messages.isNotEmpty()) {
                    // The first entry's "timestamp" becomes the history cursor, or 0 if the key is
                    // missing. A non-numeric value throws and lands in the catch below. Unlike
                    // onLastMessages, these entries are not filtered by chat type.
                    timestamp = messages[0]["timestamp"]?.toLong() ?: 0

                    for (message in messages) {
                        addMessage(
                            message["user"], message["message"], 0
                        )
                    }
                    socketService?.emitMessageIsReaded()
                } else {
                    // An empty unread batch falls back to asking for the last messages.
                    socketService?.emitGetLastMessages(chatType)
                }

            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log("chatFrag views is null")
                e.printStackTrace()
            }

        }
    }

    fun onLastMessages(typeChat: String, messageSourceList: List<HashMap<String, String>>) {

        activity?.runOnUiThread {
            try {
                requireView().fullscreen_dialog.hide()
                if (messageSourceList.isNotEmpty() && typeChat == chatType) {

                    // This local copy shadows the field, so the prepends below use
                    // this.messageList.
                    val messageList = messageSourceList.toMutableList()

                    timestamp = messageList[0]["timestamp"]?.toLong() ?: 0

                    // The batch is reversed and then each entry is put first, which keeps its
                    // original order ahead of older items. With [A,B,C], addFirst of C, then B,
                    // then A gives A,B,C followed by the existing rows.
                    messageList.reverse()

                    val startCount = adapter?.itemCount ?: 0

                    for (message in messageList) {
                        // Entries addressed to another receiver type are skipped, so fewer rows
                        // than the batch size may be added.
                        if (message["receiver_type"] == chatType) {
                            try {

                                // A sender_id equal to the driver's sign marks the driver's own
                                // message, labelled with sender_time and "you". An
                                // IllegalStateException here skips only that entry.
                                if (message["sender_id"] == presenter.currentDriver.driverSign) {

                                    this.messageList.addFirst(
                                        Message.Builder(3)
                                            .username(message["sender_time"] + " " + getString(R.string.you))
                                            .message(message["message"])
                                            .build()
                                    )
                                } else {
                                    this.messageList.addFirst(
                                        Message.Builder(0)
                                            .username(message["user"])
                                            .message(message["message"])
                                            .build()
                                    )
                                }

                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Rows were inserted at the front, so the whole data set is refreshed rather
                    // than single positions.
                    adapter?.notifyDataSetChanged()
                    socketService?.emitMessageIsReaded()

                    // скроллим на индекс последнего прочитанного сообщения из прошлой истории
                    try {

                        requireView().rv_messages.let {
                            // The index is the number of newly added rows plus 4. With 10 old rows
                            // and 20 new ones it is 30 - 10 + 4 = 24, four rows into the
                            // previously loaded part.
                            it.scrollToPosition((adapter?.itemCount ?: 0) - startCount + 4)
                        }

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // Only the first non-empty batch scrolls to the newest message.
                    if (!scrollBottom) {
                        scrollToBottom()
                        scrollBottom = true
                    }
                }

                // The refresh spinner is stopped even when the batch was empty or for another chat
                // type.
                if (requireView().swipe_refresh_chat.isRefreshing) {
                    requireView().swipe_refresh_chat.isRefreshing = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * type 0 toggles the full-screen loader. Any other type, when loading, hides the send button
     * and shows the small progress bar for a fixed 400 ms, whenever loading actually ends. Work is
     * posted to handler only while the fragment is added.
     */
    fun onLoading(loading: Boolean, type: Int) {

        try {
            if (isAdded) {
                // fullscreen_dialog может быть null, если фрагмент неактивен
                handler.post {

                    try {


                        if (loading) {

                            if (type == 0) {
                                requireView().fullscreen_dialog.show()
                            } else { // отправляем сообщение
                                requireView().send_button.hide()
                                requireView().p_bar_partial.show()
                                handler.postDelayed({
                                    view?.send_button?.show()
                                    view?.p_bar_partial?.hide()
                                }, 400)
                            }
                        } else {

                            //not loading
                            requireView().fullscreen_dialog.hide()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        messageList.clear()
        // Pending delayed scrolls and loader toggles are dropped so they do not run against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null)
    }

}
