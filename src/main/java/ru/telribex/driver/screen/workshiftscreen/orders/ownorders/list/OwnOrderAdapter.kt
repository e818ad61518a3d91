/*
 * Binds a list of the driver's own orders into RecyclerView rows and draws a divider under each
 * row. The adapter indexes straight into the list it was given. OrdersViewHolder.bind fills the
 * status, the first and last address, the middle-stop count, the estimated cost, the earnings per
 * distance unit and the order time. For the currency, and for whether the last address and the
 * cost are shown, it asks ItemClickListener on every bind, so changed display settings appear the
 * next time a row is bound. A row tap hands orderId and type back to that listener.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.ownorders.list

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrder
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

import timber.log.Timber

/**
 * Keeps the list it is given without copying or changing it, so getItemCount and positions follow
 * that list as its owner changes it; this class itself makes no notify calls.
 */
class OwnOrderAdapter(private val orderList: List<OwnOrder>, private val listener: ItemClickListener) : RecyclerView.Adapter<OwnOrderAdapter.OrdersViewHolder>() {

    /**
     * Inflates item_order_own with attachToRoot false, because RecyclerView attaches the row
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrdersViewHolder {
        val itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_order_own, parent, false)

        return OrdersViewHolder(itemView)
    }

    /**
     * The position indexes orderList directly, so it must stay below the list's current size.
     */
    override fun onBindViewHolder(holder: OrdersViewHolder, position: Int) {
        holder.bind(orderList[position])
    }

    override fun getItemCount() = orderList.size

    inner class OrdersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(order: OwnOrder) {
            // The currency is fetched once per bind and reused for both the cost text and the
            // per-distance text.
            val currency = BusinessUtils.currency(itemView.context, listener.getCurrency())

            // Maps the type string to a status label and color; any other value, null included,
            // leaves tv_status as it was.
            when(order.type){
                "active" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = itemView.context.getString(R.string.order_own_active)
                    itemView.findViewById<TextView>(R.id.tv_status).setTextColor(itemView.context.getColorCompat(R.color.own_order_active))
                }
                "pre"   -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = itemView.context.getString(R.string.order_own_pre)
                    itemView.findViewById<TextView>(R.id.tv_status).setTextColor(itemView.context.getColorCompat(R.color.own_order_pre_assigned))
                }
                "assigned" -> {
                    itemView.findViewById<TextView>(R.id.tv_status).text = itemView.context.getString(R.string.order_own_free)
                    itemView.findViewById<TextView>(R.id.tv_status).setTextColor(itemView.context.getColorCompat(R.color.own_order_assigned))
                }
            }

            // With null addresses the address views are cleared. An empty list
            // throws at index 0.
            itemView.findViewById<TextView>(R.id.tv_stops_count).hide()
            // tv_stops_count was hidden just above, so it only becomes visible when the branch
            // below counts middle stops.
            if (order.addressList == null) {
                Timber.e("Order " + order.orderNumber + " addresses is null")
                itemView.findViewById<TextView>(R.id.tv_address).text = ""
                itemView.findViewById<TextView>(R.id.tv_address_last).visibility = View.GONE
            } else {
                val addressFrom = order.addressList[0]
                itemView.findViewById<TextView>(R.id.tv_address).text = UiUtils.parseAddress(itemView.context, addressFrom, true, false)

                val addressList = order.addressList
                // The last address shows only when there are two or more addresses and the
                // listener allows it; middle stops are the size minus 2, so four addresses give
                // "2".
                if (addressList.size > 1 && listener.isShowLastAddress()) {
                    itemView.findViewById<TextView>(R.id.tv_address_last).visibility = View.VISIBLE
                    if (addressList.size > 2) {
                        itemView.findViewById<TextView>(R.id.tv_stops_count).text = (addressList.size - 2).toString()
                        itemView.findViewById<TextView>(R.id.tv_stops_count).show()
                    }
                    itemView.findViewById<TextView>(R.id.tv_address_last).text = UiUtils.parseAddress(itemView.context, addressList[addressList.size - 1], true, false)
                } else {
                    itemView.findViewById<TextView>(R.id.tv_address_last).visibility = View.GONE
                }
            }

            // summaryCost is a string shown as it is, with the currency appended. The per-distance
            // figure needs a positive cost and a distance above 1; for example, cost "500" and
            // distance "10" pass 50.0 to Round.getCostInteger.
            if (order.summaryCost != null && listener.isShowEstimationCost()) {
                itemView.findViewById<TextView>(R.id.tv_summary_cost).text = order.summaryCost + " " + currency
                itemView.findViewById<TextView>(R.id.tv_summary_cost).show()
                if (order.summaryCost.toDouble() > 0 && order.summaryDistance != null && order.summaryDistance.toDouble() > 1) {
                    itemView.findViewById<TextView>(R.id.tv_earnings_per_km).show()
                    itemView.findViewById<TextView>(R.id.tv_earnings_per_km).text = Round.getCostInteger(order.summaryCost.toDouble() / order.summaryDistance.toDouble()).toString() +
                            " " + currency + "/" + itemView.context.getString(R.string.text_dis)
                } else {
                    itemView.findViewById<TextView>(R.id.tv_earnings_per_km).hide()
                }
            } else {
                itemView.findViewById<TextView>(R.id.tv_summary_cost).hide()
                itemView.findViewById<TextView>(R.id.tv_earnings_per_km).hide()
            }

            // Parses orderTime with the day.month.year hour:minute pattern, then prints its date
            // part and time part again after the order_time label; a null result from parse leaves
            // tv_date unchanged.
            val timeOrderFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            val esdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            val date = timeOrderFormat.parse(order.orderTime)
            if (date != null) {
                itemView.findViewById<TextView>(R.id.tv_date).text = itemView.context.getString(R.string.order_time) + " " +
                        sdf.format(date.time) + " " + esdf.format(date.time)
            }
            // Set again on each bind, so a recycled row reports the order it currently shows.
            itemView.setOnClickListener { listener.onOrderSelected(order.orderId, order.type) }
        }
    }

    /**
     * Supplies both the tap callback and the display settings that bind reads, so the adapter
     * holds no settings of its own.
     */
    interface ItemClickListener {
        fun onOrderSelected(orderId: String?, type: String?)
        fun getCurrency(): String
        fun isShowLastAddress(): Boolean
        fun isShowEstimationCost(): Boolean
    }

    /**
     * Draws a divider drawable under each attached child, inset on both sides by space_medium_m;
     * if the drawable is missing, nothing is drawn.
     */
    class DividerCustomItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val divider = ContextCompat.getDrawable(context, R.drawable.divider)
        private val sidesMargin = context.resources.getDimension(R.dimen.space_medium_m).toInt()

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (divider != null) {
                val left = sidesMargin
                val right = parent.width - sidesMargin
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val params = child.layoutParams as RecyclerView.LayoutParams
                    // The strip starts at the child's bottom edge plus its bottom margin and is as
                    // tall as the drawable's intrinsic height.
                    val top = child.bottom + params.bottomMargin
                    val bottom = top + divider.intrinsicHeight
                    divider.setBounds(left, top, right, bottom)
                    divider.draw(c)
                }
            }
        }
    }
}
