/*
 * Runs the chat screen through a Moxy presenter built from the injected provider. initViews reads
 * the order id and wires the back button, the reversed list with scroll paging and the send
 * button. It then starts loading, or redraws the presenter's kept list. While resumed,
 * updateRunnable polls every UPDATE_INTERVAL until onPause or stopUpdates cancels it. The
 * presenter calls the OrderChatView methods below to toggle progress, fill the list and lock
 * sending.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.chat.OrderChatItem
import ru.telribex.driver.screen.base.ScreenState
import ru.telribex.driver.screen.base.adapter.BaseItemsAdapter
import ru.telribex.driver.utils.ui.UiUtils

/**
 * The client chat of one order ("order_id" argument). The newest message is at the bottom; page 1
 * is polled for new messages while the screen is shown, and older pages load when the list is
 * scrolled to its top.
 */
@AndroidEntryPoint
class OrderChatFragment : Hilt_OrderChatFragment(), OrderChatView {

    /**
     * Filled by injection during attach; read only when moxyPresenter needs a new presenter.
     */
    @Inject
    lateinit var presenterProvider: Provider<OrderChatPresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }

    private val adapter = BaseItemsAdapter()

    /**
     * Skips a poll while a load runs but always reposts itself, so polling continues until the
     * callback is removed.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            if (!presenter.isLoading) presenter.updateMessageList(addOnlyUnread = true)
            handler.postDelayed(this, UPDATE_INTERVAL)
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_order_chat

    override fun initViews() {
        // Without an order id the screen closes and no views are wired.
        val orderId = arguments?.getString("order_id") ?: run {
            requireActivity().onBackPressed()
            return
        }
        requireView().apply {
            findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                requireActivity().onBackPressed()
            }

            // Reversed, so position 0, the newest message, sits at the bottom.
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
            findViewById<RecyclerView>(R.id.rv_messages).also {
                it.layoutManager = layoutManager
                it.adapter = adapter
                it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // In the reversed list, the last visible position is the oldest loaded
                        // message, shown at the top. With 20 items, position 19 visible and page 1
                        // of maxPage 3, page becomes 2 and the next page is requested. The
                        // isLoading check stops further scroll events from advancing page again
                        // during that load.
                        val lastVisible = layoutManager.findLastVisibleItemPosition()
                        if (!presenter.isLoading && presenter.page < presenter.maxPage
                            && lastVisible >= adapter.itemCount - 1) {
                            presenter.page++
                            presenter.updateMessageList()
                        }
                    }
                })
            }

            findViewById<Button>(R.id.btn_send).setOnClickListener {
                val editText = findViewById<EditText>(R.id.et_message)
                // Blank input is ignored, and the field is cleared before the text goes to the
                // presenter.
                val text = editText.text.toString().trim()
                if (text.isNotEmpty()) {
                    editText.setText("")
                    presenter.sendMessage(text)
                }
            }
        }

        // A new presenter starts from page 1; a kept one already holds the list.
        if (presenter.messageList.isEmpty()) {
            presenter.orderId = orderId
            presenter.init()
            presenter.updateMessageList()
        } else {
            showMessageList(presenter.messageList)
        }
    }

    override fun onResume() {
        super.onResume()
        // The first poll comes one interval after resuming, not at once.
        handler.postDelayed(updateRunnable, UPDATE_INTERVAL)
    }

    override fun onPause() {
        super.onPause()
        // Cancels the pending poll so nothing is requested while the screen is hidden.
        handler.removeCallbacks(updateRunnable)
        UiUtils.hideKeyboard(requireActivity())
    }

    override fun showScreenState(screenState: ScreenState) {
        val view = view ?: return
        // The progress bar shows only in Loading; Warning and Error both surface their
        // errorMessage in a snackbar.
        view.findViewById<View>(R.id.progress_loading).isVisible = screenState is ScreenState.Loading
        when (screenState) {
            is ScreenState.Warning,
            is ScreenState.Error -> showSnackbar(screenState.errorMessage)
            else -> {}
        }
    }

    override fun showMessageList(list: List<OrderChatItem>) {
        view?.findViewById<TextView>(R.id.tv_empty)?.isVisible = false
        adapter.setItem(list)
    }

    override fun showEmptyList(title: String, message: String) {
        view?.findViewById<View>(R.id.progress_loading)?.isVisible = false
        view?.findViewById<TextView>(R.id.tv_empty)?.apply {
            text = title
            isVisible = true
        }
    }

    override fun changeProgressBarState(shown: Boolean) {
        val view = view ?: return
        view.findViewById<ProgressBar>(R.id.p_bar_send).isVisible = shown
        // The send button is disabled whenever its progress bar shows, so it cannot be pressed
        // again during a send.
        view.findViewById<Button>(R.id.btn_send).isEnabled = !shown
    }

    override fun stopUpdates() {
        // The runnable reposts itself only from run, so removing the pending post ends polling
        // until the next onResume.
        handler.removeCallbacks(updateRunnable)
    }

    companion object {
        /**
         * 5000 ms, one poll every five seconds.
         */
        private const val UPDATE_INTERVAL = 5000L
    }
}
