/*
 * Shows a fixed list of Withdraw records in a RecyclerView, one item_withdraw row per record.
 * onCreateViewHolder inflates a row, and onBindViewHolder hands the record at that position to the
 * holder's bind. bind fills in the date, the amount with the constructor's currency, and the
 * status text and color.
 */
package ru.telribex.driver.screen.income.withdraw.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.item_withdraw.view.*

import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.workshift.Withdraw
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.getColorFromAttr

class WithdrawAdapter(private val withdrawList: List<Withdraw>, private val currency: String) :
    RecyclerView.Adapter<WithdrawAdapter.WithdrawViewHolder>() {

    /**
     * Inner, so bind can use the adapter's dateFormat and statusColor.
     */
    inner class WithdrawViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(withdraw: Withdraw) {
            // createdAt holds seconds since the epoch
            itemView.tv_date.text = dateFormat.format(Date(withdraw.createdAt.toLong() * 1000).time)
            itemView.tv_sum.text =
                BusinessUtils.getCostWithCurrency(itemView.context, Round.getCostInteger(withdraw.sum.toDouble()), currency)
            itemView.tv_status.setText(BusinessConstants.getWithdrawStatusDescription(withdraw.status))
            itemView.tv_status.setTextColor(withdraw.status.statusColor(itemView.context))
        }
    }

    /**
     * Shared by all rows and uses the device locale; the Cyrillic word is printed literally
     * because only ASCII letters are pattern letters.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yy в HH:mm", Locale.getDefault())
    /**
     * Matches are exact and case-sensitive: "COMPLETED" gives the accent color, "ERROR" gives red,
     * and any other value takes the theme's text_subscribe color.
     */
    private fun String.statusColor(context: Context): Int {
        return when {
            this == "COMPLETED" -> ContextCompat.getColor(context, R.color.colorAccent)
            this == "ERROR" -> ContextCompat.getColor(context, R.color.text_timer_red)
            else -> context.getColorFromAttr(R.attr.text_subscribe)
        }
    }

    override fun getItemCount() = withdrawList.size

    override fun onBindViewHolder(holder: WithdrawViewHolder, position: Int) {
        holder.bind(withdrawList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        WithdrawViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_withdraw, parent, false)
        )
}
