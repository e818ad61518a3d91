/*
 * Fills one menu row view with a fixed title chosen by the item's kind and the item's own text
 * below it. Taps go through a debouncing listener and reach the listener from bindClickListener
 * only for enabled items. The listener field is read when the tap happens, so bindClickListener
 * may be called before or after bind.
 */
package ru.telribex.driver.screen.workscreen.main.list

import android.content.Context
import android.view.View
import android.widget.TextView

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.screen.base.list.BaseViewHolder
import ru.telribex.driver.screen.base.list.OnItemClickListener
import ru.telribex.driver.utils.DebouncingOnClickListener

class DriverMenuViewHolder(itemView: View) : BaseViewHolder<DriverMenuItem>(itemView) {

    private var listener: OnItemClickListener? = null

    override fun bind(item: IHasId) {
        // The cast throws for any other IHasId, so this holder must only receive DriverMenuItem
        // rows.
        val menuItem = item as DriverMenuItem
        itemView.findViewById<TextView>(R.id.tv_menu_title).text = title(itemView.context, menuItem)
        itemView.findViewById<TextView>(R.id.tv_menu_text).text = menuItem.text
        // Each bind sets a new listener, which replaces the one left from the row this view showed
        // before; the 400 ms window limits repeated taps. isEnabled is read at tap time, so a
        // change made after bind still takes effect.
        itemView.setOnClickListener(object : DebouncingOnClickListener(400L) {
            override fun doClick(v: View) {
                // Disabled items ignore clicks
                if (menuItem.isEnabled) {
                    listener?.onItemClick(menuItem)
                }
            }
        })
    }

    private fun title(context: Context, menuItem: DriverMenuItem): String {
        // The when is used as a value and has a branch for every DriverMenu value, so a new enum
        // value will not compile until it gets a title here.
        return when (menuItem.type) {
            DriverMenu.CITY -> context.getString(R.string.work_main_city)
            DriverMenu.POSITION -> {
                context.getString(R.string.work_main_prof)
            }
            DriverMenu.CAR -> {
                context.getString(R.string.work_main_car)
            }
            DriverMenu.TARIFF -> {
                context.getString(R.string.work_main_tariff)
            }
            DriverMenu.BALANCE -> {
                context.getString(R.string.work_main_balance)
            }
            DriverMenu.FILTER -> {
                context.getString(R.string.setting_expected_orders)
            }
        }
    }

    override fun bindClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
}
