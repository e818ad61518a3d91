/*
 * Binds one order Point into a row of the active order's point list, filling the address, a
 * confirmation-code label, a route marker image, a comment and a phone number. The row reads the
 * item count, shop flag and view mode from OrderPointListener and sends taps, drags and removals
 * back through it. bindClickListener has to run before bind: with no listener, bind treats the
 * order as non-shop with a count of 0, and every callback becomes a no-op. In ModeAllEditable a
 * tap on the row removes it; in other modes every row except the first starts a drag on touch
 * down.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.list

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.screen.base.list.BaseViewHolder
import ru.telribex.driver.screen.base.list.OnItemClickListener
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper.ItemTouchHelperViewHolder
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.ext.getDrawableCompat
import ru.telribex.driver.utils.ext.getDrawableFromAttr
import ru.telribex.driver.utils.ui.UiUtils

class PointViewHolder(itemView: View)
    : BaseViewHolder<Point>(itemView), ItemTouchHelperViewHolder {

    interface OrderPointListener : OnItemClickListener {
        fun itemCount(): Int
        fun onDragStarted(viewHolder: PointViewHolder)
        fun isShopOrder(): Boolean
        fun onAddressRemoved(index:Int)
        fun onPhoneClicked(phone: String)
        fun onConfirmationCodeClicked(position: Int)
        fun viewType(): OrderAddressViewMode
    }

    private var listener: OrderPointListener? = null

    override fun bindClickListener(listener: OnItemClickListener?) {
        // This cast has a non-null target type, so a null listener or a listener that does not
        // implement OrderPointListener throws here instead of being stored.
        this.listener = listener as OrderPointListener
    }

    override fun onItemSelected() {

    }

    override fun onItemClear() {

    }

    override fun bind(item: IHasId) {
        val point = item as Point

        itemView.findViewById<TextView>(R.id.address_label).text =
                UiUtils.parseAddress(itemView.context, point, listener != null && listener!!.isShopOrder(), true)

        itemView.findViewById<TextView>(R.id.tv_confirm).visibility =
                if (point.confirmationCode.isNullOrEmpty()) View.GONE else View.VISIBLE
        // When there is no code, only the visibility set above changes, so text and click handlers
        // from an earlier bind of this recycled view stay on the hidden label.
        if (!TextUtils.isEmpty(point.confirmationCode))
        {
            // The code counts as confirmed only when the entered input exactly equals the expected
            // code. The label then shows that code with the ok icon, and its click handler is
            // removed so tapping does nothing.
            if (point.confirmationInput != null && point.confirmationInput == point.confirmationCode)
            {
                itemView.findViewById<TextView>(R.id.tv_confirm).text = "${itemView.context.getString(R.string.orderinfo_confirmation_code)}:\n${point.confirmationInput}"
                itemView.findViewById<TextView>(R.id.tv_confirm).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, itemView.context.getDrawableCompat(R.drawable.ok_ok), null)
                itemView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(null)
            }
            else
            {
                itemView.findViewById<TextView>(R.id.tv_confirm).text = itemView.context.getString(R.string.orderinfo_confirmation_code)
                itemView.findViewById<TextView>(R.id.tv_confirm).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, itemView.context.getDrawableFromAttr(R.attr.ok_neok), null)
                // The position is read when the tap happens, not when the row is bound, so it
                // follows any reordering done after binding.
                itemView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                    listener?.onConfirmationCodeClicked(adapterPosition)
                }
            }
        }

        // Chooses the marker by position. A lone point gets mini_circle centred. Otherwise the
        // first row gets mini_circle1, the last gets mini_circle3 and any other row gets
        // mini_circle2. With 3 points, positions 0, 1 and 2 get circle1, circle2 and circle3. With
        // no listener the count is 0, so every row after the first is compared against -1 and gets
        // circle2.
        val itemCount = listener?.let { it.itemCount() } ?: 0
        if (itemCount == 1) {
            itemView.findViewById<ImageView>(R.id.address_image)
                .setImageDrawable(itemView.context.getDrawableFromAttr(R.attr.mini_circle))
            itemView.findViewById<ImageView>(R.id.address_image).scaleType = ImageView.ScaleType.CENTER;
        } else if (adapterPosition == 0) {
            itemView.findViewById<ImageView>(R.id.address_image)
                    .setImageDrawable(itemView.context.getDrawableFromAttr(R.attr.mini_circle1))
        } else if (adapterPosition == itemCount - 1) {
            itemView.findViewById<ImageView>(R.id.address_image)
                    .setImageDrawable(itemView.context.getDrawableFromAttr(R.attr.mini_circle3))
        } else {
            itemView.findViewById<ImageView>(R.id.address_image)
                    .setImageDrawable(itemView.context.getDrawableFromAttr(R.attr.mini_circle2))
        }
        // The scale type is set on every bind because holders are reused. A holder last bound as a
        // lone point would otherwise keep CENTER.
        if (itemCount != 1) {
            itemView.findViewById<ImageView>(R.id.address_image).scaleType = ImageView.ScaleType.FIT_XY;
        }

        itemView.findViewById<TextView>(R.id.tv_point_comment).visibility =
                if (point.comment.isNotEmpty()) View.VISIBLE else View.GONE
        if (point.comment.isNotEmpty())
        {
            itemView.findViewById<TextView>(R.id.tv_point_comment).text =  point.comment
        }

        itemView.findViewById<TextView>(R.id.tv_phone).visibility =
                if (point.phone.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (!point.phone.isNullOrEmpty()) {
            // The same plus-prefixed string is shown in the label and passed to onPhoneClicked.
            val phone = "+${point.phone}"
            itemView.findViewById<TextView>(R.id.tv_phone).text = phone
            itemView.findViewById<TextView>(R.id.tv_phone).setOnClickListener(object : DebouncingOnClickListener(400L) {
                override fun doClick(v: View) {
                    listener?.onPhoneClicked(phone)
                }
            })
        }

        // Rows other than the first are draggable only when not in ModeAllEditable. The first
        // row's touch handler is cleared so that a reused holder does not keep a drag handler
        // bound for another position.
        if (listener?.viewType() == OrderAddressViewMode.ModeAllEditable)
        {
            itemView.setOnClickListener {
                listener?.onAddressRemoved(adapterPosition)
            }
        }
        else if (adapterPosition != 0)
        {
            // Touch down starts dragging the point; the event is not consumed
            itemView.setOnTouchListener { _, event ->
                if (MotionEvent.ACTION_DOWN == event.actionMasked) {
                    listener?.onDragStarted(this)
                }
                false
            }
        }
        else
        {
            itemView.setOnTouchListener(null)
        }
    }
}
