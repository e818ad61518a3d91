/*
 * Collects a new trip client and hands it to the presenter. setupDialog inflates the layout and
 * wires the save button; onPresenterReady then fills the segment spinner, and each segment chosen
 * reloads that segment's tariffs, while option rows are built in showTripOptions. Any tariff or
 * option-cost change recomputes the shown total through updateCost. createPassenger validates the
 * form and sends a TripClient, and onPassengerAdded notifies a listener and closes the dialog.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.trip.Segment
import ru.telribex.driver.data.entity.trip.TripClient
import ru.telribex.driver.data.entity.trip.TripOption
import ru.telribex.driver.data.entity.trip.TripTariff
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ui.UiUtils

/**
 * Adds a passenger (or a cargo client) to a trip: name, phone, seats, the segment travelled, its
 * tariff and the trip options with their costs. An option whose cost is left empty is not sent.
 */
@AndroidEntryPoint
class PassengerCreateDialog : Hilt_PassengerCreateDialog(), PassengerCreateView {

    interface CreatePassengerListener {
        fun onPassengerCreated()
    }

    @Inject
    lateinit var presenterProvider: Provider<PassengerCreatePresenter>

    /**
     * presenterProvider is filled by inject in the parent class's onAttach, so presenter must not
     * be read before attach.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Set only by createInstance, so a dialog rebuilt by the system from its arguments has null
     * here and relies on the fallback in onPassengerAdded.
     */
    private var listener: CreatePassengerListener? = null
    private lateinit var contentView: View
    /**
     * Kept in the spinners' item order, so a selected position indexes straight into these lists.
     */
    private var segmentList: List<Segment> = emptyList()
    private var tariffList: List<TripTariff> = emptyList()

    private val tripId: String
        get() = requireArguments().getString(ARG_TRIP_ID, "")

    /**
     * getInt gives 0 when the key is missing, and then every seat count fails for a PASSENGER
     * trip.
     */
    private val seatsAvailable: Int
        get() = requireArguments().getInt(ARG_SEATS_AVAILABLE)

