/*
 * A RecyclerView adapter that shows an order's route points as rows: address text, an optional
 * confirmation-code status, a comment, a phone and a marker image chosen by row position. The
 * constructor and setItems copy either only the first point or all points into addressList,
 * depending on showOnlyFirst. setAddressList instead adopts the caller's list object. The mode
 * string decides whether each row's trailing icon deletes the row, is hidden, or starts a drag
 * through the listener. The ItemTouchHelperAdapter callbacks edit addressList in place, and
 * onItemDropped reports the final list to the listener.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper.ItemTouchHelperAdapter
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper.ItemTouchHelperViewHolder
import ru.telribex.driver.utils.ext.getColorFromAttr
import ru.telribex.driver.utils.ext.getDrawableCompat
import ru.telribex.driver.utils.ext.getDrawableResFromAttr
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

/**
 * @param showOnlyFirst отвечает за то, показывать все точки маршрута, или только первую
 */
class OrderPointsAdapter(
    private val listener: OnDragStartListener?,
    pointList: MutableList<Point>,
    private val showOnlyFirst: Boolean,
    private val mode: String
) :
    RecyclerView.Adapter<OrderPointsAdapter.ItemViewHolder>(), ItemTouchHelperAdapter {
    /**
     * Marker drawables resolved from theme attributes in onCreateViewHolder: circle0 for a single
     * row, circle1 for the first row, circle3 for the last and circle2 for middle rows; null until
     * a view holder is created.
     */
    private var circle0: Drawable? = null
    private var circle1: Drawable? = null
    private var circle2: Drawable? = null
    private var circle3: Drawable? = null
    /**
     * Rows currently shown; after setAddressList this is the caller's own list object, so both
     * sides see each other's changes.
     */
    private var addressList: ArrayList<Point> = arrayListOf()
    /**
     * Last holder passed to onBindViewHolder, not necessarily the row being dragged; null before
     * any bind.
     */
    private var holder: OrderPointsAdapter.ItemViewHolder? = null
    /**
     * Highlight colour for a selected row, read from the theme in onCreateViewHolder; 0
     * (transparent) until then.
     */
    private var bgColor: Int = 0

    /**
     * pointList is copied, not kept, so later changes to it are not seen; with showOnlyFirst and
     * points [A,B,C], addressList becomes [A], and an empty pointList leaves it empty.
     */
    init {
        if (pointList.isNotEmpty()) {
            if (showOnlyFirst) {
                addressList.add(pointList[0])
            } else {
                addressList.addAll(pointList)
            }
        }
    }
    
    /**
     * Values compared against mode; any other string gives every row, including the first, a drag
     * handle, while onItemMove and onItemDismiss check only MODE_ALL_DELETABLE.
     */
    companion object {
        const val MODE_ALL_DELETABLE = "MODE_ALL_DELETABLE" //Все точки, даже первую, можно удалить
        const val MODE_NON_EDITABLE = "MODE_NON_EDITABLE"  //Все точки удалить или переместить выше/ниже нельзя
        const val MODE_WITHOUT_FIRST_EDITABLE =
            "MODE_WITHOUT_FIRST_EDITABLE" //Все точки, кроме первой, можно удалить, переместить вверх-вниз
    }

    /**
     * Callbacks to the host screen; every member except onDragFinished has an empty or false
     * default, so onDragFinished is the only one an implementer must supply.
     */
    interface OnDragStartListener {
        fun onDragStarted(viewHolder: RecyclerView.ViewHolder) { }
        fun onDragFinished(viewHolder: RecyclerView.ViewHolder, addressList: ArrayList<Point>, showOnlyFirst: Boolean)
        fun isOrderForShop(): Boolean = false
        fun onConfirmationCodeClicked(itemPosition: Int){ }
        fun onAddressDeleted(itemPosition: Int){}
    }

    /**
     * The theme lookups run again for each created holder and overwrite the shared drawables and
     * colour; every viewType inflates the same item_point_editable layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val context = parent.context
        circle0 =
            getDrawableCompat(
                context,
                getDrawableResFromAttr(context, R.attr.mini_circle)
            )
        circle1 =
            getDrawableCompat(
                context,
                getDrawableResFromAttr(context, R.attr.mini_circle1)
            )
        circle2 =
            getDrawableCompat(
                context,
                getDrawableResFromAttr(context, R.attr.mini_circle2)
            )
        circle3 =
            getDrawableCompat(
                context,
                getDrawableResFromAttr(context, R.attr.mini_circle3)
            )
        bgColor = getColorFromAttr(context, R.attr.bg_second)

        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_point_editable, parent, false)
        return ItemViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, pos: Int) {
        // Records this holder for onItemDismiss and onItemDropped.
        this.holder = holder
        val point = addressList[pos]
        val context = holder.itemView.context
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.address_label).text =
            UiUtils.parseAddress(context, point, listener?.isOrderForShop() == true, true)
        // The confirmation row appears only when the point has a code; if the entered input equals
        // the code, the status shows ok and tapping does nothing, otherwise tapping reports the
        // row to the listener.
        if (!TextUtils.isEmpty(point.confirmationCode)) {
            itemView.findViewById<LinearLayout>(R.id.ll_confirm_layout).show()
            if (point.confirmationInput != null && point.confirmationInput == point.confirmationCode) {
                itemView.findViewById<ImageView>(R.id.confirm_code_status)
                    .background = (getDrawableCompat(context, R.drawable.ok_ok))
                itemView.findViewById<LinearLayout>(R.id.ll_confirm_layout).setOnClickListener(null)
            } else {
                itemView.findViewById<ImageView>(R.id.confirm_code_status)
                    .background = (getDrawableCompat(context, R.drawable.ok_neok_day))
                itemView.findViewById<LinearLayout>(R.id.ll_confirm_layout).setOnClickListener {
                    // adapterPosition is read at click time instead of pos because rows may have
                    // moved since binding; NO_POSITION, for a row being removed, is skipped.
                    holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { listener?.onConfirmationCodeClicked(it) }
                }
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_confirm_layout).hide()
        }

        // The background is removed for a sole row, or for any row with no comment and no phone;
        // here the text "null" counts as no phone.
        if (itemCount == 1) {
            itemView.background = null
        } else {
            if (point.comment.isNullOrEmpty() && (point.phone.isNullOrEmpty() || point.phone == "null")) {
                itemView.background = null
            }
        }

        // Example: in a three-row list, rows 0, 1 and 2 get circle1, circle2 and circle3; a single
        // row gets circle0, centred instead of stretched.
        if (addressList.size == 1) {
            itemView.findViewById<ImageView>(R.id.address_image).setImageDrawable(circle0)
            itemView.findViewById<ImageView>(R.id.address_image).scaleType = ImageView.ScaleType.CENTER
        } else {
            if (pos == 0) {
                itemView.findViewById<ImageView>(R.id.address_image).setImageDrawable(circle1)
            } else if (pos == addressList.size - 1) {
                itemView.findViewById<ImageView>(R.id.address_image).setImageDrawable(circle3)
            } else {
                itemView.findViewById<ImageView>(R.id.address_image).setImageDrawable(circle2)
            }
            itemView.findViewById<ImageView>(R.id.address_image).scaleType = ImageView.ScaleType.FIT_XY
        }

        itemView.findViewById<TextView>(R.id.tv_point_comment).visibility =
            if (point.comment.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!point.comment.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_point_comment).text = point.comment
        }
        itemView.findViewById<TextView>(R.id.tv_phone).visibility =
            if (!point.phone.isNullOrEmpty()) View.VISIBLE else View.GONE
        if (!point.phone.isNullOrEmpty()) {
            // The same "+"-prefixed text is shown and used in the tel: URI.
            val phone = "+${point.phone}"
            itemView.findViewById<TextView>(R.id.tv_phone).text = phone
            itemView.findViewById<TextView>(R.id.tv_phone).setOnClickListener {
                val manager: TelephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // ACTION_DIAL only opens the dialer with the number filled in; without a ready SIM
                // the number is copied to the clipboard and a toast explains why.
                if (manager.simState == TelephonyManager.SIM_STATE_READY) {
                    val callIntent: Intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"));
                    context.startActivity(callIntent);
                } else {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("phone", phone))
                    Toast.makeText(context, context.getString(R.string.orderoffer_simcard_unavaidable), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

        // In MODE_ALL_DELETABLE the icon becomes a close button that asks the listener to delete
        // the row at its current position; the adapter does not remove the row itself here.
        if (mode == MODE_ALL_DELETABLE) {
            itemView.findViewById<ImageView>(R.id.drag_drop_img).setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    getDrawableResFromAttr(context, R.attr.close),
                    context.theme
                )
            )
            itemView.findViewById<ImageView>(R.id.drag_drop_img).setOnClickListener {
                holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { listener?.onAddressDeleted(it) }
            }
        } else if ((pos == 0 && mode == MODE_WITHOUT_FIRST_EDITABLE) || mode == MODE_NON_EDITABLE) {
            // INVISIBLE keeps the icon's layout space, so rows stay aligned.
            itemView.findViewById<ImageView>(R.id.drag_drop_img).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.drag_drop_img).visibility = View.VISIBLE
            // The drag starts on touch down; returning false leaves the event unconsumed so other
            // handlers still receive it.
            itemView.findViewById<ImageView>(R.id.drag_drop_img)
                .setOnTouchListener { view, motionEvent ->
                    if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
                        listener?.onDragStarted(holder)
                    }
                    false
                }
        }
    }

    /**
     * Replaces the contents with a copy, using the same showOnlyFirst rule as the constructor; a
     * full rebind lets markers and handles follow the new positions.
     */
    fun setItems(mutableList: ArrayList<Point>) {
        addressList.clear()
        if (mutableList.size > 0)
            if (showOnlyFirst) {
                addressList.add(mutableList[0])
            } else {
                addressList.addAll(mutableList)
            }
        notifyDataSetChanged()
    }

    /**
     * Adopts the given list itself and ignores showOnlyFirst; later moves and removals then change
     * the caller's list.
     */
    fun setAddressList(addressList: ArrayList<Point>) {
        this.addressList = addressList
        notifyDataSetChanged()
    }

    override fun getItemCount() = addressList.size

    /**
     * An inner class so it can read the adapter's bgColor.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        ItemTouchHelperViewHolder {

        override fun onItemSelected() {
            itemView.setBackgroundColor(bgColor)
        }

        override fun onItemClear() {
            // Colour 0 is fully transparent, which clears the highlight set by onItemSelected.
            itemView.setBackgroundColor(0)
        }
    }

    /**
     * Removal only changes the local list; onAddressDeleted is not called from here.
     */
    override fun onItemDismiss(position: Int) {
        try {
            // With MODE_ALL_DELETABLE any position is removed. Otherwise only a non-first row of a
            // list longer than one is removed. Exceptions are printed and ignored.
            if (addressList.size > 1 && position > 0 || mode == MODE_ALL_DELETABLE) {
                addressList.removeAt(position)
                notifyItemRemoved(position)
            }
            // Clears the background of the last bound holder recorded in onBindViewHolder.
            this.holder?.itemView?.setBackgroundColor(Color.TRANSPARENT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        try {
            // Row 0 is neither moved nor replaced unless mode is MODE_ALL_DELETABLE. For example,
            // moving 2 to 1 in [A,B,C] gives [A,C,B].
            if (toPosition != 0 && fromPosition != 0 || mode == MODE_ALL_DELETABLE) {
                // removeAt followed by add shifts the rows between the two positions; an index
                // outside the list throws IndexOutOfBoundsException, which the catch prints.
                val prev = addressList.removeAt(fromPosition)
                addressList.add(toPosition, prev)
                notifyItemMoved(fromPosition, toPosition)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the last bound holder, the current list and showOnlyFirst to the listener; does
     * nothing if no row has been bound yet.
     */
    override fun onItemDropped() {
        this.holder?.let {
            listener?.onDragFinished(
                it, addressList, showOnlyFirst)
        }
    }
}
