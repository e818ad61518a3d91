/*
 * Builds the screen where a driver puts together a new trip. The trip has an ordered list of up to
 * five stops, a time for each stop, a passenger or cargo type, a seat count and a cost for every
 * pair of stops; cargo trips also get a cost per tariff and per extra option. Each change to the
 * stops runs showAddresses, which rebuilds segmentList from every ordered pair of stops and then
 * calls showSegment, which inflates one cost row per segment. The confirm button reads costs back
 * out of those rows by child index, so segmentList, presenter.tariffList and presenter.optionList
 * must stay in the same order as the inflated views. The presenter supplies the profile, driver,
 * tariffs and options, converts addresses to points and back, and reports success through
 * onTripCreated, which swaps this screen for the trip info screen.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_create

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.trip.Segment
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.data.entity.trip.TripOption
import ru.telribex.driver.data.entity.trip.TripTariff
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.dialogs.DateSelectorDialog
import ru.telribex.driver.screen.dialogs.autocomplete.AutocompleteDialog
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.trips.list.RouteListAdapter
import ru.telribex.driver.screen.workshiftscreen.trips.trip_info.TripInfoFragment
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.RegexUtils
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.isNotShowing
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

/**
 * The presenter is created through moxyPresenter from the injected provider, and the mutable
 * fields below hold the form state that the confirm handler sends to presenter.createTrip.
 */
@AndroidEntryPoint
class CreateTripFragment : Hilt_CreateTripFragment(), CreateTripView {

    /**
     * Supplies CreateTripPresenter instances and is read only inside the moxyPresenter delegate,
     * so injection must finish before the presenter is first used.
     */
    @Inject
    lateinit var presenterProvider: Provider<CreateTripPresenter>

    /**
     * Created in initViews and null until then, hence the safe calls on it inside the callbacks.
     */
    private var adapter: RouteListAdapter? = null

    private val presenter by moxyPresenter { presenterProvider.get() }
    /**
     * Kept so that a second address search is not opened while one is still showing.
     */
    private var autocompleteDialog: AutocompleteDialog? = null

    /**
     * True while the comment text matches the phone pattern, and it keeps the confirm button
     * disabled while true.
     */
    private var isContactTyped: Boolean = false

    /**
     * Seat count shown in et_count; the minus button never takes it below 1 and the plus button
     * has no upper bound.
     */
    private var seatsCount = 1
    /**
     * Starts as the current epoch milliseconds as text and is overwritten with the first stop's
     * departure time each time confirm is pressed.
     */
    private var departureTime = Date().time.toString()
    /**
     * Either PASSENGER or CARGO; it decides which cost fields showSegment inflates and how confirm
     * reads them, and onPresenterReady may reset it from the profile flags.
     */
    private var tripType = "PASSENGER"

    /**
     * Holds one entry for every ordered pair of stops and is rebuilt from scratch by
     * showAddresses; entry i matches child i of layout_segments.
     */
    private val segmentList = ArrayList<Segment>()

    /**
     * Stops in route order; showAddresses replaces it with a fresh copy, so other code should not
     * hold on to an old reference.
     */
    private var addressList: MutableList<TripAddress> = mutableListOf()

    override fun layoutResId(): Int {
        return R.layout.fragment_trip_create
    }

