/*
 * Shows a flat list of mixed entries as transaction rows, day headers, a prev/next pagination row,
 * or a single empty-state row. getItemViewType picks the row kind for each position by comparing
 * neighbouring entries. onBindViewHolder then fills the holder, and a date header reads the
 * transaction that follows it. setItems replaces the list and the page count, while currentPage is
 * kept here and changed only by the pagination buttons, which pass the new page to
 * OnLoadMoreListener. Nested classes supply the holders, a layout manager that absorbs
 * IndexOutOfBoundsException during layout, and a divider decoration.
 */
package ru.telribex.driver.screen.income.transactions.list

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.Balance
import ru.telribex.driver.data.entity.adapteritems.BottomControl
import ru.telribex.driver.data.entity.workshift.income.TransactionData
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show

import timber.log.Timber

class TransactionsAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds TransactionData and BottomControl entries plus any other objects placed at header
     * positions; row kinds are worked out from the type of each entry.
     */
    private var workerTransactions: List<Any> = emptyList()
    private var totalPageCount = 1
    /**
     * Starts at page 1 and changes only when a pagination button is clicked; setItems does not
     * reset it.
     */
    private var currentPage = 1
    
    /**
     * Every sum is formatted with this value, so it should be set before the list is bound.
     */
    var currency = ""
    var listener: OnLoadMoreListener? = null

    constructor(listener: OnLoadMoreListener) : this() {
        this.listener = listener
    }

    /**
     * Replaces the whole list and redraws every row, so previously bound holders are rebound
     * against the new entries.
     */
    fun setItems(workerTransactions: List<Any>, totalPageCount: Int) {
        this.workerTransactions = workerTransactions
        this.totalPageCount = totalPageCount
        notifyDataSetChanged()
    }

    /**
     * Any view type other than DATE, ITEM or HAS_NEXT, which here means EMPTY_STATE, gets the
     * empty-list layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        DATE -> DateViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_transactions_date, viewGroup, false))
        ITEM -> ContentViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_personal_balance, viewGroup, false))
        HAS_NEXT -> BottomControlHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_income_nav, viewGroup, false))
        else -> EmptyViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_empty_transactions, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) = with(viewHolder.itemView.context) {
        when {
            // This branch is taken for every TransactionData entry, whatever the holder type, but
            // only a ContentViewHolder is filled in.
            position < workerTransactions.size && workerTransactions[position] is TransactionData -> {
                val data = workerTransactions[position] as TransactionData
                if (viewHolder is ContentViewHolder) try {
                    // Only typeId 1 is shown without a sign; for example typeId 2 with sum 150
                    // shows "- " followed by the formatted 150 in the adapter's currency.
                    val prefix = if (data.typeId != 1) "- " else ""
                    viewHolder.tvSum.text = String.format("%s%s", prefix, Round.costWithCurrency(this, Balance(data.sum.toDouble(), currency)))

                    val paymentDesc = BusinessUtils.paymentDescription(this, data.paymentMethod)
                    // For typeId 1 and 2, transactionTypeId 6 and 7 show an adjustment label;
                    // otherwise typeId 1 shows a refill and typeId 2 a write-off, and typeId 3
                    // shows a withdrawal. Any other typeId leaves tvType as the recycled holder
                    // last had it.
                    when (data.typeId) {
                        1 -> viewHolder.tvType.text = when (data.transactionTypeId) {
                            6 -> getString(R.string.income_transactions_positive_adjustment) + " - " + paymentDesc
                            7 -> getString(R.string.income_transactions_negative_adjustment) + " - " + paymentDesc
                            else -> getString(R.string.income_transactions_refill) + " - " + paymentDesc
                        }

                        2 -> viewHolder.tvType.text = when (data.transactionTypeId) {
                            6 -> getString(R.string.income_transactions_positive_adjustment) + " - " + paymentDesc
                            7 -> getString(R.string.income_transactions_negative_adjustment) + " - " + paymentDesc
                            else -> getString(R.string.income_transactions_write_off)
                        }

                        3 -> viewHolder.tvType.text = getString(R.string.income_transactions_withdrawal)
                    }

                    viewHolder.tvText.text = "${getString(R.string.entrance_registration_comment)}: ${data.comment}"
                } catch (e: Exception) {
                    // Any failure while filling the row is printed, and the views keep whatever
                    // text they already held.
                    e.printStackTrace()
                }
            }

            viewHolder is DateViewHolder -> {
                try {
                    // A date header shows the day of the transaction that follows it
                    val todayFormat = SimpleDateFormat("dd MMM", Locale.getDefault())
                    // Reads position + 1, so the header must be followed by a TransactionData; if
                    // it is not, the cast or index error lands in the catch below.
                    viewHolder.tvDate.text = todayFormat.format(getTransactionDate(workerTransactions[position + 1] as TransactionData))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            viewHolder is BottomControlHolder -> {

                // Worked example with totalPageCount 3: page 1 hides prev and shows next, page 2
                // shows both, and page 3 shows prev and hides next. With one page none of the
                // branches runs.
                val show = (currentPage in 2 until totalPageCount)
                val noNext = (currentPage == totalPageCount && totalPageCount > 1)
                val noPrev = (currentPage == 1 && totalPageCount > 1)

                if (noNext) {
                    viewHolder.btnPrev.show()
                    viewHolder.btnNext.hide()
                } else if (show) {
                    viewHolder.btnPrev.show()
                    viewHolder.btnNext.show()
                } else if (noPrev) {
                    viewHolder.btnPrev.hide()
                    viewHolder.btnNext.show()
                }

                viewHolder.btnPrev.setOnClickListener {
                    // The page is changed in the adapter before the listener is told, so the next
                    // bind of this row sets button visibility for the new page.
                    currentPage--
                    listener?.onLoadMore(currentPage)
                }
                viewHolder.btnNext.setOnClickListener {
                    currentPage++
                    listener?.onLoadMore(currentPage)
                }

                // Gives this branch a Unit value, matching the Unit result of the
                // expression-bodied override.
                Unit
            }

            else -> {
                // Reached only when the position holds no TransactionData and the holder is
                // neither a date header nor the pagination row; the cast is expected to succeed
                // here.
                viewHolder as EmptyViewHolder
                viewHolder.tvText.text = getString(R.string.income_transactions_empty_list)
            }
        }
    }

    // A date header is placed first and before each transaction whose day differs from the previous one
    override fun getItemViewType(position: Int): Int = when {
        // An empty list still shows one row, matching getItemCount, so position 0 becomes the
        // empty-state row.
        workerTransactions.isEmpty() -> EMPTY_STATE
        position == 0 -> DATE
        // An entry that follows a non-transaction entry, such as the header placeholder at
        // position 0, is always a content row.
        workerTransactions[position - 1] !is TransactionData -> ITEM
        workerTransactions[position] is TransactionData && workerTransactions[position - 1] is TransactionData -> {

            val item1 = Calendar.getInstance().also {
                it.time = getTransactionDate(workerTransactions[position - 1] as TransactionData)
            }
            val item2 = Calendar.getInstance().also {
                it.time = getTransactionDate(workerTransactions[position] as TransactionData)
            }

            // Only the day of month is compared: 5 March followed by 6 March gives DATE, while 5
            // March followed by 5 April gives ITEM.
            if (item1[Calendar.DAY_OF_MONTH] != item2[Calendar.DAY_OF_MONTH])
                DATE
            else if (workerTransactions[position] is TransactionData)
                ITEM
            else DATE
        }

        // A BottomControl after a transaction reaches this check because the previous branch needs
        // both entries to be transactions.
        workerTransactions[position] is BottomControl -> HAS_NEXT
        else -> DATE
    }

    /**
     * Parses the date text as "yyyy-MM-dd HH:mm:ss" in the device's time zone; if parsing fails,
     * it returns the current time instead.
     */
    private fun getTransactionDate(transactionData: TransactionData): Date {
        var date = Date()
        try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            simpleDateFormat.timeZone = TimeZone.getDefault()
            date = simpleDateFormat.parse(transactionData.date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }

    /**
     * Returns one row when there are no entries so that the empty-state row can be shown.
     */
    override fun getItemCount() = if (workerTransactions.isEmpty()) 1 else workerTransactions.size

    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvType: TextView = itemView.findViewById(R.id.tv_type)
        val tvText: TextView = itemView.findViewById(R.id.tv_text)
        val tvSum: TextView = itemView.findViewById(R.id.tv_sum)
    }

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tv_text)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvText: TextView = itemView.findViewById(R.id.tv_text)
    }

    class BottomControlHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val btnPrev: LinearLayout = itemView.findViewById(R.id.ll_back)
        val btnNext: LinearLayout = itemView.findViewById(R.id.ll_forward)
    }

    /**
     * Catches IndexOutOfBoundsException from the normal layout pass and only logs it, so that
     * layout pass ends early instead of crashing.
     */
    class WrapContentLinearLayoutManager(activity: Activity, horizontal: Int, reverseLayout: Boolean) : LinearLayoutManager(activity, horizontal, reverseLayout) {
        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) = try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Timber.e("meet a IOOBE in RecyclerView")
        }

    }
    /**
     * Draws the divider under every visible child, inset by space_medium_m on both sides.
     */
    class DividerCustomItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val divider: Drawable? = ContextCompat.getDrawable(context, R.drawable.divider)
        private val sidesMargin: Int = context.resources.getDimension(R.dimen.space_medium_m).toInt()

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val left = sidesMargin
            val right = parent.width - sidesMargin


            for (i in 0 until parent.childCount) {
                val child: View = parent.getChildAt(i)
                val params: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
                val top = child.bottom + params.bottomMargin
                // The divider's height is the drawable's intrinsic height; if the drawable could
                // not be loaded, the height is zero and nothing is drawn.
                val bottom: Int = top + (divider?.intrinsicHeight ?: 0)
                divider?.setBounds(left, top, right, bottom)
                divider?.draw(c)
            }
        }

    }
    /**
     * Receives the 1-based page number that the pagination row has just moved to.
     */
    interface OnLoadMoreListener {
        fun onLoadMore(page: Int)
    }

    companion object {
        /**
         * These are the view type ids returned by getItemViewType and switched on in
         * onCreateViewHolder; HAS_NEXT is the pagination row.
         */
        private const val HAS_NEXT = 0
        private const val ITEM = 1
        private const val EMPTY_STATE = 2
        private const val DATE = 3
    }
}
