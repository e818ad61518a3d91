/*
 * Binds one ItemOrderParam into a list row: the row shows the param's value, and a tap reports the
 * param to the listener that bindClickListener stored.
 */
package ru.telribex.driver.screen.orderofferscreen.adapters

import android.view.View
import android.widget.TextView

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.order.tariff.ItemOrderParam
import ru.telribex.driver.screen.base.list.BaseViewHolder
import ru.telribex.driver.screen.base.list.OnItemClickListener

class OrderParamsViewHolder(itemView: View) : BaseViewHolder<ItemOrderParam>(itemView) {
    private var listener: OnItemClickListener? = null

    override fun bindClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun bind(item: IHasId) {
        item as ItemOrderParam
        itemView.apply {
            findViewById<TextView>(R.id.tv_text).text = item.value
            // The lambda reads listener when the tap happens, so a listener set after bind is
            // still used. An item that is not an ItemOrderParam fails the cast above with a
            // ClassCastException.
            setOnClickListener { listener?.onItemClick(item) }
        }
    }
}
