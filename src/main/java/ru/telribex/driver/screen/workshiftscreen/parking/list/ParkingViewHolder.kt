/*
 * Fills a parking list row with the parking's name, its order and driver counts, and then either a
 * join-queue control or the driver's queue position, chosen by isSelected. bindClickListener
 * stores the listener, and bind wires it to the control's parent layout only for parkings that are
 * not selected.
 */
package ru.telribex.driver.screen.workshiftscreen.parking.list

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.screen.base.list.BaseViewHolder
import ru.telribex.driver.screen.base.list.OnItemClickListener

class ParkingViewHolder(itemView: View): BaseViewHolder<Parking>(itemView) {

    private var listener: OnItemClickListener? = null

    override fun bindClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * The item must be a Parking; any other IHasId fails the cast.
     */
    override fun bind(item: IHasId) {
        val parking = item as Parking
        with(itemView) {
            findViewById<TextView>(R.id.tv_parking_name).text = parking.parkingName
            findViewById<TextView>(R.id.tv_items_count).text = context.getString(R.string.parking_car_count, parking.countOrders, parking.countDrivers)
            findViewById<ImageButton>(R.id.btn_to_queue).visibility = if (!parking.isSelected) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_to_queue).visibility = if (!parking.isSelected) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_queue_position).visibility = if (!parking.isSelected) View.GONE else View.VISIBLE
            // Clicks go to the LinearLayout that holds the button, not to the button itself.
            val root = findViewById<ImageButton>(R.id.btn_to_queue).parent as LinearLayout
            if (parking.isSelected) {
                findViewById<TextView>(R.id.tv_queue_position).text = parking.driverPosition.toString()
                // Cleared because rows are reused, so a handler left from an earlier unselected
                // parking would otherwise stay active.
                root.setOnClickListener(null)
            } else {
                root.setOnClickListener { listener?.onItemClick(parking) }
            }
        }
    }
}
