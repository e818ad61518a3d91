/*
 * Shows push events received over a socket in a list. The newest batch is loaded once the profile
 * arrives, and older batches are loaded when the user scrolls back to the top. showProfile
 * registers the fragment as the socket's push-event listener, and onDestroyView unregisters it.
 * Socket callbacks switch to the UI thread, add items to eventsList at the front or back, and pass
 * the whole list to the adapter. The state field works with attaching and detaching the scroll
 * listener: starting a load detaches it, and finishing reattaches it after 300 ms, so a new
 * request cannot start from scrolling while one is pending.
 */
package ru.telribex.driver.screen.communication.events

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import java.util.LinkedList
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.adapteritems.SocketPushEvent
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.socket.SocketService
import ru.telribex.driver.data.network.socket.interfaces.PushEventsInterface
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.base.adapter.BaseItemsAdapter
import ru.telribex.driver.screen.base.adapter.State
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show

@AndroidEntryPoint
class EventsFragment() : Hilt_EventsFragment(), EventsView, PushEventsInterface {

    @Inject
    lateinit var presenterProvider: Provider<EventsPresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Null when the fragment is built through the no-argument constructor; every socket call below
     * is then skipped.
     */
    private var socketService: SocketService? = null

    /**
     * The scroll listener requests history only while IDLE; LOADING blocks it until a response
     * arrives.
     */
    private var state = State.EMPTY

    private var adapter = BaseItemsAdapter()

    /**
     * The front holds the item whose timestamp anchors history requests. Items from last and
     * history batches are each added at the front, which reverses the batch order, while
     * next-batch items are appended in order.
     */
    private var eventsList = LinkedList<IHasId>()

    /**
     * Created in initViews but first attached only by onUpdateState(false), so scrolling cannot
     * start a load before the first batch completes.
     */
    private var listener: RecyclerView.OnScrollListener? = null

    constructor(
        socketService: SocketService,
    ) : this() {
        this.socketService = socketService
        this.state = State.EMPTY
        this.eventsList = LinkedList()
    }

    override fun layoutResId() = R.layout.fragment_events

    override fun onUnreadPushEvents(list: ArrayList<IHasId>) {
        super<PushEventsInterface>.onUnreadPushEvents(list)
    }

    override fun initViews() {

        requireView().findViewById<RecyclerView>(R.id.messages).apply {
            adapter = this@EventsFragment.adapter
        }

        listener = object : RecyclerView.OnScrollListener() {
            // Remembers the previous top position, so arriving at position 0 starts one load
            // instead of one per scroll event.
            private var lastVisibleItemPosition = -1
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager?)?.findFirstCompletelyVisibleItemPosition()
                        ?: -1
                // -1 means no item is completely visible or there is no linear layout manager, and
                // the check is skipped.
                if (firstVisibleItemPosition == -1) return
                // Reaching the top of the list loads older events
                if (lastVisibleItemPosition != firstVisibleItemPosition && adapter.getItemViewType(
                        firstVisibleItemPosition
                    ) != 202 && state == State.IDLE && firstVisibleItemPosition == 0
                ) {
                    // onRefresh sets state to LOADING, which keeps later scroll events from
                    // sending a second request.
                    onRefresh()
                    // Posted so the adapter is changed after this callback returns, because
                    // RecyclerView rejects adapter changes made during a scroll callback.
                    requireView().findViewById<RecyclerView>(R.id.messages).post {
                        adapter.delFooter()
                    }
                }
                lastVisibleItemPosition = firstVisibleItemPosition
            }
        }

        // If a current driver exists, presenter.init leads to showProfile, which starts the first
        // load.
        presenter.init()
    }

    override fun showProfile(profile: Profile, currentDriver: CurrentDriver?) {
        // From here on, the socket's last, history and next callbacks reach this fragment.
        socketService?.pushEventsInterface = this
        socketService?.emitGetLastPushEvents(10)
        onUpdateState(true)
    }

    fun onRefresh() {
        // With no rows there is no event to anchor history, so the latest 20 are asked for.
        // Otherwise history is requested with the front event's timestamp.
        if (requireView().findViewById<RecyclerView>(R.id.messages).childCount == 0) {
            socketService?.emitGetLastPushEvents(20)
        } else {
            socketService?.emitGetHistoryPushEvents(
                20,
                (eventsList[0] as SocketPushEvent).timestamp.toString()
            )

        }
        onUpdateState(true)
    }

    override fun onLastPushEvents(list: ArrayList<IHasId>) {
        // If the fragment has no activity, the batch is dropped; otherwise all list and view work
        // moves to the UI thread.
        activity?.runOnUiThread {
            // runCatching absorbs failures such as requireView throwing after the view is gone,
            // and the state update after it still runs.
            kotlin.runCatching {
                requireView().findViewById<View>(R.id.fullscreen_dialog).hide()
                if (list.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.messages).post {
                        list.forEach { item ->
                            eventsList.addFirst(item)
                        }
                        adapter.setItem(eventsList)

                        // Events are marked read only after a non-empty batch has been put into
                        // the adapter.
                        socketService?.emitSetPushEventsRead()
                    }
                }
            }
            onUpdateState(false)
        }
    }

    override fun onHistoryPushEvents(list: ArrayList<IHasId>) {
        activity?.runOnUiThread {
            if (list.isNotEmpty()) {
                list.forEach { item ->
                    eventsList.addFirst(item)
                }
                adapter.setItem(eventsList)
                state = State.IDLE
            } else {
                // An empty history response leaves the list unchanged and only removes the footer.
                adapter.delFooter()
            }
            onUpdateState(false)
        }
    }

    override fun onNextPushEvents(list: ArrayList<IHasId>) {
        activity?.runOnUiThread {
            if (list.isNotEmpty()) {
                list.forEach { item ->
                    eventsList.addLast(item)
                }
                adapter.setItem(eventsList)
            }
            onUpdateState(false)
        }
    }

    /**
     * Switches between loading and idle. It does nothing without an activity or when the
     * RecyclerView cannot be found.
     */
    private fun onUpdateState(isLoading: Boolean) {
        if (activity == null) return
        view?.findViewById<RecyclerView>(R.id.messages)?.let { view ->
            if (!isLoading) {
                state = State.IDLE
                listener?.let {
                    // Removing before adding keeps the listener from being registered twice when
                    // several responses finish close together.
                    handler.postDelayed(
                        {
                            view.removeOnScrollListener(it)
                            view.addOnScrollListener(it)
                        }, 300
                    )
                }
            } else {
                state = State.LOADING
                listener?.let {
                    // Detaching is posted, so scroll events already queued can still arrive, but
                    // LOADING stops them from starting a request.
                    handler.post {
                        view.removeOnScrollListener(it)
                    }
                }
            }
        }
    }

    override fun onLoading(loading: Boolean, type: Int) {
        handler.post {
            // Only a load of type 0 shows the fullscreen dialog; onLastPushEvents hides it again.
            if (loading && type == 0) {
                requireView().findViewById<View>(R.id.fullscreen_dialog)?.show()
            }
        }
    }

    override fun onDestroyView() {
        // The socket service outlives this screen: a later screen's requests must not reach this one.
        if (socketService?.pushEventsInterface === this) socketService?.pushEventsInterface = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        onUpdateState(false)
        // Drops pending listener reattachments and dialog posts so they cannot run against a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null)
    }
}
