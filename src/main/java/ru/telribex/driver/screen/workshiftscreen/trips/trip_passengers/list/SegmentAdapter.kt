/*
 * Adapts an array of Segment objects for a spinner-style list. Each closed row and each drop-down
 * row is the TextView that ArrayAdapter inflates from the given resource. The code recolors it
 * black and relabels it with the text SegmentListener returns for the segment's id, so the caller
 * decides every label.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.list

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import ru.telribex.driver.data.entity.trip.Segment

class SegmentAdapter(
    context: Context,
    textViewResourceId: Int,
    private val segmentList: Array<Segment>,
    val listener: SegmentListener
) : ArrayAdapter<Segment>(context, textViewResourceId, segmentList) {

    /**
     * Called on every bind of a closed or drop-down row, so the label is fetched again each time a
     * row is shown or recycled.
     */
    interface SegmentListener {
        fun getSegmentLabel(segmentId: String): String
    }

    override fun getCount(): Int {
        return segmentList.size
    }

    override fun getItem(position: Int): Segment {
        return segmentList[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        view.setTextColor(Color.BLACK)
        view.text = listener.getSegmentLabel(segmentList[position].segmentId)
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        view.setTextColor(Color.BLACK)
        view.text = listener.getSegmentLabel(segmentList[position].segmentId)
        return view
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
