/*
 * Binds a fixed list of Message items to a RecyclerView. getItemViewType passes each message's
 * type to onCreateViewHolder, which picks the row layout from it. The ViewHolder then fills in the
 * username and the message text. Layouts that lack one of these text views are tolerated.
 */
package ru.telribex.driver.screen.communication.chat.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.adapteritems.Message

class MessageAdapter : RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * Kept by reference and not copied, so later changes the caller makes to this list show up
     * only after the adapter is notified.
     */
    private val messageList: List<Message>

    constructor(messageList : List<Message>) {
        this.messageList = messageList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Types 0 to 3 select the message, log, action and own-message layouts; for example a
        // message with type 2 is inflated from item_action.
        val layout: Int = when(viewType) {
            0 -> {
                R.layout.item_message
            }
            1 -> {
                R.layout.item_log
            }
            2 -> {
                R.layout.item_action
            }
            3 -> {
                R.layout.item_message_you
            }
            else -> {
                -1
            }
        }
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
            layout,
            parent,
            false
        ))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (messageList.isNotEmpty()) {
            val message: Message = messageList[position]
            // Both texts are set for every row type; rows whose layout lacks a view just skip that
            // text.
            viewHolder.setMessage(message.message)
            viewHolder.setUsername(message.username)
        }
    }

    override fun getItemCount(): Int {
        return messageList.size
    }

    override fun getItemViewType(position: Int): Int {
        return messageList[position].type
    }

    /**
     * findViewById returns null when the inflated layout has no such id, so each field may be null
     * and its setter then does nothing.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        private val mUsernameView: TextView?
        private val mMessageView: TextView?

        constructor(itemView: View) : super(itemView) {
            mUsernameView = itemView.findViewById(R.id.username)
            mMessageView = itemView.findViewById(R.id.message)
        }

        fun setUsername(username: String?) {
            if (null == mUsernameView) return
            mUsernameView.text = username
        }

        fun setMessage(message: String?) {
            if (null == mMessageView) return
            mMessageView.text = message
        }
    }
}