    /**
     * Wires every control after the view exists; the listeners read the fields above at click
     * time, so they always see the current stops, segments and trip type.
     */
    override fun initViews() {
        adapter = RouteListAdapter(requireActivity(), addressList.toList(),
            "MODE_ALL_DELETABLE",
            object : RouteListAdapter.RouteListItemListener {

                // The adapter position matches the index in addressList because showAddresses
                // hands the adapter this same list through setItems.
                override fun onAddressDeleted(position: Int) {
                    addressList.removeAt(position)
                    adapter?.notifyDataSetChanged()

                    requireView().findViewById<TextView>(R.id.tv_empty_address).visibility =
                        if (addressList.size == 0) View.VISIBLE else View.GONE
                    requireView().findViewById<TextView>(R.id.tv_route_title).visibility =
                        if (addressList.size > 0) View.VISIBLE else View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_points).visibility =
                        if (addressList.size > 0) View.VISIBLE else View.GONE
                    requireView().findViewById<FloatingActionButton>(R.id.fab_add).visibility =
                        if (addressList.size >= 5) View.GONE else View.VISIBLE

                    // Relabels the remaining stops and rebuilds the segments, so removing the
                    // middle stop of three leaves two stops and one segment instead of three.
                    showAddresses(addressList.toList())
                }

                // Builds a row's text by turning the address into a point through the presenter
                // and formatting it with UiUtils.parseAddress.
                override fun getAddressLabel(address: TripAddress): String {
                    return UiUtils.parseAddress(
                        requireActivity(),
                        presenter.transformAddressToPoint(address),
                        false,
                        false
                    )
                }

                override fun onOpeningTimeDialog(position: Int) {
                    // Stored times must be in this pattern for parse to succeed, otherwise parse
                    // throws; the pattern has no year, so the parsed millis keep the default year
                    // of 1970.
                    val dateFormat = SimpleDateFormat("dd MMMM HH:mm", Locale.getDefault())
                    // Passed to the dialog as null when the relevant time has not been set yet.
                    var timeMills: Long? = null
                    // The dialog opens with the departure time for the first and middle points and
                    // the arrival time for the last point.
                    if (position == 0 || position + 1 < addressList.size) {
                        if (addressList[position].departureTime.isNotEmpty()) {
                            timeMills = dateFormat.parse(addressList[position].departureTime).time
                        }
                    } else {
                        if (addressList[position].arrivalTime.isNotEmpty()) {
                            timeMills = dateFormat.parse(addressList[position].arrivalTime).time
                        }
                    }

                    // The second argument is true only for the last stop of a route with at least
                    // two stops, which is the stop whose arrival time is edited.
                    val dateSelectorDialog = DateSelectorDialog(
                        timeMills,
                        position + 1 == addressList.size && position != 0,
                        object : DateSelectorDialog.DateDialogListener {
                            // Writes back with the same split used for reading: with a single
                            // stop, position 0 counts as first and gets a departure time, never an
                            // arrival time.
                            override fun onDateSelected(date: String) {
                                if (position == 0) {
                                    addressList[position].departureTime = date
                                } else if (position + 1 >= addressList.size) {
                                    addressList[position].arrivalTime = date
                                } else {
                                    addressList[position].departureTime = date
                                }
                                adapter?.notifyDataSetChanged()
                            }
                        })
                    // Back presses and outside taps do not dismiss the dialog.
                    dateSelectorDialog.isCancelable = false
                    dateSelectorDialog.show(
                        requireActivity().supportFragmentManager,
                        "dDateSelectionDialog"
                    )
                }
            })

