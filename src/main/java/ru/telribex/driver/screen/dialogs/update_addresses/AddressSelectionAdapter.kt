/*
 * Shows a route's points as a numbered list that can be reordered by drag and trimmed by swipe
 * through the ItemTouchHelperAdapter callbacks. The adapter owns a mutable copy of the points, and
 * moves and dismissals edit that copy in place. The listener hears about drag start, the final
 * order on drop, and delete-icon taps. Edit controls appear only when the adapter was built for an
 * edit session.
 */
package ru.telribex.driver.screen.dialogs.update_addresses

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper.ItemTouchHelperAdapter
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper.ItemTouchHelperViewHolder
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ui.UiUtils

class AddressSelectionAdapter() : RecyclerView.Adapter<AddressSelectionAdapter.AddressViewHolder>(),
    ItemTouchHelperAdapter {

    private var addressList: MutableList<Point> = mutableListOf()
    private var listener: OnUpdateListener? = null
    private var isEditSupposed: Boolean = false

    /**
     * Copies the given list so later edits do not touch the caller's list. The no-argument
     * constructor leaves the adapter empty, not editable and without a listener.
     */
    constructor(addressList: List<Point>, isEditSession:Boolean, listener: OnUpdateListener) : this() {
        this.listener = listener
        this.isEditSupposed = isEditSession
        this.addressList = addressList.toMutableList()
    }

    /**
     * Replaces the whole list with a copy and rebinds every row.
     */
    fun setItems(addressList: List<Point>) {
        this.addressList = addressList.toMutableList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_address, parent, false)
        return AddressViewHolder(view)
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        holder.bind(addressList[position])
    }

    override fun getItemCount(): Int = addressList.size

    /**
     * Never removes the last remaining point, and the listener is not told of a removal. A bad
     * position is recorded to Crashlytics and swallowed rather than crashing the swipe.
     */
    override fun onItemDismiss(position: Int) {
        try {
            if (addressList.size > 1) {
                addressList.removeAt(position)
                notifyItemRemoved(position)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Removing and then inserting shifts the items between the two positions: for [A, B, C],
     * moving 0 to 2 gives [B, C, A].
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        try {
            val movedItem = addressList.removeAt(fromPosition)
            addressList.add(toPosition, movedItem)
            notifyItemMoved(fromPosition, toPosition)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    interface OnUpdateListener {
        fun onDragStarted(holder: RecyclerView.ViewHolder)
        fun onDragFinished(addressList: ArrayList<Point>)
        fun onAddressDeleted(point: Point)
    }

    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        ItemTouchHelperViewHolder {

        override fun onItemSelected() {}
        override fun onItemClear() {}

        fun bind(address: Point) {
            // Both branches put the text in tv_label and hide tv_address. A label wins; otherwise
            // the formatted address is shown.
            if (!address.label.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_label).text = address.label
                itemView.findViewById<TextView>(R.id.tv_address).hide()
            } else {
                itemView.findViewById<TextView>(R.id.tv_label).text =
                    UiUtils.parseAddress(itemView.context, address, true, false)
                itemView.findViewById<TextView>(R.id.tv_address).hide()
            }
            itemView.findViewById<ImageView>(R.id.iv_delete).apply {
                visibility = when {
                    isEditSupposed -> View.VISIBLE
                    else -> View.GONE
                }
            }
            // Dragging is offered only when there is something to reorder, so a single point gets
            // no move handle.
            itemView.findViewById<ImageView>(R.id.iv_move).apply {
                visibility = when {
                    isEditSupposed && itemCount > 1 -> View.VISIBLE
                    else -> View.GONE
                }
            }

            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                listener?.onAddressDeleted(address)
            }

            // Numbers start at one and come from the holder's current adapter position.
            itemView.findViewById<TextView>(R.id.tv_position).text = (adapterPosition + 1).toString()

            itemView.findViewById<ImageView>(R.id.iv_move)
                .setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        listener?.onDragStarted(this)
                    }
                    false
                }
        }

    }

    /**
     * Hands the listener a fresh ArrayList copy of the order once the drag ends, so the listener
     * cannot change the adapter's own list.
     */
    override fun onItemDropped() {
        listener?.onDragFinished(ArrayList(addressList))
    }



}
