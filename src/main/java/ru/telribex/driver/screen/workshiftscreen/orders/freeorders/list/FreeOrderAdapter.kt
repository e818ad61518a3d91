/*
 * Renders a fixed list of free orders as RecyclerView rows and sends taps back through a listener,
 * which also supplies the currency and decides which optional fields appear. For each row, bind
 * fills in the first address and the distance to it. Depending on the listener's flags it can add
 * the last address with a stop count, the estimated cost with earnings per kilometre, and a
 * coloured countdown to the order time; the payment type appears whenever the order has one. The
 * listener is queried on every bind, so a changed flag shows only after rows are rebound. A nested
 * item decoration draws a divider under each visible row.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.freeorders.list

import android.content.Context
import android.graphics.Canvas
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.item_order_free.view.*
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.list.freeorders.FreeOrder
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils
import timber.log.Timber

/**
 * orderList is held as passed, and getItemCount and onBindViewHolder read it directly, so any
 * change to it needs a notify call before it shows.
 */
class FreeOrderAdapter(private val orderList: List<FreeOrder>, private val listener: OrderListAdapterListener) :
    RecyclerView.Adapter<FreeOrderAdapter.OrdersViewHolder>() {

    /**
     * The order time string must match this pattern, and parsing uses the device's default locale.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrdersViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_free, parent, false)
        return OrdersViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrdersViewHolder, position: Int) {
        val order = orderList[position]
        val context = holder.itemView.context
        holder.bind(order, BusinessUtils.currency(context, listener.getCurrency()))
    }

    override fun getItemCount(): Int {
        return orderList.size
    }

    /**
     * The hosting screen implements these callbacks; the three flags are read on each bind to
     * decide whether the last address, the estimated cost and the time to order are shown.
     */
    interface OrderListAdapterListener {
        fun eventSelected(orderId: String?)
        fun getCurrency(): String
        fun isShowEstimationCost(): Boolean
        fun isShowLastAddress(): Boolean
        fun isShowTimeToOrder(): Boolean
    }

    inner class OrdersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(order: FreeOrder, currency: String) {
            with(itemView) {
                val addressList = order.addressList.orEmpty()

                // A null list becomes empty, and the first entry is read only when one exists.
                tv_address.text = if (addressList.isNotEmpty()) UiUtils.parseAddress(context, addressList[0], true, false) else ""
                // This view shows only with at least two addresses and the last-address flag set;
                // the same condition is computed again below as showLastAddress.
                tv_address_last.visibility = if (addressList.size > 1 && listener.isShowLastAddress()) View.VISIBLE else View.GONE

                point_dis.text = "${order.disToOrder} ${context.getString(R.string.text_dis)}"

                val showLastAddress = addressList.size > 1 && listener.isShowLastAddress()

                arrival_info.visibility = if (showLastAddress) View.VISIBLE else View.GONE
                // The stop count covers only intermediate points: 4 addresses read as 2, and with
                // exactly 2 addresses the view is hidden.
                tv_stops_count.visibility = if (showLastAddress && addressList.size > 2) View.VISIBLE else View.GONE

                if (showLastAddress) {
                    if (addressList.size > 2) {
                        tv_stops_count.text = (addressList.size - 2).toString()
                    }
                    arrival_dis.text = "${order.summaryDistance} ${context.getString(R.string.text_dis)}"
                    arrival_time.text = "${order.summaryTime} ${context.getString(R.string.text_time_min)}"
                    tv_address_last.text = UiUtils.parseAddress(context, addressList[addressList.size - 1], true, true)
                }

                val summaryCost = order.summaryCost ?: "0.0"
                // Cost shows only when the order carries one and the listener allows estimates.
                val showCost = order.summaryCost != null && listener.isShowEstimationCost()

                tv_summary_cost.visibility = if (showCost) View.VISIBLE else View.GONE

                if (showCost) {
                    tv_summary_cost.text = "$summaryCost $currency"

                    val summaryDistance = order.summaryDistance

                    if (summaryCost.toDouble() > 0 && summaryDistance != null && summaryDistance.toDouble() >1) {
                        tv_earnings_per_km.show()
                        tv_earnings_per_km.text = "${Round.getCostInteger(summaryCost.toDouble() / summaryDistance.toDouble())} $currency/${context.getString(
                            R.string.text_dis
                        )}"
                    } else {
                        tv_earnings_per_km.hide()
                    }
                } else {
                    tv_earnings_per_km.hide()
                }

                val payment = order.payment

                // A missing payment hides the label, but its text is still set from the null
                // value.
                tv_payment_type.visibility = if (payment == null) View.GONE else View.VISIBLE
                tv_payment_type.text = BusinessUtils.paymentDescription(context, order.payment)

                // Each bind installs a new listener that captures this row's order, so a recycled
                // row reports the order it now shows; the debounce interval is 400 ms.
                ll_order.setOnClickListener(object : DebouncingOnClickListener(400L) {
                    override fun doClick(view: View) {
                        // -1 is RecyclerView.NO_POSITION, which a holder reports while it is being
                        // removed or not yet laid out; such taps are logged instead of forwarded.
                        if (adapterPosition != -1)
                            listener.eventSelected(order.orderId)
                        else
                            Timber.e("Order list item on wrong position")
                    }
                })

                // Any failure while building the countdown is printed, and if it happens before
                // the visibility line below, tv_time_to keeps its text and visibility from the
                // previous bind.
                try {
                    val currentTime = Date().time
                    var orderTime: Long
                    try {
                        // An unparseable time falls back to 0, which counts as already passed.
                        orderTime = dateFormat.parse(order.orderTime).time
                    } catch (e: Exception) {
                        e.printStackTrace()
                        orderTime = 0L
                    }

                    var result: Long
                    var backgroundTimeColor: Int
                    val timeBuilder = StringBuilder()

                    // result is always the absolute gap in milliseconds, and the colour records
                    // which side of now the order falls on: accent for ahead, light red for
                    // behind.
                    if (orderTime > currentTime) { // время заказа еще не наступило
                        result = orderTime - currentTime
                        backgroundTimeColor = getColorCompat(context, R.color.colorAccent)
                    } else { // время заказа уже наступило
                        result = currentTime - orderTime
                        backgroundTimeColor = getColorCompat(context, R.color.bg_button_red_light)
                    }

                    // These are whole hours in the gap. A gap of 26 h 30 min gives 26, which is
                    // over 24, so the text becomes 1 day, 2 hours and 30 minutes; exactly 24 hours
                    // stays as 24 hours with no day part.
                    val hours = result / (1000 * 60 * 60)

                    if (hours > 0) {
                        val hourString: String
                        if (hours <= 24) {
                            hourString = hours.toString()
                        } else {
                            hourString = (hours % 24).toString()
                            val daysCount = result / (1000 * 60 * 60 * 24)
                            timeBuilder.append(daysCount.toString())
                            timeBuilder.append(context.getString(R.string.text_time_day))
                            timeBuilder.append(" ")
                        }
                        timeBuilder.append(hourString).append(" ").append(
                            context.getString(
                                R.string.text_time_hour
                            )
                        )
                    }

                    // These are the minutes left after whole hours, so 90 minutes gives hours 1
                    // and minutes 30. Minutes are always appended, so a gap under an hour reads as
                    // minutes alone.
                    val minutes = result % (1000 * 60 * 60) / (60 * 1000)

                    timeBuilder.append(if (hours > 0) " " else "")
                        .append(minutes.toString()).append(" ")
                        .append(context.getString(R.string.text_time_min))

                    val showTimeToOrder = listener.isShowTimeToOrder()
                    tv_time_to.visibility = if (showTimeToOrder) View.VISIBLE else View.GONE

                    if (showTimeToOrder) {
                        // The minus marks a passed time only when minutes are non-zero, so an
                        // order exactly 2 hours late shows no sign.
                        val negativeTimeSign = if (orderTime <= currentTime && minutes > 0) "- " else ""

                        val tvTimeTo = tv_time_to
                        val resultSpannable = SpannableStringBuilder()
                        // Despite its name, this span colours the text itself, across the whole
                        // string including the sign.
                        val backColorSpan = ForegroundColorSpan(backgroundTimeColor)
                        val start = resultSpannable.length
                        resultSpannable.append(negativeTimeSign + timeBuilder.toString())
                        resultSpannable.setSpan(backColorSpan, start, resultSpannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        tvTimeTo.text = resultSpannable
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Draws the divider drawable along each visible child's bottom edge, inset by sidesMargin on
     * both sides. getItemOffsets is not overridden, so no space is reserved and the divider
     * overlaps whatever lies just below the row's bottom margin.
     */
    class DividerCustomItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val divider = ContextCompat.getDrawable(context, R.drawable.divider)
        private val sidesMargin = context.resources.getDimension(R.dimen.space_medium_m).toInt()

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // If the drawable is missing, nothing is drawn.
            divider ?: return
            val centerX = parent.width - sidesMargin

            for (i in 0 until parent.childCount) {
                val currentView = parent.getChildAt(i)

                // The bottom margin is added so the divider starts just below the row's margin
                // rather than its content.
                val p = currentView.layoutParams as RecyclerView.LayoutParams
                val currentItemPositionY = currentView.bottom + p.bottomMargin
                // Despite its name, this is the divider's lower edge, one intrinsic height below
                // its top.
                val itemTopPosition = currentItemPositionY + divider.intrinsicHeight

                divider.setBounds(sidesMargin, currentItemPositionY, centerX, itemTopPosition)
                divider.draw(c)
            }
        }
    }
}
