/*
 * Renders one page of weekly order reports in a RecyclerView and lets the user step between pages.
 * The list passed in decides the rows: an empty list gives one empty-state row, a null as the last
 * element becomes a previous/next navigation row, and every other position is an order row. Order
 * rows format time, address and sums with the mutable currency and fractionalMoney fields and
 * report taps through listener. Navigation taps change currentPage and pass the new number to
 * listener.onLoadMore. A separate item decoration draws a divider under each visible row.
 */
package ru.telribex.driver.screen.income.earnings.weekly.list

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.workshift.WorkerReport
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show

class IncomeWeekAdapter(
    private val context: Context,
    private val workerReports: List<WorkerReport?>,
    private var currentPage: Int,
    private val countPage: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These fields are read at bind time, so currency and fractionalMoney should be set before
     * rows are bound; changing them later affects only rows bound afterwards.
     */
    var currency = ""
    var fractionalMoney = false
    /**
     * The listener is optional; with no listener, taps on orders do nothing, and page buttons
     * still change currentPage.
     */
    var listener: OnLoadMoreListener? = null

    companion object {
        private const val HAS_NEXT = 0
        private const val ITEM = 1
        private const val EMPTY_STATE = 2
    }

    /**
     * Unknown view types fall back to the empty-state layout, the same as EMPTY_STATE.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HAS_NEXT -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_income_nav, parent, false)
                ProgressViewHolder(view)
            }
            ITEM -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_income_order, parent, false)
                ContentViewHolder(view)
            }
            EMPTY_STATE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_clear_completed_orders, parent, false)
                EmptyViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_clear_completed_orders, parent, false)
                EmptyViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContentViewHolder) {
            // Only positions typed ITEM reach here; a null report in the middle of the list is
            // typed ITEM yet binds nothing.
            val report: WorkerReport? = workerReports[position]

            if (report != null) {
                val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault())
                // Timestamps are formatted in UTC rather than the device zone, using the device
                // locale.
                dateFormat.timeZone = TimeZone.getTimeZone("GMT+00:00")

                // orderTime is in seconds; for example, 90061 becomes 90061000 ms and prints as
                // 02.01.1970, 01:01.
                val date = Date(report.orderTime * 1000)

                holder.tvNumber.isVisible = report.orderNumber != null
                holder.tvNumber.text = "${context.getString(R.string.order_number)} ${report.orderNumber}"
                holder.tvStatus.isVisible = report.statusId == "38"
                holder.tvDate.text = dateFormat.format(date)

                // Falls back to an empty string when the address, point A or street is null.
                var street = report.address?.pointA?.street.orEmpty()
                if (street == "border_order") {
                    street = context.getString(R.string.orders_to_coord)
                }

                holder.tvAddress.text = street
                holder.orderItem.setOnClickListener {
                    listener?.onClickItem(report.orderId)
                }

                // A missing summaryCost or earnings value is shown as zero instead of being
                // hidden.
                holder.tvOrder.text = "${context.getString(R.string.activeorder_order)} ${Round.costWithCurrency(context, report.summaryCost ?: 0.00, currency, fractionalMoney)}"
                holder.tvIncome.text = "${context.getString(R.string.workscreen_menu_btn_income)} ${Round.costWithCurrency(context, report.earnings ?: 0.00, currency, fractionalMoney)}"
            }
        } else if (holder is ProgressViewHolder) {
            // When no branch matches, such as currentPage 1 with countPage 1, button visibility is
            // left as the layout or an earlier bind set it; with currentPage 3 of 5 the middle
            // branch shows both buttons.
            if (currentPage == countPage && countPage > 1) {
                // последняя страница, но не единственная
                // покажем назад
                holder.btnPrev.show()
                // скроем вперёд
                holder.btnNext.hide()
            } else if (currentPage in 2 until countPage) {
                // это НЕ первая и НЕ последняя страница
                // покажем назад
                holder.btnPrev.show()
                // покажем вперёд
                holder.btnNext.show()
            } else if (currentPage == 1 && countPage > 1) {
                // первая страница, но не единственная
                // скроем назад
                holder.btnPrev.hide()
                // покажем вперёд
                holder.btnNext.show()
            }
            // The step is applied to the adapter's own currentPage before the callback, so a later
            // rebind of this row chooses button visibility from the new page.
            holder.btnPrev.setOnClickListener(object : DebouncingOnClickListener(400) {
                override fun doClick(v: View) {
                    currentPage -= 1
                    listener?.onLoadMore(currentPage)
                }
            })
            holder.btnNext.setOnClickListener(object : DebouncingOnClickListener(400) {
                override fun doClick(v: View) {
                    currentPage += 1
                    listener?.onLoadMore(currentPage)
                }
            })
        } else {
            (holder as EmptyViewHolder).tvText.text = context.getString(R.string.income_clean_orders)
        }
    }

    /**
     * For example, with [r1, r2, null] positions 0 and 1 are ITEM and 2 is HAS_NEXT; with []
     * position 0 is EMPTY_STATE, matching the single row from getItemCount.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            workerReports.isEmpty() -> EMPTY_STATE
            // null в конце списка — элемент навигации по страницам
            position == workerReports.size - 1 && workerReports[workerReports.size - 1] == null -> HAS_NEXT
            else -> ITEM
        }
    }

    override fun getItemCount(): Int {
        // An empty list still yields one row so the empty-state text is shown.
        return if (workerReports.isEmpty()) 1 else workerReports.size
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        val tvAddress: TextView = itemView.findViewById(R.id.tv_address)
        val tvOrder: TextView = itemView.findViewById(R.id.tv_order)
        val tvNumber: TextView = itemView.findViewById(R.id.tv_order_number)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_order_status)
        val tvIncome: TextView = itemView.findViewById(R.id.tv_income)
        val orderItem: LinearLayout = itemView.findViewById(R.id.ll_income_order_item)
    }

    inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val btnPrev: LinearLayout = itemView.findViewById(R.id.ll_back)
        val btnNext: LinearLayout = itemView.findViewById(R.id.ll_forward)
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvText: TextView = itemView.findViewById(R.id.tv_text)
    }

    class DividerCustomItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val dividerH = ContextCompat.getDrawable(context, R.drawable.divider)
        private val sidesMargin = context.resources.getDimension(R.dimen.space_medium_m).toInt()

        /**
         * Each visible child gets a divider starting at its bottom edge plus its bottom margin,
         * one drawable height tall and inset by sidesMargin on both sides; getItemOffsets is not
         * overridden, so no extra space is reserved for the divider.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val left = sidesMargin
            val right = parent.width - sidesMargin
            for (i in 0 until parent.childCount) {
                val child: View = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                val top: Int = child.bottom + params.bottomMargin
                val bottom: Int = top + dividerH!!.intrinsicHeight
                dividerH.setBounds(left, top, right, bottom)
                dividerH.draw(c)
            }
        }
    }

    /**
     * onLoadMore receives the page number after the adapter has already changed it, and
     * onClickItem receives the orderId of the tapped report.
     */
    interface OnLoadMoreListener {
        fun onLoadMore(page: Int)
        fun onClickItem(orderId: Long)
    }
}
