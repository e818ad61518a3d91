/*
 * Shows an array of TripAddress values in a spinner-style list, labeling both the closed view and
 * each drop-down row with the address street in black text; position doubles as the item id.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.list

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import ru.telribex.driver.data.entity.trip.TripAddress

class TripAddressAdapter(
    context: Context,
    textViewResourceId: Int,
    private val values: Array<TripAddress>
) : ArrayAdapter<TripAddress>(context, textViewResourceId, values) {

    override fun getCount(): Int {
        return values.size
    }

    override fun getItem(position: Int): TripAddress {
        return values[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // ArrayAdapter inflates or reuses the row and fills it with toString; the cast requires
        // the resource to be a TextView, and the text is then replaced with the street.
        val view = super.getView(position, convertView, parent) as TextView
        view.setTextColor(Color.BLACK)
        view.text = values[position].street
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        view.setTextColor(Color.BLACK)
        view.text = values[position].street
        return view
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
