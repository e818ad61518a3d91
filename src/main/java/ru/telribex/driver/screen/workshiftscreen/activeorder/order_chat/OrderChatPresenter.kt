/*
 * Loads an order's chat messages from the order repository, keeps them in messageList and pushes
 * them to a Moxy view; it also sends new messages. init must run before any load or send so that
 * the driver and profile are cached, and orderId must be set by the caller. Network calls run on
 * Dispatchers.IO and every view call switches back to Main. After a successful send, the presenter
 * waits briefly and then polls page 1, putting only messages not already shown in front of the
 * list.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moxy.MvpPresenter
import moxy.presenterScope

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.chat.OrderChatItem
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.mappers.order.OrderChatMapper
import ru.telribex.driver.data.network.response.RequestResult
import ru.telribex.driver.data.network.response.order.chat.MessageItem
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.screen.base.ScreenState
import ru.telribex.driver.utils.ErrorUtils

class OrderChatPresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val orderRepository: OrderRepository,
    private val orderChatMapper: OrderChatMapper,
) : MvpPresenter<OrderChatView>() {
    /**
     * True while a load is in flight; it is reset when a Success or Warning result is handled, so
     * callers can use it to skip overlapping loads.
     */
    var isLoading = false
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile
    lateinit var orderId: String
    /**
     * The presenter never advances page itself, so callers change it for paging; maxPage holds the
     * server's last page, compared against page by callers.
     */
    var page = 1
    var maxPage = 1
    /**
     * Gates the Loading and Success screen states and the empty-chat prompt so they appear only
     * until the first successful response.
     */
    private var isFirstLoading = true
    var messageList = mutableListOf<OrderChatItem>()

    /**
     * If getCurrentDriver returns null, currentDriver and profile stay uninitialised, and later
     * loads or sends that read currentDriver would fail.
     */
    fun init() {
        messageList.clear()
        currentDriverRepository.getCurrentDriver()?.let { driver ->
            currentDriver = driver
            profile = profileRepository.getProfile(currentDriver)!!
        }

    }

    /**
     * With addOnlyUnread false, the page in page is appended; with true, page 1 is fetched and
     * only unseen items are prepended.
     */
    fun updateMessageList(addOnlyUnread: Boolean = false) {
        presenterScope.launch {
            isLoading = true
            if (isFirstLoading) {
                viewState.showScreenState(ScreenState.Loading)
            }
            withContext(Dispatchers.IO) {

                // Polling for new messages always requests the first page
                when (val result = orderRepository.getOrderChatList(orderId,
                    if (addOnlyUnread) 1 else page,
                    currentDriver)) {
                    is RequestResult.Success -> {
                        val chatResult = result.data.result
                        // For example, lastPage "5" gives maxPage 5; if the meta block is missing,
                        // maxPage falls back to the current page.
                        maxPage = chatResult?.meta?.lastPage?.toInt() ?: page

                        // takeIf passes the list on only when every element is a MessageItem;
                        // otherwise the result is null.
                        val comparisonMessageList = orderChatMapper.responseToCachedList(
                            chatResult?.messages?.takeIf {
                                it.all { messItem -> messItem is MessageItem }
                            }!!
                        )

                        withContext(Dispatchers.Main) {
                            when {
                                comparisonMessageList.isEmpty() -> {
                                    if (isFirstLoading) viewState.showEmptyList(context.getString(R.string.write_first_message),
                                        "")

                                }
                                else -> {
                                    // When nothing is shown yet, a polling call falls through to
                                    // the append branch and adds the whole first page.
                                    if (addOnlyUnread && messageList.isNotEmpty()) {
                                        val unreadMessages = mutableListOf<OrderChatItem>()
                                        comparisonMessageList.forEach { messageItem ->
                                            if (messageList.contains(messageItem).not()) {
                                                unreadMessages.add(messageItem)
                                            }
                                        }

                                        // New messages go in front of the already shown ones
                                        if (unreadMessages.isNotEmpty()) {
                                            // Example: shown [C, D], page 1 returns [A, B, C], so
                                            // unread is [A, B] and the new list is [A, B, C, D].
                                            messageList = (unreadMessages + messageList).toMutableList()
                                        }
                                    } else {
                                        messageList.addAll(comparisonMessageList)
                                    }
                                    // Called even when polling found nothing new, so the view
                                    // redraws with the same contents.
                                    viewState.showMessageList(messageList)
                                    if (isFirstLoading) viewState.showScreenState(ScreenState.Success())
                                }
                            }
                            isLoading = false
                            isFirstLoading = false
                        }
                    }
                    is RequestResult.Warning -> {
                        isLoading = false
                        withContext(Dispatchers.Main) {
                            viewState.showScreenState(ScreenState.Warning(context.getString(ErrorUtils.description(
                                result.info))))
                        }
                    }
                    is RequestResult.Error -> {
                        FirebaseCrashlytics.getInstance().recordException(result.throwable)
                        withContext(Dispatchers.Main) {
                            // Stops the view's updates before showing the error state.
                            viewState.stopUpdates()
                            viewState.showScreenState(ScreenState.Error(context.getString((ErrorUtils.description(
                                result.throwable)))))
                        }
                    }
                }
            }
        }
    }

    fun sendMessage(text: String) {
        presenterScope.launch {
            viewState.changeProgressBarState(true)
            withContext(Dispatchers.IO) {
                when (val result = orderRepository.sendChatMessage(orderId, text, currentDriver)) {
                    is RequestResult.Error -> withContext(Dispatchers.Main) {
                        viewState.showScreenState(ScreenState.Error(context.getString((ErrorUtils.description(
                            result.throwable)))))
                    }
                    is RequestResult.Warning -> withContext(Dispatchers.Main) {
                        viewState.showScreenState(
                            ScreenState.Warning(context.getString(ErrorUtils.description(result.info)))
                        )
                    }
                    is RequestResult.Success -> {
                        val data = result.data.result
                        // The refresh waits 300 ms after a successful send before polling.
                        delay(300)
                        withContext(Dispatchers.Main) {
                            if (data?.isSent == true) viewState.showScreenState(ScreenState.Success())
                        }
                        // updateMessageList launches its own coroutine in presenterScope, so the
                        // progress bar below is hidden without waiting for the refresh.
                        updateMessageList(addOnlyUnread = true)
                    }
                }

                // Runs after every result branch, so the progress bar shown at the start is always
                // turned off.
                withContext(Dispatchers.Main) {
                    viewState.changeProgressBarState(false)
                }
            }
        }
    }

}
