/*
 * Hosts the chat and event tabs and forwards socket chat events to them. configViewPager, which is
 * reached through the view interface, does several things in turn: it makes this fragment the
 * socket's chat callback, builds the tab fragments that the profile and the host activity allow,
 * and wires them into the pager and tab strip. fragmentList is the shared state. Each socket
 * callback walks it to reach the ChatFragment entries whose chatType matches. onDestroy releases
 * the callback and, unless hosted by WorkShiftActivity, closes the socket.
 */
package ru.telribex.driver.screen.communication

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.socket.SocketService
import ru.telribex.driver.data.network.socket.interfaces.ChatInterface
import ru.telribex.driver.data.services.chat_tree.ChatType
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.communication.chat.ChatFragment
import ru.telribex.driver.screen.communication.events.EventsFragment
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.ext.hide

@AndroidEntryPoint
class CommunicationFragment :
    Hilt_CommunicationFragment(),
    CommunicationView,
    ChatInterface {

    @Inject
    lateinit var presenterProvider: Provider<CommunicationPresenter>

    @Inject
    lateinit var socketService: SocketService
    
    private val presenter by moxyPresenter {
        presenterProvider.get()
    }

    /**
     * Tab fragments in pager order. configViewPager rebuilds this list, and every socket callback
     * reads it.
     */
    private val fragmentList: MutableList<Fragment> = mutableListOf()

    override fun initViews() {
        presenter.apply {
            init()
        }
        // The back button only acts when the host is a BaseActivity. Under any other host the
        // click does nothing.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            (activity as? BaseActivity)?.backToRootScreen()
        }
    }

    /**
     * Gives each tab a custom view showing its title. titleArray needs at least tabCount entries.
     * That holds because setupWithViewPager creates one tab per fragment, and configViewPager adds
     * exactly one title per fragment.
     */
    private fun setupTabView(titleArray: List<String>) {
        val activity = requireActivity()
        val tabCount = activity.findViewById<TabLayout>(R.id.chat_tabs).tabCount

        for (i in 0 until tabCount) {
            val customTab = LayoutInflater.from(activity).inflate(R.layout.item_custom_tab, null)
            val text = customTab.findViewById<TextView>(R.id.tab_name)
            text.text = titleArray[i]
            text.isSelected = true
            activity.findViewById<TabLayout>(R.id.chat_tabs).getTabAt(i)?.customView = customTab
        }
    }

    override fun configViewPager(profile: Profile, currentDriver: CurrentDriver?) {
        // The chat connection is opened only when the socket is not already connected, so
        // reconfiguring does not reconnect.
        if (!socketService.isConnected) socketService.connectChat()
        socketService.chatCallback = this@CommunicationFragment
        socketService.currentDriver = currentDriver
        socketService.profile = profile
        val titleArray = arrayListOf<String>()
        fragmentList.clear()
        // The dispatcher tab needs the flag that matches the host. For example, a WorkActivity
        // host with only showChatWithDispatcherOnShift set gets no dispatcher tab.
        if ((profile.showChatWithDispatcherOnShift && activity is WorkShiftActivity) ||
            (profile.showChatWithDispatcherBeforeStartShift && activity is WorkActivity)
        ) {
            titleArray.add(getString(R.string.chat_title_dispatcher))
            fragmentList.add(ChatFragment(ChatType.ChatTypeDispatcher))
        }
        // The general chat appears only under WorkShiftActivity. The events tab below depends only
        // on its profile flag.
        if (presenter.profile.showGeneralChatOnShift && activity is WorkShiftActivity) {
            titleArray.add(getString(R.string.chat_title_general))
            fragmentList.add(ChatFragment(ChatType.ChatTypeGeneral))
        }

        if (presenter.profile.showPushEventHistory) {
            titleArray.add(getString(R.string.events_title))
            fragmentList.add(EventsFragment(socketService))
        }
        val adapter = PagerAdapter(childFragmentManager, fragmentList)
        val pager = requireView().findViewById<ViewPager>(R.id.tabspager)
        // Instantiating every item between startUpdate and finishUpdate attaches the pages now.
        // Each list entry is replaced with the instance the adapter returns, which can be a
        // fragment childFragmentManager already holds under the same tag. This keeps later
        // callbacks aimed at the fragments actually shown.
        adapter.startUpdate(pager)
        fragmentList.indices.forEach { fragmentList[it] = adapter.instantiateItem(pager, it) as Fragment }
        adapter.finishUpdate(pager)
        requireView().findViewById<ViewPager>(R.id.tabspager).adapter = adapter
        // The limit equals the page count, so no page is torn down while the user swipes and every
        // chat keeps receiving messages.
        requireView().findViewById<ViewPager>(R.id.tabspager).offscreenPageLimit = fragmentList.size
        requireView().findViewById<TabLayout>(R.id.chat_tabs).apply {
            setupWithViewPager(requireView().findViewById<ViewPager>(R.id.tabspager))
        }
        setupTabView(titleArray)
        // With exactly one page the tab strip is hidden.
        if (fragmentList.size == 1) {
            requireView().findViewById<TabLayout>(R.id.chat_tabs).hide()
        }
        // A "page" argument wins over "chat_type". "chat_type" selects the first ChatFragment with
        // an equal chatType, and no match leaves the page unchanged. Clearing the bundle stops a
        // later configViewPager call from jumping back to the same tab.
        arguments?.let {
            if (it.containsKey("page")) {
                requireView().findViewById<ViewPager>(R.id.tabspager).currentItem = it.getInt("page", 0)
            } else if (it.containsKey("chat_type")) {
                val chatType = it.getString("chat_type")
                for ((pos, fragment) in fragmentList.withIndex()) {
                    if (fragment is ChatFragment) {
                        if (chatType == fragment.chatType) {
                            requireView().findViewById<ViewPager>(R.id.tabspager).currentItem = pos
                            break
                        }
                    }
                }
            }
            it.clear()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is cleared only if it still points at this fragment, so a newer instance
        // that has taken over the socket stays attached.
        if (socketService.chatCallback === this) socketService.chatCallback = null
        if (!(requireActivity() is WorkShiftActivity)) {
            if (socketService.isConnected) socketService.disconnect()
        }
    }

    /**
     * Loading state, like unread messages, goes only to ChatFragments whose chatType is "worker".
     */
    override fun onLoading(loading: Boolean, type: Int) {
        fragmentList.forEach { iFragment ->
            if (iFragment is ChatFragment) {
                if (iFragment.chatType == "worker") {
                    iFragment.onLoading(loading, type)
                }
            }
        }
    }

    override fun onNewMessage(
        userName: String,
        time: String,
        role: String,
        message: String,
        typeChat: String,
        read: Boolean
    ) {
        // A message reaches every ChatFragment whose chatType equals typeChat. If none match, the
        // message is dropped.
        fragmentList.forEach { iFragment ->
            if (iFragment is ChatFragment) {
                if (typeChat == iFragment.chatType) {
                    iFragment.onNewMessage(
                        userName,
                        time,
                        role,
                        message,
                        typeChat,
                        read
                    )
                }
            }
        }
    }

    override fun onUnreadedMessage(messageList: List<HashMap<String, String>>) {
        fragmentList.forEach { iFragment ->
            if (iFragment is ChatFragment) {
                if (iFragment.chatType == "worker") {
                    iFragment.onUnreadedMessage(messageList)
                }
            }
        }
    }

    override fun onLastMessages(typeChat: String, messageList: List<HashMap<String, String>>) {
        fragmentList.forEach { iFragment ->
            if (iFragment is ChatFragment) {
                if (typeChat == iFragment.chatType) {
                    iFragment.onLastMessages(typeChat, messageList)
                }
            }
        }
    }

    override fun layoutResId() = R.layout.fragment_communication

    /**
     * configViewPager passes in the same list it later fills with the instantiated fragments.
     * Adapter positions therefore line up with the titles and with the callback routing.
     */
    private class PagerAdapter(
        fm: FragmentManager,
        val fragmentList: List<Fragment>
    ) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment = fragmentList[position]

        override fun getCount() = fragmentList.size

    }
}
