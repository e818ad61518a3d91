/*
 * Shows a list of SOS entries in a RecyclerView, one row per item with its carData text and its
 * timerHelp time formatted as a date. Tapping a row's request area passes that item to the
 * ItemClickListener. setItems swaps in a whole new list and redraws every row.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.soslist.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.DarkwingDuck

class SosListAdapter(private var carList: List<DarkwingDuck>, private val callback: ItemClickListener) : RecyclerView.Adapter<SosListAdapter.SosViewHolder>() {

    interface ItemClickListener {
        fun itemSelected(darkwingDuck: DarkwingDuck)
    }

    /**
     * The reference is swapped without diffing, so notifyDataSetChanged rebinds every visible row
     * and drops item animations.
     */
    fun setItems(carList: List<DarkwingDuck>) {
        this.carList = carList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SosViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sos_requests, parent, false)
        return SosViewHolder(view)
    }

    override fun onBindViewHolder(holder: SosViewHolder, position: Int) {
        holder.apply {
            tvCar.text = carList[position].carData
            // timerHelp is read as epoch milliseconds and shown in the device time zone. A new
            // formatter is built on each bind, so a value of 0 would show as 01.01.1970 plus the
            // local hour.
            tvDate.text = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(carList[position].timerHelp))
        }
    }

    override fun getItemCount(): Int = carList.size

    inner class SosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCar: TextView = itemView.findViewById(R.id.tv_car)
        var tvDate: TextView = itemView.findViewById(R.id.tv_date)
        var llRequest: View = itemView.findViewById(R.id.ll_request)

        init {
            llRequest.setOnClickListener {
                // The position is read at click time, not captured at bind, so it stays right
                // after the list changes. NO_POSITION (row being removed or layout pending) drops
                // the click.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) callback.itemSelected(carList[pos])
            }
        }
    }
}
