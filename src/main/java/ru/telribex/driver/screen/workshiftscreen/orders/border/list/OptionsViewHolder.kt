/*
 * Binds one BorderOption row in one of two modes chosen by maxItemCount: above 1 it shows a
 * counter with plus and minus buttons, otherwise an on/off switch. Every change is reported to a
 * BorderOptionListener as a new count. The holder reads item.selectedCount but never writes it, so
 * the stored count is expected to be updated through that callback. The listener comes from
 * bindClickListener and stays null when the supplied OnItemClickListener is not a
 * BorderOptionListener; in that case changes only alter the widgets.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.border.list

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.order.border.BorderOption
import ru.telribex.driver.screen.base.list.BaseViewHolder
import ru.telribex.driver.screen.base.list.OnItemClickListener
import ru.telribex.driver.utils.ext.getDrawableCompat

class OptionsViewHolder(itemView: View) : BaseViewHolder<BorderOption>(itemView) {

    /**
     * Set only by bindClickListener; while null, count changes are not reported anywhere.
     */
    private var listener: BorderOptionListener? = null

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun bind(item: IHasId) {
        with(itemView) {
            item as BorderOption
            findViewById<TextView>(R.id.tv_name).text = item.name
            findViewById<LinearLayout>(R.id.layout_count).visibility =
                if (item.maxItemCount > 1) View.VISIBLE else View.GONE
            findViewById<SwitchCompat>(R.id.switch_status).visibility =
                if (item.maxItemCount > 1) View.GONE else View.VISIBLE
            // Counter mode: the row-level click listener is cleared because a recycled view may
            // still carry the one set in switch mode.
            if (item.maxItemCount > 1) {
                findViewById<EditText>(R.id.et_count).setText(item.selectedCount.toString())
                setOnClickListener(null)
                // Plus is disabled at the maximum and minus at zero, e.g. maxItemCount 3 with
                // selectedCount 3 gives plus disabled and minus enabled.
                findViewById<ImageButton>(R.id.btn_plus).isEnabled = item.selectedCount != item.maxItemCount
                findViewById<ImageButton>(R.id.btn_plus).setImageDrawable(context.getDrawableCompat(
                    if (item.selectedCount == item.maxItemCount) R.drawable.ic_plus_disabled
                    else R.drawable.ic_plus_enabled))
                findViewById<ImageButton>(R.id.btn_minus).isEnabled = item.selectedCount != 0
                findViewById<ImageButton>(R.id.btn_minus).setImageDrawable(context.getDrawableCompat(
                    if (item.selectedCount == 0) R.drawable.ic_minus_disabled
                    else R.drawable.ic_minus_enabled))
                // Each press steps from item.selectedCount rather than from the text field, so the
                // value shown depends on the listener having updated the item since the last
                // press.
                findViewById<ImageButton>(R.id.btn_minus).setOnClickListener {
                    if (item.selectedCount > 0) {
                        val newCount = item.selectedCount - 1
                        findViewById<EditText>(R.id.et_count).setText(newCount.toString())
                        checkCount(this, item, newCount)
                    } else findViewById<EditText>(R.id.et_count).setText("0")
                }
                findViewById<ImageButton>(R.id.btn_plus).setOnClickListener {
                    if (item.selectedCount < item.maxItemCount) {
                        val newCount = item.selectedCount + 1
                        findViewById<EditText>(R.id.et_count).setText(newCount.toString())
                        checkCount(this, item, newCount)
                    }
                }
            } else {
                // Switch mode: any count above 0 shows as on.
                findViewById<SwitchCompat>(R.id.switch_status).isChecked = item.selectedCount > 0
                findViewById<SwitchCompat>(R.id.switch_status).setOnClickListener {
                    // Toggles between 0 and 1; the row click below does the same, so the whole row
                    // acts as the switch.
                    val newCount = if (item.selectedCount == 0) 1 else 0
                    findViewById<SwitchCompat>(R.id.switch_status).isChecked = newCount == 1
                    listener?.onChangeOptionCount(item, newCount)
                }
                setOnClickListener {
                    val newCount = if (item.selectedCount == 0) 1 else 0
                    findViewById<SwitchCompat>(R.id.switch_status).isChecked = newCount == 1
                    listener?.onChangeOptionCount(item, newCount)
                }
            }
        }
    }

    /**
     * Refreshes the enabled states and icons of plus and minus for newCount, using the same limits
     * as bind, then reports the count.
     */
    private fun checkCount(view: View, option: BorderOption, newCount: Int) {
        view.findViewById<ImageButton>(R.id.btn_plus).isEnabled = newCount != option.maxItemCount
        val plusImg =
            if (newCount == option.maxItemCount) R.drawable.ic_plus_disabled
            else R.drawable.ic_plus_enabled
        view.findViewById<ImageButton>(R.id.btn_plus).setImageDrawable(view.context.getDrawableCompat(plusImg))
        view.findViewById<ImageButton>(R.id.btn_minus).isEnabled = newCount != 0
        val minusImg =
            if (newCount == 0) R.drawable.ic_minus_disabled
            else R.drawable.ic_minus_enabled
        view.findViewById<ImageButton>(R.id.btn_minus).setImageDrawable(view.context.getDrawableCompat(minusImg))
        listener?.onChangeOptionCount(option, newCount)
    }

    override fun bindClickListener(listener: OnItemClickListener?) {
        // A listener of any other type is stored as null.
        this.listener = listener as? BorderOptionListener
    }

    interface BorderOptionListener : OnItemClickListener {
        fun onChangeOptionCount(item: BorderOption, count : Int)
    }
}
