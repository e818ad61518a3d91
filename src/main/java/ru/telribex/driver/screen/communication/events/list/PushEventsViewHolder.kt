/*
 * Binds a push event row: the event's message and its seconds-based timestamp, formatted as day,
 * short month and 24-hour time in the device locale.
 */
package ru.telribex.driver.screen.communication.events.list

import android.view.View
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.adapteritems.SocketPushEvent
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.screen.base.list.BaseViewHolder
import ru.telribex.driver.screen.base.list.OnItemClickListener

class PushEventsViewHolder(
    itemView: View
) : BaseViewHolder<SocketPushEvent>(itemView) {

    private val dateFormat = SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())
    private var listener: OnItemClickListener? = null

    override fun bind(data: IHasId) {
        // The adapter must hand this holder only SocketPushEvent items; any other IHasId fails
        // this cast with ClassCastException.
        val event = data as SocketPushEvent
        with(itemView) {
            findViewById<TextView>(R.id.tv_message).text = event.message
            // The timestamp is in seconds, so it is multiplied to milliseconds before formatting,
            // e.g. 90 becomes 90000 ms, which is 00:01:30 after the epoch, shown in the default
            // time zone.
            findViewById<TextView>(R.id.tv_date).text = dateFormat.format(Date(event.timestamp * 1000).time)
        }
    }

    override fun bindClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
}
