/*
 * Shows one trip's details (route points, options, segments or tariffs, passenger count, comment)
 * and lets the driver start or cancel it or mark it staffed. initViews reads the arguments, builds
 * the route adapter and wires the buttons. Trip data is requested from the presenter in
 * onPresenterReady, onStart and on swipe refresh, and the presenter answers through the
 * showProgressDialog, showData, showAddressList, showOptions, showSegmentList and showError
 * callbacks. tripId is lateinit, so initViews must run before either request path reads it, or the
 * access throws. Start and cancel results come back as onTripStart and onTripCancel, which ask a
 * WorkShiftActivity host to switch fragments.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_info

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.trip.Segment
import ru.telribex.driver.data.entity.trip.Trip
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.data.entity.trip.TripOption
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.base.views.CustomSwipeRefreshLayout
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.trips.list.RouteListAdapter
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class TripInfoFragment : Hilt_TripInfoFragment(), TripInfoView {

    companion object {

        /**
         * Packs the three values into the arguments bundle under "trip_id", "after_create" and
         * "only_view". initViews reads them back by the same keys, so the keys in both places must
         * match.
         */
        fun createInstance(
            tripId: String,
            afterCreate: Boolean,
            onlyView: Boolean
        ): TripInfoFragment {
            val fragment = TripInfoFragment()
            val bundle = Bundle()
            bundle.putString("trip_id", tripId)
            bundle.putBoolean("after_create", afterCreate)
            bundle.putBoolean("only_view", onlyView)
            fragment.arguments = bundle
            return fragment
        }
    }


    @Inject
    lateinit var presenterProvider: Provider<TripInfoPresenter>

    /**
     * The moxyPresenter delegate builds the presenter through the injected provider, so
     * presenterProvider must be injected before presenter is first used.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    private lateinit var tripId: String
    private var adapter: RouteListAdapter? = null
    /**
     * Overwritten in initViews, where a missing "only_view" key reads as false.
     */
    private var showOnly = true
    /**
     * Holds the latest list from showAddressList; initViews hands the adapter a copy of it.
     */
    private var addressList: List<TripAddress> =
        arrayListOf()

    override fun initViews() {
        // getBoolean returns false for a missing key, so the elvis branch applies only when there
        // are no arguments at all.
        showOnly = arguments?.getBoolean("only_view") ?: false
        // With no arguments or no "trip_id", the fragment cannot load anything, so it throws here.
        tripId = arguments?.getString("trip_id")
            ?: throw IllegalArgumentException("Wrong trip id")

        presenter.init()

        // After a trip has just been created there is no back arrow, so going back through it is
        // not offered.
        if (arguments?.getBoolean("after_create") == true) {
            requireView().findViewById<ImageView>(R.id.iv_back)
                .hide()
        }

        // The bottom action bar stays hidden in WorkActivity, in view-only mode or while the
        // worker is busy. showProgressDialog checks the inverse of this condition so it never
        // shows the bar again.
        if (requireActivity() is WorkActivity || showOnly || presenter.isWorkerBusyNow()) {
            requireView().findViewById<LinearLayout>(R.id.bottom_container)
                .hide()
        }

        // The adapter starts with whatever addressList holds now. Later lists reach it through
        // setItems in showAddressList.
        adapter = RouteListAdapter(
            requireActivity(), addressList.toList(),
            RouteListAdapter.MODE_HIDE_POINT_DATE_IF_EMPTY_WITHOUT_EDIT,
            object: RouteListAdapter.RouteListItemListener {
                // Each point label is built from the presenter's point conversion of the address.
                override fun getAddressLabel(address: TripAddress): String {
                    return UiUtils.parseAddress(requireActivity(), presenter.transformAddressToPoint(address), false, false)
                }
            },
            true
        )

        requireView().findViewById<RecyclerView>(R.id.rv_points).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_points).setHasFixedSize(true)

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<ImageView>(R.id.iv_exit).setOnClickListener(object :
            DebouncingOnClickListener(400) {

            override fun doClick(v: View) {
                // Only a BaseActivity host can go back to the root screen; with any other host the
                // click does nothing.
                if (activity is BaseActivity) {
                    (activity as BaseActivity?)!!.backToRootScreen()
                }
            }
        })
        // Hides the keyboard, then asks the presenter to start the trip. On success the presenter
        // calls onTripStart.
        requireView().findViewById<Button>(R.id.btn_start_trip).setOnClickListener {
            UiUtils.hideKeyboard(requireActivity())
            presenter.startTripRequest(tripId)
        }
        // Same flow as start; success comes back through onTripCancel.
        requireView().findViewById<Button>(R.id.btn_cancel_trip).setOnClickListener {
            UiUtils.hideKeyboard(requireActivity())
            presenter.cancelTripRequest(tripId)
        }
        requireView().findViewById<TextView>(R.id.tv_passengers)
            .setOnClickListener(object :
                DebouncingOnClickListener(400) {
                override fun doClick(v: View) {
                    // Opening the passenger screen depends on WorkShiftActivity; with other hosts
                    // the tap is ignored.
                    if (requireActivity() is WorkShiftActivity) {
                        (requireActivity() as WorkShiftActivity).replaceTripPassengerFragment(tripId)
                    }
                }
            })
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            // The second argument is true unless the screen is view-only, the same value as in
            // every other request in this class.
            presenter.requestTripInfo(tripId, !showOnly)
        }
    }

    /**
     * This and onStart both send the same request, so it can go out more than once while the
     * screen opens.
     */
    override fun onPresenterReady() {
        presenter.requestTripInfo(tripId, !showOnly)
    }

    override fun onTripStart() {
        if (requireActivity() is WorkShiftActivity) {
            (requireActivity() as WorkShiftActivity).replaceMainTripExecutingFragment()
        }
    }

    override fun onTripCancel() {
        if (requireActivity() is WorkShiftActivity) {
            (requireActivity() as WorkShiftActivity).removeCurrentFragment()
        }
    }

    override fun showProgressDialog(enabled: Boolean) {
        // requireView throws once the view is gone. The catch prints and swallows that, so a late
        // presenter callback does not crash.
        try {
            requireView().findViewById<NestedScrollView>(R.id.content).visibility =
                if (!enabled) View.VISIBLE else View.GONE
            // While loading, the scroll content is removed (GONE) and the fullscreen dialog is put
            // in the LOADING state. Otherwise the content is shown and the dialog is HIDDEN.
            val state = if (enabled) "LOADING" else "HIDDEN"

            // The bar is toggled only when initViews did not hide it for good, so it cannot
            // reappear in view-only mode.
            if (requireActivity() !is WorkActivity && !showOnly && !presenter.isWorkerBusyNow()) {
                requireView().findViewById<LinearLayout>(R.id.bottom_container).visibility =
                    if (enabled) View.GONE else View.VISIBLE
            }


            UiUtils.changeFullscreenDialogState(
                requireView().findViewById(R.id.fullscreen_dialog), state, null, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showAddressList(addressList: ArrayList<TripAddress>) {
        // The list is saved even when the adapter is still null, so it can be handed over when
        // initViews creates the adapter.
        this.addressList = addressList
        adapter?.setItems(addressList)
    }

    override fun showOptions(tripOptions: List<TripOption>) {
        requireView().findViewById<LinearLayout>(R.id.layout_options_parent).show()
        requireView().findViewById<View>(R.id.divider_options).show()
        // Old rows are cleared first, so repeated calls replace the options instead of adding to
        // them.
        requireView().findViewById<LinearLayout>(R.id.layout_options).removeAllViews()
        val costSuffix = presenter.getCurrency()

        for (option in tripOptions) {
            // Inflated without a parent; addView below gives the row default LinearLayout params.
            val optionView = requireActivity().layoutInflater.inflate(R.layout.item_trip_option, null, false)
            optionView.findViewById<TextView>(R.id.tv_name).text = option.name
            val ed = optionView.findViewById<AppCompatEditText>(R.id.ed_cost)
            ed.imeOptions = EditorInfo.IME_ACTION_DONE
            // The cost field only displays a value; the driver cannot edit it.
            ed.isEnabled = false
            optionView.findViewById<TextInputLayout>(R.id.tl_cost).isHintEnabled = false
            // A null cost stays null and is passed to Round.getCostInteger that way.
            val cost = option.cost?.toDouble()
            ed.setText("${Round.getCostInteger(cost)} $costSuffix")
            requireView().findViewById<LinearLayout>(R.id.layout_options).addView(optionView)
        }
    }

    override fun showSegmentList(
        trip: Trip,
        segmentList: List<Segment>,
        currency: String,
        totalSeatsCount: Int
    ) {
        try {
            requireView().findViewById<LinearLayout>(R.id.layout_segments).removeAllViews()

            // PASSENGER trips use the filled route row with cost and seats. Any other type gets a
            // segment row that lists tariffs.
            val layoutResId = if (trip.type == "PASSENGER") {
                R.layout.item_trip_route_filled
            } else {
                R.layout.item_trip_segment
            }

            for (i in segmentList.indices) {
                val view = requireActivity().layoutInflater.inflate(layoutResId, null, false)

                val segment = segmentList[i]

                // addressList[0] is taken as the segment start and addressList[1] as its end. A
                // segment with fewer than two addresses throws, and the outer catch stops the
                // loop, so only the segments already built stay on screen.
                val from = UiUtils.parseAddress(
                    requireActivity(), presenter.transformAddressToPoint(
                        (segmentList[i].addressList[0])
                    ),
                    false, false)

                val to = UiUtils.parseAddress(
                    requireActivity(), presenter.transformAddressToPoint(
                        (segmentList[i].addressList[1])
                    ),
                    false, false)

                view.findViewById<TextView>(R.id.tv_route).text = "$from - $to"

                if (trip.type == "PASSENGER") {
                    view.findViewById<TextView>(R.id.tv_cost).text =
                        "${Round.getCostInteger(segment.segmentCost)} $currency"
                    // Shows booked seats against the total, e.g. 2 seats of 4 gives "2/4".
                    view.findViewById<TextView>(R.id.tv_seats).text =
                        "${segment.seats}/${totalSeatsCount}"

                    // The last row's divider turns INVISIBLE, not GONE, so the row keeps its
                    // height.
                    if (i == segmentList.indices.last) {
                        view.findViewById<View>(R.id.divider).visibility = View.INVISIBLE
                    }
                } else {
                    // Non-passenger segments get one read-only field per tariff, with the tariff
                    // name as the hint.
                    for (tariff in segment.tariffList) {
                        val tariffView = requireActivity().layoutInflater.inflate(
                            R.layout.item_trip_route_costing,
                            null,
                            false
                        )
                        with(tariffView) {
                            findViewById<TextInputLayout>(R.id.tl_cost).apply {
                                hint = tariff.name
                                isHintAnimationEnabled = false
                            }
                            findViewById<AppCompatEditText>(R.id.ed_cost).also {
                                it.imeOptions = EditorInfo.IME_ACTION_DONE
                                it.setText("${tariff.cost} $currency")
                                it.isEnabled = false
                            }
                            // Weight 1 gives each tariff field an equal share of the row.
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                            )
                        }
                        view.findViewById<LinearLayout>(R.id.ll_tariff_list).addView(tariffView)
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.layout_segments).addView(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The scroll listener is added here and removed in onStop, so only one copy is registered
     * while the fragment is started. Each return to the screen also reloads the trip.
     */
    override fun onStart() {
        super.onStart()
        requireView().findViewById<NestedScrollView>(R.id.content)
            .viewTreeObserver
            .addOnScrollChangedListener(scrollListener)
        presenter.requestTripInfo(tripId, !showOnly)
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<NestedScrollView>(R.id.content)
            .viewTreeObserver
            .removeOnScrollChangedListener(scrollListener)
    }

    override fun showError(text: Int) {
        // On error the content and the action bar are hidden. The dialog switches to WARNING with
        // the error title and the message resource passed in.
        requireView().findViewById<NestedScrollView>(R.id.content).hide()
        requireView().findViewById<LinearLayout>(R.id.bottom_container).hide()

        UiUtils.changeFullscreenDialogState(
            requireView().findViewById(R.id.fullscreen_dialog),
            "WARNING",
            getString(R.string.status_error),
            getString(text)
        )
    }

    override fun showData(
        trip: Trip,
        passengerCount: Int,
        departure: String,
        comment: String
    ) {
        // An empty comment hides the parent of tv_comment, which removes the whole comment block,
        // not only its text.
        if (comment.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_comment).parent.run { with(this as View) { hide() } }
        } else {
            requireView().findViewById<TextView>(R.id.tv_comment).text = comment
        }

        // The staffed label and switch are shown only for non-passenger trips outside view-only
        // mode. The two conditions are written as exact inverses.
        requireView().findViewById<TextView>(R.id.tv_staffed).visibility = if (trip.type != "PASSENGER" && !showOnly)
            View.VISIBLE else
            View.GONE

        requireView().findViewById<SwitchCompat>(R.id.sw_staffed).visibility = if (trip.type == "PASSENGER" || showOnly)
            View.GONE else
            View.VISIBLE

        handlePassengerCount(passengerCount)
        if (trip.type == "PASSENGER") {
            requireView().findViewById<TextView>(R.id.tv_passengers_label).text = getString(R.string.passengers)
        } else {
            requireView().findViewById<TextView>(R.id.tv_passengers_label).text = getString(R.string.cargo)
            requireView().findViewById<SwitchCompat>(R.id.sw_staffed).isChecked = trip.staffed
            // A tap on the label sends the opposite of the switch's current state, then toggles
            // the switch to match. Example: unchecked, it sends true and the switch becomes
            // checked.
            requireView().findViewById<TextView>(R.id.tv_staffed).setOnClickListener {
                presenter.setTripCompleted(trip.tripId, !requireView().findViewById<SwitchCompat>(R.id.sw_staffed).isChecked)
                requireView().findViewById<SwitchCompat>(R.id.sw_staffed).toggle()
            }
            // By the time the click listener runs, the switch has already changed its own state,
            // so isChecked here is the new value being sent.
            requireView().findViewById<SwitchCompat>(R.id.sw_staffed).setOnClickListener {
                presenter.setTripCompleted(trip.tripId, requireView().findViewById<SwitchCompat>(R.id.sw_staffed).isChecked)
            }
        }
        // Stops the swipe spinner started by a pull-to-refresh. Only a successful showData clears
        // it.
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    }

    /**
     * With passengers on board, cancelling is not offered: the cancel button and spacer are hidden
     * and start takes weight 4. With zero passengers, cancel and spacer return and start drops to
     * weight 2.4.
     */
    private fun handlePassengerCount(count: Int) {
        requireView().findViewById<TextView>(R.id.tv_passengers).text =
            getString(R.string.passengers_total, count)
        if (count > 0) {
            with (requireView().findViewById<Button>(R.id.btn_start_trip).layoutParams as LinearLayout.LayoutParams) {
                weight = 4f
            }
            requireView().findViewById<View>(R.id.view_spacer).hide()
            requireView().findViewById<Button>(R.id.btn_cancel_trip).hide()
        } else {
            with (requireView().findViewById<Button>(R.id.btn_start_trip).layoutParams as LinearLayout.LayoutParams) {
                weight = 2.4f
            }
            requireView().findViewById<View>(R.id.view_spacer).show()
            requireView().findViewById<Button>(R.id.btn_cancel_trip).show()
        }
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_trip_info
    }

    /**
     * Lifts the bar that holds the exit button once the content is scrolled more than 10 px.
     * Example: scrollY 11 sets elevation to space_small_ms, and anything from 0 to 10 sets it back
     * to 0.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        val scrollY: Int = requireView().findViewById<NestedScrollView>(R.id.content).scrollY
        if (scrollY > 10) {
            requireView().findViewById<ImageView>(R.id.iv_exit).parent.run { with(this as View) {
                elevation = requireActivity().resources.getDimensionPixelOffset(R.dimen.space_small_ms).toFloat()
            }}
        } else {
            requireView().findViewById<ImageView>(R.id.iv_exit).parent.run { with(this as View) {
                elevation = 0f
            }}
        }
    }

}
