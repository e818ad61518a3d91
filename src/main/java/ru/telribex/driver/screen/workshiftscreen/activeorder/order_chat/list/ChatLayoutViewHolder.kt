/*
 * Binds one chat message into a list row and shows its text and an hour:minute time. The message
 * type picks the side. Driver messages align to the end with the right bubble and button text
 * colour, and other messages align to the start with the left bubble and main text colour.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat.list

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.order.chat.OrderChatItem
import ru.telribex.driver.screen.base.list.BaseViewHolder
import ru.telribex.driver.screen.base.list.OnItemClickListener
import ru.telribex.driver.utils.ext.getColorFromAttr
import ru.telribex.driver.utils.ext.getDrawableCompat

/**
 * Only an item type equal to this exact string gets the driver-side layout; any other value falls
 * to the left side.
 */
private const val MESSAGE_FROM_DRIVER = "3"

class ChatLayoutViewHolder(itemView: View): BaseViewHolder<OrderChatItem>(itemView) {

    /**
     * Formats with a 24-hour clock in the device's default locale, for example 14:05.
     */
    private val formatter: SimpleDateFormat = SimpleDateFormat("HH:mm",
        Locale.getDefault())

    private var listener: OnItemClickListener? = null

    override fun bind(item: IHasId) {
        val orderChatItem: OrderChatItem = item as OrderChatItem
        with(itemView){
            val tv_message = findViewById<TextView>(R.id.message)
            val tv_time = findViewById<TextView>(R.id.tv_time)
            tv_message.text = orderChatItem.text
            // The time value is converted to Long, and Date reads it as milliseconds since the
            // epoch.
            tv_time.text = formatter.format(Date(orderChatItem.time.toLong()))
            with(orderChatItem){
                val gravity = if (type == MESSAGE_FROM_DRIVER) {
                    GravityCompat.END
                } else {
                    GravityCompat.START
                }
                val anchorPoint: Float = if (type == MESSAGE_FROM_DRIVER) {
                    1.0f
                } else {
                    0.0f
                }
                val textColor: Int = if (type == MESSAGE_FROM_DRIVER) {
                    R.attr.text_button
                } else {
                    R.attr.text_main
                }
                val bgRes: Int = if (type == MESSAGE_FROM_DRIVER) {
                    R.drawable.chat_right
                } else {
                    R.drawable.chat_left
                }
                tv_time.gravity = gravity
                tv_message.gravity = gravity
                tv_message.setTextColor(context.getColorFromAttr(textColor))
                tv_message.background = context.getDrawableCompat(bgRes)
                // The message view must sit in a ConstraintLayout, or this cast throws; a bias of
                // 1.0 pins the bubble to the end edge and 0.0 pins it to the start.
                val cl : ConstraintLayout.LayoutParams =
                    tv_message.layoutParams as ConstraintLayout.LayoutParams
                cl.horizontalBias = anchorPoint
                // The params are reassigned so the view applies the new bias, because reused rows
                // can switch sides.
                tv_message.layoutParams = cl
            }
        }
    }

    override fun bindClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
}
