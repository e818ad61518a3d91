/*
 * Shows a trip's passengers or cargo one address at a time. initViews reads the trip id from the
 * arguments and loads the trip and its address list from the presenter into a spinner. Each
 * spinner selection rebuilds a tabbed pager for that address, with tabs only for the non-empty
 * entering and leaving client lists. The pager adapter makes one TripPassengersTabFragment per
 * tab, keyed by list type. A page index from the arguments is held in pendingPage until the first
 * pager build, and showTrip asks the host activity to replace this fragment.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers

import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_trip_passengers.*

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.trip.Trip
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog.PassengerCreateDialog
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.list.TripAddressAdapter
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab.TripPassengersTabFragment
import ru.telribex.driver.utils.ext.getColorFromAttr
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class TripPassengersFragment : Hilt_TripPassengersFragment(), TripPassengersView {

    override fun layoutResId(): Int = R.layout.fragment_trip_passengers

    private val presenter by moxyPresenter { presenterProvider.get() }

    @Inject
    lateinit var presenterProvider: Provider<TripPassengersPresenter>

    var adapter: TripPassengersFragmentPagerAdapter? = null
    var trip: Trip? = null
    var tripId: String = ""
    private var pendingPage: Int = 0

    override fun initViews() {
        // Init params from arguments
        if (arguments?.getString("trip_id") != null) {
            arguments?.getString("trip_id")?.let {
                tripId = it
            } ?: run { throw IllegalArgumentException("Trip id is null") }
        } else {
            // A missing "trip_id" argument sends the activity back instead of throwing.
            requireActivity().onBackPressed()
        }

        // The trip may be null here, in which case the title and FAB setup below are skipped.
        trip = presenter.getTrip(tripId)

        iv_back.setOnClickListener {
            requireActivity().onBackPressed()
        }
        trip?.let { trip ->
            tv_title.setText(if (trip.type == "PASSENGER") R.string.passengers else R.string.cargo)

            // Add Trip Passenger or add Cargo FAB
            if (!trip.staffed && !(trip.type == "PASSENGER" && trip.seatOccupied >= trip.seatCount)) {
                // The FAB is wired only for unstaffed trips, and for passenger trips only while
                // free seats remain; cargo trips skip the seat check.
                fab_add_passenger.setOnClickListener {
                    // Uses the trip loaded in initViews, e.g. seatCount 8 and seatOccupied 5 give
                    // 3 seats passed to the dialog.
                    val seatsAvailable: Int =
                        trip.seatCount - trip.seatOccupied
                    PassengerCreateDialog.createInstance(
                        tripId,
                        seatsAvailable,
                        object :
                            PassengerCreateDialog.CreatePassengerListener {
                            override fun onPassengerCreated() {
                                // After a passenger is created, the trip is requested again from
                                // the presenter.
                                presenter.requestTripInfo(tripId)
                            }
                        }).show(requireActivity().supportFragmentManager, "dCreateTripPassenger")
                }
            } else {
                fab_add_passenger.hide()
            }
        }

        //Spinner with Trip Addresses
        val addressList = presenter.getAddressList(tripId).toTypedArray()

        val adapter = TripAddressAdapter(
            requireActivity(),
            R.layout.item_spinner_trip_passengers_holder,
            addressList
        )
        adapter.setDropDownViewResource(R.layout.item_spinner_segment_list)
        // Each spinner selection, through the listener below, rebuilds the tabs for the chosen
        // address.
        segment_selector.adapter = adapter

        segment_selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View,
                position: Int,
                l: Long
            ) {
                (parentView?.getChildAt(0) as TextView).setTextColor(
                    requireActivity().getColorFromAttr(R.attr.text_main)
                )
                // The position indexes addressList directly because the spinner adapter was built
                // from this same array.
                setupTabView(addressList[position])
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }
        //go to page
        arguments?.let {
            // The page index is applied once, when the pager first gets an adapter. Only "page" is
            // removed, so "trip_id" stays for a later initViews call.
            pendingPage = it.getInt("page", 0)
            it.remove("page")
        }
    }

    private fun setupTabView(address: TripAddress) {
        // With no clients at this point, the tabs and pager are hidden and a full-screen warning
        // with the empty-list text is shown instead.
        if (presenter.getTripClientWithAddressList(tripId, address.pointId).isEmpty()) {
            trip_passenger_tabs.hide()
            view_pager.hide()
            UiUtils.changeFullscreenDialogState(
                fullscreen_dialog,
                "WARNING",
                null,
                getString(R.string.error_empty_list)
            )
        } else {
            // tabCount always ends equal to fragmentTabs.size, e.g. only leaving clients gives one
            // tab, OUT, at index 0.
            var tabCount = 0
            val fragmentTabs = ArrayList<Pair<String, String>>()
            val clientINList = presenter.getClientEnteringList(tripId, address.pointId)
            val clientOUTList = presenter.getClientOutList(tripId, address.pointId)

            trip_passenger_tabs.show()
            view_pager.show()
            UiUtils.changeFullscreenDialogState(
                fullscreen_dialog,
                "HIDDEN",
                null,
                null
            )
            if (clientINList.isNotEmpty()) {
                tabCount += 1
                val title =
                    if (trip?.type == "PASSENGER")
                        requireActivity().getString(R.string.passengers_included)
                    else requireActivity().getString(R.string.cargo_insert)
                fragmentTabs.add(Pair(CLIENT_IN, title))
            }
            if (clientOUTList.isNotEmpty()) {
                tabCount += 1
                val title = if (trip!!.type == "PASSENGER")
                    requireActivity().getString(R.string.passengers_out)
                else requireActivity().getString(R.string.cargo_give)
                fragmentTabs.add(Pair(CLIENT_OUT, title))
            }
            // A new adapter is built on every address selection, so the tab fragments are created
            // for the current point id.
            adapter = TripPassengersFragmentPagerAdapter(
                childFragmentManager,
                tabCount,
                tripId,
                address.pointId,
                fragmentTabs
            )
            view_pager.adapter = adapter
            // The adapter does not override getPageTitle, so the visible tab titles come from the
            // custom views set in the loop below.
            trip_passenger_tabs.setupWithViewPager(view_pager)
            adapter?.notifyDataSetChanged()
            // The pending page is used once and then reset, so later address changes open the
            // first tab.
            view_pager.currentItem = pendingPage
            pendingPage = 0

            // Tabs follow the order of fragmentTabs, with IN before OUT, so tab i shows the title
            // stored at fragmentTabs[i].
            for (i in 0 until trip_passenger_tabs.tabCount) {
                val tabView = LayoutInflater.from(requireActivity()).inflate(R.layout.item_custom_tab, null)

                tabView.findViewById<TextView>(R.id.tab_name).let {
                    it.text = fragmentTabs[i].second
                    it.isSelected = true
                }

                trip_passenger_tabs.getTabAt(i)?.customView = tabView
            }
        }
    }

    /**
     * Stores the trip pushed by the presenter and, when hosted by WorkShiftActivity, asks it to
     * replace this screen with a fresh fragment for the same trip id.
     */
    override fun showTrip(trip: Trip) {
        this.trip = trip
        (requireActivity() as? WorkShiftActivity)?.replaceTripPassengerFragment(trip.tripId)
    }

    companion object {
        /**
         * These keys are passed to each tab fragment to select which client list it shows.
         */
        const val CLIENT_IN = "IN"
        const val CLIENT_OUT = "OUT"
    }

    /**
     * Creates a new tab fragment for each position from the first element of the tab pair, and
     * reports the tab count given at construction. That count must not exceed tabList's size,
     * since getItem indexes tabList by position.
     */
    class TripPassengersFragmentPagerAdapter(fm: FragmentManager, private val tabCount: Int, val tripId: String, private val addressId: String, private val tabList: ArrayList<Pair<String, String>>) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): TripPassengersTabFragment =
            TripPassengersTabFragment.createInstance(
                tripId,
                addressId,
                tabList[position].first
            )

        override fun getCount(): Int {
            return tabCount
        }
    }
}
