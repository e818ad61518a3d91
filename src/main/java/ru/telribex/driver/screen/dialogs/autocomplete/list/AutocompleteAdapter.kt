/*
 * Shows a list of Point addresses in a RecyclerView and reports the tapped one to an
 * AddressSelectedListener. The list and the listener come from the secondary constructor, and
 * setItems later replaces the list and redraws every row. The no-argument constructor leaves both
 * empty, so taps do nothing.
 */
package ru.telribex.driver.screen.dialogs.autocomplete.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Point

class AutocompleteAdapter() : RecyclerView.Adapter<AutocompleteAdapter.AutocompleteViewHolder>() {

    private var addressList: List<Point> = listOf()
    private var listener: AddressSelectedListener? = null

    constructor(addressList: List<Point>, listener: AddressSelectedListener) : this() {
        this.addressList = addressList
        this.listener = listener
    }

    fun setItems(addressList: List<Point>)
    {
        this.addressList = addressList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return addressList.size
    }

    override fun onBindViewHolder(holder: AutocompleteViewHolder, position: Int) {
        holder.bind(addressList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AutocompleteViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_address_autocomplete, parent, false)

        return AutocompleteViewHolder(view)
    }

    inner class AutocompleteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(address: Point) {
            val city = address.city ?: ""
            val street = address.street ?: ""
            val label = address.label ?: ""

            // A non-empty label is shown alone, in the big view, when it adds nothing beside the
            // street or city. For example, city "Moscow", street "Tverskaya" and label "moscow"
            // give the big label only. Label "Tverskaya 7" with the same city and street shows two
            // rows instead.
            val showBigLabel = label.isNotEmpty() && (street.isEmpty() || label.equals(street, ignoreCase = true) || city.isEmpty() || label.equals(city, ignoreCase = true))

            itemView.findViewById<TextView>(R.id.tv_label_big).visibility = if (showBigLabel) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tv_label).visibility = if (!showBigLabel) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tv_street).visibility = if (!showBigLabel) View.VISIBLE else View.GONE

            if (showBigLabel) {
                itemView.findViewById<TextView>(R.id.tv_label_big).text = label
            } else {
                itemView.findViewById<TextView>(R.id.tv_label).text = label
                // When the label already contains the street text (case-sensitive, unlike the
                // checks above) and a city is known, the city is shown instead of the street, so
                // for "Tverskaya 7" the second row reads "Moscow".
                itemView.findViewById<TextView>(R.id.tv_street).text = if (label.contains(street) && city.isNotEmpty()) city else street
            }

            itemView.setOnClickListener {
                listener?.onAddressSelected(address)
            }
        }
    }

    interface AddressSelectedListener {
        fun onAddressSelected(address: Point)
    }
}
