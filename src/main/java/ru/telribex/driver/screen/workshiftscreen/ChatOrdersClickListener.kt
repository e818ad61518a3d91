/*
 * Click handler that opens one destination fixed at construction: the communication screen when
 * allowChatOnShift is true, otherwise the order list.
 */
package ru.telribex.driver.screen.workshiftscreen

import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.communication.CommunicationFragment
import ru.telribex.driver.screen.workshiftscreen.orders.OrderListFragment
import ru.telribex.driver.utils.DebouncingOnClickListener

class ChatOrdersClickListener(interval: Long,
                              private val allowChatOnShift: Boolean,
                              private val activity: WorkShiftActivity) : DebouncingOnClickListener(interval) {
    override fun doClick(view: View) {
        try {
            val tag = if (allowChatOnShift) "ftCommunication" else "ftOrders"
            // The fragment is built before the check, so a new instance is created even when the
            // check fails and nothing changes.
            val fragment: BaseFragment = if (allowChatOnShift) CommunicationFragment() else OrderListFragment()
            if (activity.isFragmentNotInHistoryOrForeground(tag)) {
                activity.changeFragment(tag, fragment, false)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }
}
