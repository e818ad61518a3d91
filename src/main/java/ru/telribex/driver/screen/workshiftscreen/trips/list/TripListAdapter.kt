/*
 * Shows a list of trips as rows, each with a route string, a departure date and, for one trip
 * type, a seat count. The adapter binds each entry of the list it is given through
 * TripListViewHolder. Address labels come from the caller through
 * OnClickListener.getTripAddressLabel, and a row tap is passed back to the caller through
 * tripSelected with the trip id. DividerCustomItemDecoration stands apart and draws a horizontal
 * divider under every visible row.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.list

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.network.response.trip.AddressItem
import ru.telribex.driver.data.network.response.trip.TripListResult
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.ext.getDrawableCompat
import ru.telribex.driver.utils.ui.UiUtils

/**
 * tripList is held by reference, so changes made to it elsewhere only appear after the adapter is
 * notified.
 */
class TripListAdapter(private val tripList: MutableList<TripListResult>, internal val listener: OnClickListener) :
        RecyclerView.Adapter<TripListAdapter.TripListViewHolder>() {

    /**
     * The Cyrillic letter is outside A–Z and a–z, so SimpleDateFormat copies it as literal text
     * between the day-month part and the time.
     */
    private val dateFormat = SimpleDateFormat("dd MMM в HH:mm", Locale.getDefault())

    override fun getItemCount(): Int = tripList.size

    override fun onBindViewHolder(holder: TripListViewHolder, position: Int) {
        holder.bind(tripList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripListViewHolder {
        return TripListViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_trip_list, parent, false)
        )
    }

    inner class TripListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(trip: TripListResult) {
            itemView.apply {

                val builder = StringBuilder()
                // Joins the labels with a dash separator placed only between items, so addresses
                // A, B, C become "A — B — C" and an empty address list gives an empty route.
                for (index in trip.address.indices) {
                    // The listener must return a point for every address; a null label makes the
                    // non-null assertion throw during binding.
                    builder.append(UiUtils.parseAddress(context, listener.getTripAddressLabel(trip.address[index])!!, true, false))
                    if (index != trip.address.size - 1) {
                        builder.append(" — ")
                    }
                }

                val tvCount: TextView = findViewById(R.id.tv_passenger_count)
                // Visibility is set on every bind because rows are recycled; otherwise a row
                // reused from a type "1" trip would keep showing its seat count. For example, 3
                // occupied of 4 seats shows "3/4".
                tvCount.visibility = if (trip.type == "1") View.VISIBLE else View.GONE
                if (trip.type == "1")
                    findViewById<TextView>(R.id.tv_passenger_count).text = "${trip.occupiedSeats}/${trip.totalCountOfSeats}"

                findViewById<TextView>(R.id.tv_route).text = builder.toString()
                // departureTime is in seconds and Date takes milliseconds, so a value of 90
                // becomes 90000.
                findViewById<TextView>(R.id.tv_date).text = dateFormat.format(Date(trip.departureTime*1000L))

                // A new listener replaces the old one on each bind, so a recycled row reports the
                // trip it now shows.
                setOnClickListener(object : DebouncingOnClickListener(400L) {
                    override fun doClick(v: View) {
                        listener.tripSelected(trip.tripId)
                    }
                })
            }
        }
    }

    interface OnClickListener {
        fun getTripAddressLabel(address: AddressItem): Point?

        fun tripSelected(tripId: String)
    }

    class DividerCustomItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val divider: Drawable? = getDrawableCompat(context, R.drawable.divider)

        private val sidesMargin =
                context.resources.getDimension(R.dimen.toolbar_back_button_margin_start).toInt()

        /**
         * Each divider starts just below the child's bottom margin, is as tall as the drawable's
         * intrinsic height and is inset by sidesMargin on both sides; with a 1080 px parent and a
         * 48 px margin it spans 48 to 1032.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val right = parent.width - sidesMargin
            for (index in 0 until parent.childCount) {
                val child = parent.getChildAt(index)
                val params = child.layoutParams as RecyclerView.LayoutParams
                val top = child.bottom + params.bottomMargin
                // The drawable must resolve, or this assertion throws while drawing the first row.
                val bottom = top + divider!!.intrinsicHeight
                divider.setBounds(sidesMargin, top, right, bottom)
                divider.draw(c)
            }
        }
    }

}
