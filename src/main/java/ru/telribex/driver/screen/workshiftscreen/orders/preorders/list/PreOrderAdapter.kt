/*
 * Binds a list of PreOrder entries into item_order_own rows for a RecyclerView and provides a
 * divider decoration for that list. The adapter holds the list, and setItems swaps the whole list
 * before a full redraw. Each bind reads display switches and the currency from the
 * ItemClickListener, then fills in the first and last address, the stop count, the cost, the
 * earnings per distance, the order time and the reserved badge. A debounced tap on a row sends the
 * order id and reserved flag back through the same listener.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.preorders.list

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.item_order_own.view.*
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.list.preorders.PreOrder
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.getColorFromAttr
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

class PreOrderAdapter(
    private var orderList: List<PreOrder>,
    private val listener: ItemClickListener,
) : RecyclerView.Adapter<PreOrderAdapter.OrdersViewHolder>() {

    /**
     * This one listener is both the tap callback and the source of display settings. Its
     * properties are read on every bind, so a changed setting shows only on rows that bind again.
     */
    interface ItemClickListener {
        fun onOrderSelected(orderId: String?, isReserved: Boolean)
        val isShowLastAddress: Boolean
        val isShowEstimationCost: Boolean
        val currency: String
    }

    /**
     * The new list reference replaces the old one and every row is redrawn, because no diff is
     * computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(orderList: List<PreOrder>) {
        this.orderList = orderList
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: OrdersViewHolder, position: Int) {

        val order = orderList[position]
        with(holder.itemView.context){
            val currency = BusinessUtils.currency(this, listener.currency)
            with(holder.itemView){
                // The code expects addressList to have at least one entry and every entry to be a
                // Point, since this[0] and the casts depend on that.
                with(order.addressList) {
                    tv_address.text = UiUtils.parseAddress(context, this[0] as Point, withLabel = true, withPrefix = false)
                    // The counter shows only the intermediate stops. With 4 addresses it shows 2,
                    // because the first and last addresses have their own lines.
                    tv_stops_count.visibility =
                        if (size > 2 && listener.isShowLastAddress) View.VISIBLE else View.GONE
                    tv_address_last.visibility =
                        if (size > 1 && listener.isShowLastAddress) View.VISIBLE else View.GONE
                    // With exactly two addresses, the last-address line is shown while the stop
                    // counter stays hidden and keeps its old text.
                    if (size > 1 && listener.isShowLastAddress) {
                        if (size > 2) tv_stops_count.text = (size - 2).toString()
                        tv_address_last.text = UiUtils.parseAddress(context, this[size - 1] as Point, withLabel = true, withPrefix = true)
                    }
                }

                // summaryCost is a string. The "0.0" fallback is never displayed, because the
                // branch below needs a non-null cost.
                val summaryCost = order.summaryCost ?: "0.0"
                if (order.summaryCost != null && listener.isShowEstimationCost) {
                    tv_summary_cost.visibility = View.VISIBLE
                    tv_summary_cost.text = "$summaryCost $currency"
                    val distance = order.summaryDistance
                    if (summaryCost.toDouble() > 0 && distance != null && distance.toDouble() > 1) {
                        tv_earnings_per_km.show()
                        tv_earnings_per_km.text =
                            "${Round.getCostInteger(summaryCost.toDouble() / distance.toDouble())} $currency/" + context.getString(R.string.text_dis)
                    } else tv_earnings_per_km.hide()
                } else {
                    tv_summary_cost.visibility = View.GONE
                    tv_earnings_per_km.hide()
                }

                // The formatters are created on each bind. The order time is parsed as
                // day.month.year hour:minute and shown again as a date and a time after the
                // order_time label.
                val dateTime =
                    SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
                val date =
                    SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                val time =
                    SimpleDateFormat("HH:mm", Locale.getDefault())
                order.orderTime.let { orderTime ->
                    dateTime.parse(orderTime)?.let {
                        // tv_date is written only inside this let, so when parse yields no date
                        // the row keeps whatever text it had before.
                        tv_date.text = getString(R.string.order_time) + "  " + date.format(it.time) + " " + time.format(it.time)
                    }
                }

                // A fresh listener is attached on every bind, so the tap reports the order now
                // bound to this recycled view.
                setOnClickListener(object : DebouncingOnClickListener(400){
                    override fun doClick(v: View) {
                        listener.onOrderSelected(order.orderId, order.reserved)
                    }
                })
                // Only the badge's visibility depends on the order. Its text and colour are the
                // same for every row.
                tv_status.visibility = if (order.reserved) View.VISIBLE else View.GONE
                tv_status.text = getString(R.string.orders_pre_reserved)
                tv_status.setTextColor(context.getColorFromAttr(R.attr.text_main))
            }
        }
    }

    override fun getItemCount(): Int = orderList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrdersViewHolder {
        return OrdersViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_order_own, parent, false)
        )
    }

    class OrdersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Draws a divider under each child's bottom margin. If the divider drawable cannot be loaded,
     * onDraw draws nothing.
     */
    class DividerCustomItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val divider = ContextCompat.getDrawable(context, R.drawable.divider)
        private val sidesMargin = context.resources.getDimension(R.dimen.space_medium_m).toInt()

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            divider ?: return
            // Both sides are inset by the same margin: the divider starts at sidesMargin and ends
            // sidesMargin short of the parent's width.
            val right: Int = parent.width - sidesMargin
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                val top: Int = child.bottom + params.bottomMargin
                // The height comes from the drawable itself. getItemOffsets is not overridden, so
                // no space is reserved and the divider is painted over whatever lies below the
                // child.
                val bottom: Int = top + divider.intrinsicHeight
                divider.setBounds(sidesMargin, top, right, bottom)
                divider.draw(c)
            }
        }

    }

}
