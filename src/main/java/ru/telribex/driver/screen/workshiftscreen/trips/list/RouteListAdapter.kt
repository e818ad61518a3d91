/*
 * Binds an ordered list of trip addresses to RecyclerView rows and lets the user reorder or remove
 * them through touch-helper callbacks. The constructor resolves themed marker drawables and a
 * highlight colour once. onBindViewHolder then picks each row's label, time text, marker and edit
 * control from the row's position and the mode string. Moves and dismissals swap in an edited copy
 * of the list, and onItemDropped hands the final order to the listener.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.list

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper.ItemTouchHelperAdapter
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper.ItemTouchHelperViewHolder
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show

class RouteListAdapter() : RecyclerView.Adapter<RouteListAdapter.ViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Only getAddressLabel must be implemented; the other callbacks default to doing nothing.
     */
    interface RouteListItemListener {
        fun getAddressLabel(address: TripAddress): String

        fun onDragStarted(viewHolder: RecyclerView.ViewHolder) {}
        fun onDragFinished(viewHolder: RecyclerView.ViewHolder?, addressList: List<TripAddress>) {}

        fun onAddressDeleted(position: Int){}
        fun onOpeningTimeDialog(position: Int){}
    }


    /**
     * Mode strings are compared with == in onBindViewHolder, onItemDismiss and onItemMove. Any
     * other value, or null, falls through to the draggable branch when binding.
     */
    companion object {
        val MODE_NON_EDITABLE = "MODE_NON_EDITABLE"
        val MODE_ALL_DELETABLE = "MODE_ALL_DELETABLE"
        val MODE_WITHOUT_FIRST_EDITABLE = "MODE_WITHOUT_FIRST_EDITABLE"
        val MODE_HIDE_POINT_DATE_IF_EMPTY_WITHOUT_EDIT = "MODE_HIDE_POINT_DATE_IF_EMPTY_WITHOUT_EDIT"
    }

    /**
     * Set on every bind, so it holds whichever row was bound last; onItemDismiss and onItemDropped
     * use it.
     */
    private var holder: ViewHolder? = null
    private var withShowTimeOnBottom = true
    private var addressList: List<TripAddress> = emptyList()
    private var context: Context? = null
    private var mode: String? = null
    private var listener: RouteListItemListener? = null
    private var circle0: Drawable? = null
    private var circle1: Drawable? = null
    private var circle2: Drawable? = null
    private var circle3: Drawable? = null
    private var bgColor = 0

    constructor(context: Activity, addressList: List<TripAddress>,
                mode: String, dragStartListener: RouteListItemListener,
                withShowTimeOnBottom: Boolean = true) : this() {
        this.context = context
        this.addressList = addressList
        this.mode = mode
        this.withShowTimeOnBottom = withShowTimeOnBottom
        this.listener = dragStartListener

        // Each drawable is read from its own one-attribute TypedArray, which is recycled once the
        // drawable has been taken out.
        val circle0 = context.theme.obtainStyledAttributes(intArrayOf(R.attr.mini_circle))
        val circle1 = context.theme.obtainStyledAttributes(intArrayOf(R.attr.mini_circle1))
        val circle2 = context.theme.obtainStyledAttributes(intArrayOf(R.attr.mini_circle2))
        val circle3 = context.theme.obtainStyledAttributes(intArrayOf(R.attr.mini_circle3))

        this.circle0 = circle0.getDrawable(0)
        this.circle1 = circle1.getDrawable(0)
        this.circle2 = circle2.getDrawable(0)
        this.circle3 = circle3.getDrawable(0)

        circle0.recycle()
        circle1.recycle()
        circle2.recycle()
        circle3.recycle()

        // Resolves bg_second through the theme, then reads it as a colour, falling back to opaque
        // white when no value is found.
        val background = TypedValue()
        context.theme.resolveAttribute(R.attr.bg_second, background, true)
        val arr = context.obtainStyledAttributes(background.data, intArrayOf(R.attr.bg_second))
        bgColor = arr.getColor(0, 0xFFFFFFFF.toInt())
        arr.recycle()
    }

    fun setItems(addressList: List<TripAddress>) {
        this.addressList = addressList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        this.holder = holder
        val address = addressList[position]
        holder.itemView.findViewById<TextView>(R.id.address_label).text = listener?.getAddressLabel(address)
        // The time line is hidden when withShowTimeOnBottom is off, or in the hide-if-empty mode
        // when both times are blank.
        if ((mode == MODE_HIDE_POINT_DATE_IF_EMPTY_WITHOUT_EDIT && address.departureTime.isEmpty() && address.arrivalTime.isEmpty()) || !withShowTimeOnBottom) {
            holder.itemView.findViewById<TextView>(R.id.tv_point_time).hide()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_point_time).show()
            holder.itemView.findViewById<TextView>(R.id.tv_point_time).text =
                if (position + 1 >= addressList.size && position != 0) {
                    // A blank time shows the required-time prompt; otherwise the label, a colon
                    // and the time are joined.
                    if (address.arrivalTime.isEmpty()) context?.getString(R.string.trip_time_required_arrival) else context?.getString(
                        R.string.trip_time_arrival
                    ) + ": " + address.arrivalTime
                } else {
                    if (address.departureTime.isEmpty()) context?.getString(R.string.trip_time_required_departure) else context?.getString(
                        R.string.trip_time_departure
                    ) + ": " + address.departureTime
                }
        }
        // Reads adapterPosition at click time, so the index still matches after moves and
        // removals.
        holder.itemView.findViewById<TextView>(R.id.tv_point_time).setOnClickListener { listener?.onOpeningTimeDialog(holder.adapterPosition) }

        // The row background is removed for a single-row list, or when the address has no comment
        // and no phone; a literal "null" phone counts as none.
        if (itemCount == 1) {
            holder.itemView.background = null
        } else if (TextUtils.isEmpty(address.comment) && (TextUtils.isEmpty(address.phone) || address.phone == "null")) {
            holder.itemView.background = null
        }

        // One address gets circle0, centred. Otherwise the first row gets circle1, the last gets
        // circle3 and middle rows get circle2, all stretched; four addresses give circle1,
        // circle2, circle2, circle3.
        if (addressList.size == 1) {
            holder.itemView.findViewById<ImageView>(R.id.address_image)
                .setImageDrawable(circle0)
            holder.itemView.findViewById<ImageView>(R.id.address_image).scaleType = ImageView.ScaleType.CENTER
        } else {
            holder.itemView.findViewById<ImageView>(R.id.address_image).scaleType = ImageView.ScaleType.FIT_XY
            if (position == 0) {
                holder.itemView.findViewById<ImageView>(R.id.address_image)
                    .setImageDrawable(circle1)
            } else if (position == addressList.size - 1) {
                holder.itemView.findViewById<ImageView>(R.id.address_image)
                    .setImageDrawable(circle3)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.address_image)
                    .setImageDrawable(circle2)
            }
        }

        // In the all-deletable mode, the drag handle becomes a close icon whose click asks the
        // listener to delete that row.
        if (mode == MODE_ALL_DELETABLE) {
            val arr = holder.itemView.context.theme.obtainStyledAttributes(
                intArrayOf(R.attr.close)
            )
            holder.itemView.findViewById<ImageView>(R.id.drag_drop_img)
                .setImageDrawable(arr.getDrawable(0))
            arr.recycle()
            holder.itemView.findViewById<ImageView>(R.id.drag_drop_img).setOnClickListener { listener?.onAddressDeleted(holder.adapterPosition) }
        }

        else if ((position == 0 && mode == MODE_WITHOUT_FIRST_EDITABLE) || mode == MODE_NON_EDITABLE || mode == MODE_HIDE_POINT_DATE_IF_EMPTY_WITHOUT_EDIT) {
            // Read-only rows, and the first row in the without-first mode, hide the handle with
            // INVISIBLE so its space remains, and drop the time view's background.
            holder.itemView.findViewById<ImageView>(R.id.drag_drop_img).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_point_time).background = null

        } else {
            holder.itemView.findViewById<ImageView>(R.id.drag_drop_img).visibility = View.VISIBLE
            // A touch-down on the handle starts the drag through the listener; returning false
            // leaves the event unconsumed.
            holder.itemView.findViewById<ImageView>(R.id.drag_drop_img).setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    listener?.onDragStarted(holder)
                }
                false
            }
        }
    }

    override fun onItemDismiss(position: Int) {
        try {
            // Removal needs more than one address and a non-first position, except in
            // MODE_ALL_DELETABLE, which allows any position.
            if ((addressList.size > 1 && position > 0) || mode == MODE_ALL_DELETABLE) {
                // addressList is a read-only List, so edits build a copy and swap the reference;
                // the list the caller passed in is not changed.
                val list = addressList.toMutableList()
                list.removeAt(position)
                addressList = list
                notifyItemRemoved(position)
            }
            // Resets the stored row's highlight whether or not an item was removed.
            this.holder?.itemView?.setBackgroundColor(Color.TRANSPARENT)
        } catch (e: Exception) {
            // Failures such as an out-of-range position are printed and swallowed, and addressList
            // stays as it was.
            e.printStackTrace()
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        try {
            // Moves into or out of position 0 are ignored unless MODE_ALL_DELETABLE.
            if (toPosition == 0 || fromPosition == 0) {
                if (mode != MODE_ALL_DELETABLE) return
            }
            val list = addressList.toMutableList()
            // removeAt returns the moved item, which is reinserted at the target index: moving 1
            // to 3 in [A, B, C, D] gives [A, C, D, B].
            list.add(toPosition, list.removeAt(fromPosition))
            addressList = list
            notifyItemMoved(fromPosition, toPosition)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onItemDropped() {
        // Reports the order built by earlier moves and dismissals, together with the last bound
        // row.
        listener?.onDragFinished(holder, addressList)
    }


    override fun getItemCount(): Int {
        return addressList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_trip_address, parent, false)
        )
    }

    /**
     * While the touch helper has the row selected, it is painted with the themed bgColor; it turns
     * transparent again when cleared.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        ItemTouchHelperViewHolder {

        override fun onItemSelected() {
            itemView.setBackgroundColor(bgColor)
        }

        override fun onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