    override fun setupDialog(dialog: Dialog, style: Int) {
        contentView = View.inflate(context, R.layout.dialog_passenger_create, null)
        dialog.setContentView(contentView)
        // The sheet's parent container is made transparent so only the inflated layout's own
        // background shows.
        contentView.parent.let { it as View }.setBackgroundColor(dialog.context.getColorCompat(R.color.transparent))
        contentView.findViewById<EditText>(R.id.et_seats).setText("1")
        contentView.findViewById<Button>(R.id.btn_save).setOnClickListener(object :
            DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                createPassenger()
            }
        })
    }

    override fun onPresenterReady() {
        segmentList = presenter.getSegmentList(tripId)
        val segmentSpinner = contentView.findViewById<Spinner>(R.id.sp_segment)
        segmentSpinner.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            segmentList.map { presenter.getSegmentLabel(it.segmentId) }
        )
        segmentSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position matches segmentList because the adapter labels were mapped from that
                // list in the same order.
                showTariffs(segmentList[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        contentView.findViewById<Spinner>(R.id.sp_tariff).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    updateCost()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        // Nothing is returned here; option rows appear once showTripOptions is called.
        presenter.requestTripOptionsList()
    }

    private fun showTariffs(segment: Segment) {
        // Replaced before the new adapter is set, keeping selectedTariff's position lookup aligned
        // with the shown labels.
        tariffList = presenter.getTripTariffs(tripId, segment.segmentId)
        contentView.findViewById<Spinner>(R.id.sp_tariff).adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            tariffList.map { "${it.name ?: ""} ${it.cost ?: "0"} ${presenter.getCurrency()}" }
        )
        updateCost()
    }

    /**
     * Null when nothing is selected (position -1) or the position is past the list, since
     * getOrNull never throws.
     */
    private fun selectedTariff(): TripTariff? =
        tariffList.getOrNull(contentView.findViewById<Spinner>(R.id.sp_tariff).selectedItemPosition)

    /**
     * The tariff cost of one seat plus the options entered.
     */
    private fun updateCost() {
        // Example: a tariff cost of "150" with options summing to 30.0 shows 180.0; a missing or
        // non-numeric tariff cost counts as 0.0.
        val cost = (selectedTariff()?.cost?.toDoubleOrNull() ?: 0.0) + presenter.calculateOptionCost()
        contentView.findViewById<TextView>(R.id.tv_cost).text =
            getString(R.string.passenger_create_cost, cost.toString(), presenter.getCurrency())
    }

    override fun showTripOptions(optionList: List<TripOption>) {
        val container = contentView.findViewById<LinearLayout>(R.id.ll_options)
        // Cleared first so a repeated call replaces the rows instead of stacking a second set.
        container.removeAllViews()
        for (option in optionList) {
            val view = layoutInflater.inflate(R.layout.item_trip_option, container, false)
            view.findViewById<TextView>(R.id.tv_name).text = option.name
            val costView = view.findViewById<EditText>(R.id.ed_cost)
            costView.setText(option.cost)
            // Added after setText, so filling in the starting cost neither writes back nor
            // recomputes.
            costView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The trimmed text is stored on the TripOption itself before the total is
                    // recomputed.
                    option.cost = s.toString().trim()
                    updateCost()
                }
            })
            container.addView(view)
        }
        updateCost()
    }

    private fun createPassenger() {
        val name = contentView.findViewById<EditText>(R.id.et_name)
        val phone = contentView.findViewById<EditText>(R.id.et_phone)
        val seatsView = contentView.findViewById<EditText>(R.id.et_seats)
        // Empty or non-numeric input becomes 0, which the seat check rejects.
        val seats = seatsView.text.toString().toIntOrNull() ?: 0
        val segment = segmentList.getOrNull(contentView.findViewById<Spinner>(R.id.sp_segment).selectedItemPosition)
        // Every check runs before returning, so all bad fields show their errors at once.
        var isValid = true
        if (name.text.isNullOrBlank()) {
            name.error = getString(R.string.error_edittext_empty)
            isValid = false
        }
        if (phone.text.isNullOrBlank()) {
            phone.error = getString(R.string.error_edittext_empty)
            isValid = false
        }
        // A passenger trip can't take more than its free seats.
        if (seats < 1 || (presenter.getTrip(tripId).type == "PASSENGER" && seats > seatsAvailable)) {
            // Example: with seatsAvailable 3 a PASSENGER trip accepts 1 to 3 seats, while other
            // trip types only need at least 1.
            seatsView.error = getString(R.string.passenger_create_seats_error, seatsAvailable)
            isValid = false
        }
        // A null segment aborts without any field error.
        if (!isValid || segment == null) return

        val client = TripClient()
        client.tripId = tripId
        client.segmentId = segment.segmentId
        client.countOfReservedSeats = seats
        client.name = name.text.toString().trim()
        client.lastName = contentView.findViewById<EditText>(R.id.et_last_name).text.toString().trim()
        client.phone = phone.text.toString().trim()
        // Null when no tariff is selected; the client is still sent.
        client.tariffId = selectedTariff()?.tariffId
        presenter.createPassengerRequest(client)
    }

    override fun showProgressDialog(flag: Boolean) {
        (activity as? BaseActivity)?.showProgressDialog(flag)
    }

    override fun showSnackBar(resId: Int) {
        UiUtils.showSnackBar(requireActivity(), getString(resId), contentView)
    }

    /**
     * The explicit listener comes first, then the parent fragment, then the activity, whichever
     * implements CreatePassengerListener; with none, the dialog only dismisses.
     */
    override fun onPassengerAdded() {
        (listener ?: parentFragment as? CreatePassengerListener ?: activity as? CreatePassengerListener)
            ?.onPassengerCreated()
        dismiss()
    }

    companion object {
        private const val ARG_TRIP_ID = "trip_id"
        private const val ARG_SEATS_AVAILABLE = "seats_available"

        /**
         * The id and seat limit go into arguments, which survive recreation; the listener is kept
         * only on this instance.
         */
        fun createInstance(
            tripId: String,
            seatsAvailable: Int,
            listener: CreatePassengerListener
        ): PassengerCreateDialog {
            val dialog = PassengerCreateDialog()
            dialog.arguments = Bundle().apply {
                putString(ARG_TRIP_ID, tripId)
                putInt(ARG_SEATS_AVAILABLE, seatsAvailable)
            }
            dialog.listener = listener
            return dialog
        }
    }
}