        requireView().findViewById<RecyclerView>(R.id.rv_points).adapter = adapter

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                activity?.onBackPressed()
            }
        })

        // Leaves the whole flow through BaseActivity.backToRootScreen, and the cast throws if the
        // host is not a BaseActivity.
        requireView().findViewById<ImageView>(R.id.iv_exit).setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                (activity as BaseActivity).backToRootScreen()
            }
        })

        requireView().findViewById<TextView>(R.id.et_count).text = seatsCount.toString()

        // A press at 1 is ignored, so the trip always offers at least one seat.
        requireView().findViewById<ImageButton>(R.id.btn_minus).setOnClickListener {
            if (seatsCount > 1) {
                seatsCount--
                showSeats(seatsCount)
            }
        }

        // Selecting a type moves the check mark, rebuilds the cost rows for that type and shows
        // the price and seats block; costs already typed are dropped because showSegment inflates
        // new rows.
        requireView().findViewById<TextView>(R.id.tv_type_passenger).setOnClickListener {
            tripType = "PASSENGER"
            requireView().findViewById<TextView>(R.id.tv_type_passenger)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ok_ok, 0)
            requireView().findViewById<TextView>(R.id.tv_type_cargo)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            showSegment()
            requireView().findViewById<LinearLayout>(R.id.layout_price_and_seats).show()
        }

        // Cargo hides the price and seats block, because cargo costs are entered per tariff inside
        // each segment row.
        requireView().findViewById<TextView>(R.id.tv_type_cargo).setOnClickListener {
            tripType = "CARGO"
            requireView().findViewById<TextView>(R.id.tv_type_passenger)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            requireView().findViewById<TextView>(R.id.tv_type_cargo)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ok_ok, 0)
            showSegment()
            requireView().findViewById<LinearLayout>(R.id.layout_price_and_seats).hide()
        }

        requireView().findViewById<ImageButton>(R.id.btn_plus).setOnClickListener {
            seatsCount++
            showSeats(seatsCount)
        }

        // Asks the presenter to add a stop; the button is hidden once five stops exist, which caps
        // the route at five.
        requireView().findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                presenter.addPoint()
            }
        })

        // Checks the whole comment after every edit; a phone number anywhere sets an error on the
        // field and disables confirm through handleButtonState.
        requireView().findViewById<AppCompatEditText>(R.id.ed_comment).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                isContactTyped = RegexUtils.isTextContainRegex(RegexUtils.regPhone, s.toString())
                if (isContactTyped) {
                    requireView().findViewById<AppCompatEditText>(R.id.ed_comment).error = getString(R.string.error_denied_type_phone)
                }
                handleButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Validates times, collects every cost from the inflated rows, and calls
        // presenter.createTrip only when all checks pass; otherwise it shows a snackbar and sends
        // nothing.
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            UiUtils.hideKeyboard(requireActivity())

            var isTimeValid = true
            for ((index, address) in addressList.withIndex()) { //проверяем время всех точек остановок
                // Takes the first stop's value even when it is empty, because the emptiness check
                // below skips nothing for index 0.
                if (index == 0) departureTime = address.departureTime
                // Every stop except the last needs a departure time, and the last stop may have
                // none; with stops A, B and C where B has no departure time, the check fails.
                if (index < addressList.size - 1 && address.departureTime.isEmpty()) {
                    isTimeValid = false
                }
            }

            if (!isTimeValid) {
                showSnackbar(getString(R.string.trip_time_addresses_required))
            } else {
                var layoutPriceAndSeatsEmpty = false //заполнено ли поле стоимости

                var isAnyTariffPresent = true //минимум 1 тариф выбрано
                // Reads child index of layout_segments for each segment, which works only because
                // showSegment adds one child per segment in segmentList order.
                segmentList.forEachIndexed { index, _ ->
                    val editText = requireView().findViewById<LinearLayout>(R.id.layout_segments).getChildAt(index)
                        .findViewById<LinearLayout>(R.id.ll_tariff_list)
                        .findViewById<AppCompatEditText>(R.id.ed_cost)

                    // A passenger segment has a single cost field, while a cargo segment has one
                    // field per tariff.
                    if (tripType == "PASSENGER") {
                        if (editText.text != null && editText.text!!.isNotEmpty()) {
                            // Everything except digits and dots is stripped, so a formatted field
                            // showing 1500, a space and the currency symbol parses to 1500.0.
                            segmentList[index].segmentCost = editText.text.toString().trim().replace("[^.0123456789]".toRegex(), "").toDouble()

                        } else {
                            // An empty cost marks the field, scrolls to the segment block and
                            // opens the keyboard on it; the loop continues, so when several fields
                            // are empty the last one ends up focused.
                            editText.error = getString(R.string.profile_empty)
                            requireView().findViewById<NestedScrollView>(R.id.scroll).smoothScrollTo(
                                0,
                                requireView().findViewById<LinearLayout>(R.id.layout_segments).top
                            )
                            editText.requestFocus()
                            (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, 0)

                            layoutPriceAndSeatsEmpty = true
                        }
                    } else {
                        // Builds one TripTariff per tariff field, with a null cost for empty ones,
                        // so each cargo segment lists every tariff in presenter.tariffList order.
                        val tripTariffList: MutableList<TripTariff> = mutableListOf()
                        var isTariffAdded = false

                        // Field j of ll_tariff_list is matched to presenter.tariffList[j], which
                        // relies on showSegment having inflated the fields in that list's order.
                        for (j in 0 until requireView().findViewById<LinearLayout>(R.id.layout_segments).getChildAt(
                            index
                        ).findViewById<LinearLayout>(R.id.ll_tariff_list).childCount) {
                            val tariffTextField = requireView().findViewById<LinearLayout>(R.id.layout_segments).getChildAt(index)
                                .findViewById<LinearLayout>(R.id.ll_tariff_list).getChildAt(j)
                                .findViewById<AppCompatEditText>(R.id.ed_cost)

                            if (tariffTextField.text.toString().trim().isNotEmpty()) {
                                val tariffCost =
                                    tariffTextField.text.toString().trim().replace("[^.0123456789]".toRegex(), "").toDouble()

                                // Each filled tariff overwrites this, so segmentCost ends as the
                                // cost of the last filled tariff in list order.
                                segmentList[index].segmentCost = tariffCost

                                val tripTariff = TripTariff()
                                tripTariff.tariffId = presenter.tariffList[j].id
                                tripTariff.name = presenter.tariffList[j].name
                                tripTariff.description = presenter.tariffList[j].description

                                tripTariff.segmentId = segmentList[index].segmentId
                                tripTariff.cost = tariffCost.toString()
                                tripTariffList.add(tripTariff)

                                isTariffAdded = true
                            } else {
                                val tripTariff = TripTariff()
                                tripTariff.tariffId = presenter.tariffList[j].id
                                tripTariff.name = presenter.tariffList[j].name
                                tripTariff.description = presenter.tariffList[j].description

                                tripTariff.segmentId = segmentList[index].segmentId
                                tripTariff.cost = null

                                tripTariffList.add(tripTariff)
                            }

                            segmentList[index].tariffList = tripTariffList
                        }
                        // A cargo segment with no filled tariff fails the whole form, so each
                        // segment needs at least one priced tariff.
                        if (!isTariffAdded) {
                            isAnyTariffPresent = false
                        }
                    }
                }

                // Options are collected only for cargo, so passenger trips send an empty list.
                val optionList: MutableList<TripOption> = mutableListOf()
                if (tripType == "CARGO") {
                    val layout = requireView().findViewById<LinearLayout>(R.id.layout_options)

                    for (i in 0 until layout.childCount) {
                        val view: View = layout.getChildAt(i)
                        if (view.findViewById<AppCompatEditText>(R.id.ed_cost).text == null || view.findViewById<AppCompatEditText>(R.id.ed_cost).text
                                ?.isEmpty() == true
                        ) {
                            // Empty options are left out entirely, unlike tariffs, which are sent
                            // with a null cost.
                            continue
                        }
                        val cost = view.findViewById<AppCompatEditText>(R.id.ed_cost)
                            .text.toString().trim().replace("[^.0123456789]".toRegex(), "").toDouble()
                        val tripOption = TripOption()

                        // indexOfChild returns i here, so option row i maps to
                        // presenter.optionList[i].
                        val index = layout.indexOfChild(view)

                        tripOption.optionId = presenter.optionList[index].id
                        tripOption.name = presenter.optionList[index].name
                        tripOption.description = presenter.optionList[index].description
                        tripOption.cost = cost.toString()

                        optionList.add(tripOption)
                    }
                }

                // Both the passenger cost check and the cargo tariff check must pass, and one
                // snackbar covers either failure.
                if (!layoutPriceAndSeatsEmpty && isAnyTariffPresent) {
                    presenter.createTrip(
                        seatsCount, tripType,
                        requireView().findViewById<AppCompatEditText>(R.id.ed_comment).text.toString(),
                        segmentList,
                        addressList, optionList
                    )
                } else {
                    showSnackbar(getString(R.string.trip_tariff_cost_required))
                }
            }
        }
    }

    /**
     * Chooses the trip type and the selector visibility from the profile, then requests tariffs
     * and options and draws the initial stop list.
     */
    override fun onPresenterReady() {
        // The type selector is shown only when showTrip and showCargoTrip are both true.
        var showTripVisible = presenter.profile.showTrip
        if (showTripVisible) {
            showTripVisible = presenter.profile.showCargoTrip
        }

        requireView().findViewById<LinearLayout>(R.id.trip_type).visibility =
            if (showTripVisible) View.VISIBLE else View.GONE

        // This reduces to showTrip being false: showTrip false gives CARGO, showTrip true with
        // showCargoTrip false gives PASSENGER with the selector hidden, and both true gives
        // PASSENGER with the selector shown.
        tripType = if (!showTripVisible && !presenter.profile.showTrip) {
            "CARGO"
        } else {
            "PASSENGER"
        }

        // Tariffs and options feed the cargo cost fields and the confirm button state.
        presenter.requestTripTariffsList()
        presenter.requestTripOptionsList()
        // With no stops yet this draws the empty hint and the add button and builds no segments.
        showAddresses(addressList.toList())
    }

    private fun showSeats(seats: Int) {
        seatsCount = seats
        requireView().findViewById<TextView>(R.id.et_count).text = seatsCount.toString()
    }

    /**
     * Refresh for any change to the stops: copies the list, relabels the stops, rebuilds every
     * segment, redraws the cost rows and updates visibility.
     */
    fun showAddresses(pointList: List<TripAddress>) {
        // The list is copied, but the TripAddress objects are shared, so the labels set below also
        // change the objects the caller holds.
        addressList = pointList.toMutableList()
        // Labels follow position, so after a removal every later stop gets a new label.
        for (i in addressList.indices) {
            addressList[i].label = Tools.getAlphabetChar(i)
        }
        adapter?.setItems(addressList)

        // Segments are rebuilt on every call, and costs typed into the old rows are lost too,
        // because showSegment inflates new rows.
        segmentList.clear()

        if (addressList.size > 0) {
            // Each stop pairs with every later stop, giving n(n-1)/2 segments: stops A, B and C
            // give A-B, A-C and B-C, five stops give 10, and one stop gives none.
            for (i in 0 until addressList.size - 1) {
                val addressFrom = addressList[i]

                for (j in i + 1 until addressList.size) {
                    // The segment also keeps its two ends in addressList, and showSegment reads
                    // the first and last entries to title the row.
                    val segment = Segment(addressFrom, addressList[j])

                    val segmentAddresses = ArrayList<TripAddress>()
                    segmentAddresses.add(addressFrom)
                    segmentAddresses.add(addressList[j])

                    segment.addressList = segmentAddresses
                    segmentList.add(segment)
                }
            }
        }

        showSegment()

        requireView().findViewById<TextView>(R.id.tv_empty_address).visibility =
            if (addressList.size == 0) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_route_title).visibility =
            if (addressList.size > 0) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_points).visibility =
            if (addressList.size > 0) View.VISIBLE else View.GONE
        // The add button disappears at five stops, which caps the route length.
        requireView().findViewById<FloatingActionButton>(R.id.fab_add).visibility =
            if (addressList.size >= 5) View.GONE else View.VISIBLE
    }

    /**
     * Rebuilds the segment cost rows, and for cargo the option rows, from scratch and then
     * re-evaluates the confirm button; it runs after every stop change and type switch.
     */
    override fun showSegment() {
        // Symbol appended to every cost field; the !! throws when the driver has no currency.
        val currencySymbol = BusinessUtils.currency(requireActivity(), presenter.currentDriver.currency!!)

        requireView().findViewById<TextView>(R.id.tv_segment_title).visibility =
            if (segmentList.isEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layout_segments).visibility =
            if (segmentList.isEmpty()) View.GONE else View.VISIBLE
        // Clearing both containers before inflating keeps child indexes equal to segment and
        // option indexes, which the confirm handler depends on.
        requireView().findViewById<LinearLayout>(R.id.layout_segments).removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.layout_options).removeAllViews()
        // The options block is shown only for cargo trips with at least one option loaded.
        requireView().findViewById<LinearLayout>(R.id.layout_options_parent).visibility =
            if (tripType == "CARGO" && presenter.optionList.isNotEmpty()) View.VISIBLE else View.GONE

        for (i in segmentList.indices) {
            val segment = segmentList[i]

            val view = requireActivity().layoutInflater.inflate(R.layout.item_trip_segment, null, false)
            val addressFrom = UiUtils.parseAddress(
                requireActivity(),
                presenter.transformAddressToPoint(segment.addressList[0]),
                false,
                false
            )
            val addressTo = UiUtils.parseAddress(
                requireActivity(),
                presenter.transformAddressToPoint(segment.addressList[segment.addressList.size - 1]),
                false,
                false
            )
            // Titles the row from the segment's first and last address, for example A - C.
            view.findViewById<TextView>(R.id.tv_route).text = "$addressFrom - $addressTo"

            if (tripType == "CARGO") {
                // weightSum equals the tariff count and each field gets weight 1, so the fields
                // share the row equally; with three tariffs each takes a third.
                view.findViewById<LinearLayout>(R.id.ll_tariff_list).weightSum = presenter.tariffList.size.toFloat()

                for (tariff in presenter.tariffList) {
                    val view_tariff =
                        requireActivity().layoutInflater.inflate(R.layout.item_trip_route_costing, null, false)
                    view_tariff.findViewById<TextInputLayout>(R.id.tl_cost).hint = tariff.name
                    // Reformats the field as digits, a space and the currency symbol; the watcher
                    // detaches itself before editing and re-attaches in finally, because setText
                    // would otherwise fire it again and recurse.
                    val textWatcher: TextWatcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable) {
                            try {
                                view_tariff.findViewById<EditText>(R.id.ed_cost)
                                    .removeTextChangedListener(this)
                                val value =
                                    view_tariff.findViewById<EditText>(R.id.ed_cost).text.toString()
                                // Input with no digits, or only the space and symbol left after
                                // the digits are deleted, empties the field.
                                if (value == " $currencySymbol" || value.none { it in '0'..'9' }) {
                                    view_tariff.findViewById<EditText>(R.id.ed_cost)
                                        .text.clear()
                                } else if (value.isNotEmpty()) {
                                    // Only digits are kept and parsed as a whole number, then the
                                    // text is redisplayed as the number, a space and the symbol.
                                    val `val` = view_tariff.findViewById<EditText>(R.id.ed_cost)
                                        .text.toString().trim().replace("[^0123456789]".toRegex(), "").toBigInteger()
                                    // The number is printed back from BigInteger, so leading zeros
                                    // vanish: typing 007 shows 7 followed by the symbol.
                                    view_tariff.findViewById<EditText>(R.id.ed_cost).setText(
                                        String.format(
                                            Locale.getDefault(),
                                            "%s %s",
                                            `val`, currencySymbol
                                        )
                                    )
                                    // With a one-character symbol such as S, digits 1500 become
                                    // 1500 S and the caret goes to 6 - 1 - 1 = 4, right after the
                                    // last digit, so typing extends the number.
                                    view_tariff.findViewById<EditText>(R.id.ed_cost).setSelection(
                                        view_tariff.findViewById<EditText>(R.id.ed_cost)
                                            .text.toString().length - currencySymbol.length - 1
                                    )

                                    // Empties the field when nothing but the space and symbol
                                    // would remain.
                                    if (view_tariff.findViewById<EditText>(R.id.ed_cost)
                                            .text.toString().length <= currencySymbol.length + 1
                                    ) {
                                        view_tariff.findViewById<EditText>(R.id.ed_cost)
                                            .setText("")
                                    }
                                }
                            } catch (e: Exception) {
                                // A failure while reformatting is only printed, and the finally
                                // block still re-attaches the watcher so later edits are still
                                // formatted.
                                e.printStackTrace()
                            } finally {
                                view_tariff.findViewById<EditText>(R.id.ed_cost)
                                    .addTextChangedListener(this)
                            }
                        }
                    }
                    view_tariff.findViewById<EditText>(R.id.ed_cost).addTextChangedListener(textWatcher)
                    view_tariff.findViewById<EditText>(R.id.ed_cost).imeOptions = EditorInfo.IME_ACTION_DONE

                    // Done clears focus and hides the keyboard; returning true marks the action as
                    // handled, and false leaves other actions to the default handling.
                    view_tariff.findViewById<EditText>(R.id.ed_cost)
                        .setOnEditorActionListener { v, actionId, event ->
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                view_tariff.findViewById<AppCompatEditText>(R.id.ed_cost).clearFocus()
                                UiUtils.hideKeyboard(
                                    requireActivity(),
                                    view_tariff.findViewById<AppCompatEditText>(R.id.ed_cost)
                                )
                                true
                            } else {
                                false
                            }
                        }

                    view_tariff.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
                    )
                    view.findViewById<LinearLayout>(R.id.ll_tariff_list).addView(view_tariff)
                }
            } else {
                // A passenger segment gets a single cost field with the generic cost hint, and its
                // watcher formats input the same way as the tariff fields above.
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
                )
                val view_tariff =
                    requireActivity().layoutInflater.inflate(R.layout.item_trip_route_costing, null, false)
                view_tariff.findViewById<TextInputLayout>(R.id.tl_cost).hint = getString(R.string.hint_cost)
                val textWatcher: TextWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) {
                        try {
                            view_tariff.findViewById<EditText>(R.id.ed_cost).removeTextChangedListener(this)
                            val value =
                                view_tariff.findViewById<EditText>(R.id.ed_cost).text.toString()
                            if (value == " $currencySymbol" || value.none { it in '0'..'9' }) {
                                view_tariff.findViewById<EditText>(R.id.ed_cost).text.clear()
                            } else if (value.isNotEmpty()) {
                                val `val` = view_tariff.findViewById<EditText>(R.id.ed_cost)
                                    .text.toString().trim().replace("[^0123456789]".toRegex(), "").toBigInteger()
                                view_tariff.findViewById<EditText>(R.id.ed_cost).setText(
                                    String.format(
                                        Locale.getDefault(),
                                        "%s %s",
                                        `val`, currencySymbol
                                    )
                                )
                                view_tariff.findViewById<EditText>(R.id.ed_cost).setSelection(
                                    view_tariff.findViewById<EditText>(R.id.ed_cost)
                                        .text.toString().length - currencySymbol.length - 1
                                )

                                if (view_tariff.findViewById<EditText>(R.id.ed_cost)
                                        .text.toString().length <= currencySymbol.length + 1
                                ) {
                                    view_tariff.findViewById<EditText>(R.id.ed_cost).setText("")
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            view_tariff.findViewById<EditText>(R.id.ed_cost).addTextChangedListener(this)
                        }
                    }
                }
                view_tariff.findViewById<EditText>(R.id.ed_cost).addTextChangedListener(textWatcher)
                view_tariff.findViewById<EditText>(R.id.ed_cost).imeOptions = EditorInfo.IME_ACTION_DONE
                view_tariff.findViewById<EditText>(R.id.ed_cost)
                    .setOnEditorActionListener { v, actionId, event ->
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            view_tariff.findViewById<EditText>(R.id.ed_cost).clearFocus()
                            UiUtils.hideKeyboard(
                                requireActivity(),
                                view_tariff.findViewById<EditText>(R.id.ed_cost)
                            )
                            true
                        } else {
                            false
                        }
                    }

                view_tariff.layoutParams = layoutParams
                view.findViewById<LinearLayout>(R.id.ll_tariff_list).addView(view_tariff)
            }

            // Rows are appended in segmentList order, which ties child index to segment index.
            requireView().findViewById<LinearLayout>(R.id.layout_segments).addView(view)
        }

        // Option rows are inflated in presenter.optionList order, so the confirm handler can map
        // row i to option i.
        if (tripType == "CARGO") {
            for (option in presenter.optionList) {
                val view =
                    requireActivity().layoutInflater.inflate(R.layout.item_trip_option, null, false)
                view.findViewById<TextView>(R.id.tv_name).text = option.name
                // Uses the same formatting as the cost fields: digits, a space and the currency
                // symbol, with the watcher detached while the text is rewritten.
                val textWatcher: TextWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) {
                        try {
                            view.findViewById<EditText>(R.id.ed_cost).removeTextChangedListener(this)
                            val value =
                                view.findViewById<EditText>(R.id.ed_cost).text.toString()
                            if (value == " $currencySymbol" || value.none { it in '0'..'9' }) {
                                view.findViewById<EditText>(R.id.ed_cost).text.clear()
                            } else if (value.isNotEmpty()) {
                                val `val` = view.findViewById<EditText>(R.id.ed_cost)
                                    .text.toString().trim().replace("[^0123456789]".toRegex(), "").toBigInteger()
                                view.findViewById<EditText>(R.id.ed_cost).setText(
                                    String.format(
                                        Locale.getDefault(),
                                        "%s %s",
                                        `val`, currencySymbol
                                    )
                                )
                                view.findViewById<EditText>(R.id.ed_cost).setSelection(
                                    view.findViewById<EditText>(R.id.ed_cost)
                                        .text.toString().length - currencySymbol.length - 1
                                )

                                if (view.findViewById<EditText>(R.id.ed_cost)
                                        .text.toString().length <= currencySymbol.length + 1
                                ) {
                                    view.findViewById<EditText>(R.id.ed_cost).setText("")
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            view.findViewById<EditText>(R.id.ed_cost).addTextChangedListener(this)
                        }
                    }
                }
                view.findViewById<EditText>(R.id.ed_cost).addTextChangedListener(textWatcher)
                view.findViewById<EditText>(R.id.ed_cost).imeOptions = EditorInfo.IME_ACTION_DONE
                view.findViewById<EditText>(R.id.ed_cost)
                    .setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            view.findViewById<AppCompatEditText>(R.id.ed_cost).clearFocus()
                            UiUtils.hideKeyboard(
                                requireActivity(),
                                view.findViewById<AppCompatEditText>(R.id.ed_cost)
                            )
                            true
                        } else {
                            false
                        }
                    }

                requireView().findViewById<LinearLayout>(R.id.layout_options).addView(view)
            }
        }
        // Re-evaluated here because the segment count or the trip type may have just changed.
        handleButtonState()
    }

    /**
     * Confirm is enabled only when the comment has no phone number, at least two stops exist so
     * there is a segment, and for cargo at least one tariff is loaded.
     */
    private fun handleButtonState() {
        requireView().findViewById<Button>(R.id.btn_confirm).isEnabled =
            (!isContactTyped && segmentList.isNotEmpty()
                    && (tripType != "CARGO" || presenter.tariffList.isNotEmpty()))
    }

    /**
     * Replaces this screen with the trip info screen for the newly created trip, identified by
     * tripId.
     */
    override fun onTripCreated(tripId: Int) {
        val activity: WorkShiftActivity = getActivity() as WorkShiftActivity
        // This cast assumes the host is a WorkShiftActivity and throws otherwise.
        activity.removeCurrentFragment()

        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, at the risk that it is not restored.
        activity.supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            .add(
                R.id.container,
                TripInfoFragment.createInstance(tripId.toString(), true, false),
                "ftTripInfo"
            )
            .addToBackStack(null)
            .commitAllowingStateLoss()

        if (getActivity() is WorkShiftActivity) {
            (getActivity() as WorkShiftActivity).setShownFragment("ftTripInfo")
        }
    }

    /**
     * Opens the address search unless one is already showing, and the picked point becomes a new
     * stop at the end of the route.
     */
    override fun showAutocompleteDialog(profile: Profile, currentDriver: CurrentDriver) {
        // Returns early when detached, since the dialog needs the activity's fragment manager.
        if (activity == null) return
        if (autocompleteDialog.isNotShowing()) {
            autocompleteDialog = AutocompleteDialog.newInstance(false, "")
            autocompleteDialog!!.listener = object : AutocompleteDialog.OnAddressSelectedListener {
                override fun onAddressSelected(address: Point) {
                    val addr = presenter.transformPointToAddress(address)
                    // The duplicate check uses TripAddress equality, so an address equal to an
                    // existing stop is not added again.
                    if (!addressList.contains(addr)) {
                        addressList.add(addr)
                        // showAddresses copies the list it receives, so addressList is replaced by
                        // a new list here.
                        showAddresses(addressList)
                    }
                }
            }
            autocompleteDialog!!.show(
                requireActivity().supportFragmentManager,
                "dAutocompleteDialog"
            )
        }
    }

    /**
     * Hides the keyboard whenever the screen stops, so it does not stay open over whatever comes
     * next.
     */
    override fun onStop() {
        super.onStop()
        UiUtils.hideKeyboard(requireActivity())
    }
}
