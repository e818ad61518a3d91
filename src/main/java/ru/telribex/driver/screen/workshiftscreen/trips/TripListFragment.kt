/*
 * Shows the trips of the current work shift and opens the create screen or a trip's detail screen
 * on top of the shift container. The Moxy presenter loads trips on every resume with a fullscreen
 * loader, and swipe-to-refresh reloads them quietly. tripList is one ArrayList that the adapter
 * also holds. showTripList refills it in place, filters it and then notifies the adapter, so the
 * list must never be reassigned. The exit button and a scroll-dependent header shadow round out
 * the screen.
 */
package ru.telribex.driver.screen.workshiftscreen.trips

import android.os.Build
import android.view.View
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.fragment_triplist.*
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.network.response.trip.AddressItem
import ru.telribex.driver.data.network.response.trip.TripListResult
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.trips.list.TripListAdapter
import ru.telribex.driver.screen.workshiftscreen.trips.trip_create.CreateTripFragment
import ru.telribex.driver.screen.workshiftscreen.trips.trip_info.TripInfoFragment
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class TripListFragment : Hilt_TripListFragment(), TripListView {

    @Inject
    lateinit var presenterProvider: Provider<TripListPresenter>

    override fun layoutResId(): Int = R.layout.fragment_triplist

    /**
     * Moxy calls this factory only when it has no stored presenter for this fragment, so the
     * injected Provider builds a new presenter only then.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }
    private var adapter: TripListAdapter? = null
    /**
     * This same instance is handed to the adapter in initViews. Only clear/add it, or the adapter
     * keeps showing the old list.
     */
    private val tripList: ArrayList<TripListResult> = ArrayList()

    override fun initViews() {
        fab_add_trip.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                // The create screen needs WorkShiftActivity's container and shown-fragment
                // tracking. Any other host gets a snackbar instead.
                if (activity is WorkShiftActivity) {
                    (activity as? WorkShiftActivity)?.apply {
                        // add keeps the list underneath, and addToBackStack lets Back pop the
                        // create screen. The four animations are enter, exit, popEnter and
                        // popExit, so the pop plays the reverse slide.
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .add(R.id.shiftholder_container, CreateTripFragment(), TRIP_CREATE_FRAGMENT).addToBackStack(null).commit()
                        setShownFragment(TRIP_CREATE_FRAGMENT)
                    }
                } else {
                    showSnackbar(R.string.trip_shift_required)
                }
            }
        })
        iv_exit.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                (activity as BaseActivity).backToRootScreen()
            }
        })

        val onClickListener = object : TripListAdapter.OnClickListener {
            override fun tripSelected(tripId: String) {
                activity?.supportFragmentManager?.apply {
                    // commitAllowingStateLoss still commits after onSaveInstanceState instead of
                    // throwing IllegalStateException, but the transaction can be lost if state is
                    // later restored.
                    beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(
                            R.id.shiftholder_container,
                            TripInfoFragment.createInstance(tripId = tripId, afterCreate = false, onlyView = false),
                            TRIP_INFO_FRAGMENT
                        ).addToBackStack(null).commitAllowingStateLoss()
                }
                if (activity is WorkShiftActivity) {
                    (activity as WorkShiftActivity).setShownFragment(TRIP_INFO_FRAGMENT)
                }
            }

            // The adapter converts addresses through the presenter's mapper, which exists only
            // after onFirstViewAttach.
            override fun getTripAddressLabel(address: AddressItem): Point {
                return presenter.transformAddressItemToTripAddress(address)
            }
        }

        adapter = TripListAdapter(tripList, onClickListener)
        rv_trips.setHasFixedSize(true)
        rv_trips.adapter = adapter
        rv_trips.addItemDecoration(TripListAdapter.DividerCustomItemDecoration(rv_trips.context))
        // View.setOnScrollChangeListener exists only from API 23, so older devices keep the header
        // flat.
        if (Build.VERSION.SDK_INT >= 23) {
            rv_trips.setOnScrollChangeListener { _, _, _, _, _ ->
                val elevation = if (rv_trips.computeVerticalScrollOffset() > 10) {
                    requireActivity().resources.getDimensionPixelOffset(R.dimen.space_small_ms).toFloat()
                } else {
                    0f
                }
                (iv_exit.parent as View).elevation = elevation
            }
        }
        swipe_refresh.setOnRefreshListener {
            // true marks a refresh, so the presenter skips the fullscreen loader and the swipe
            // spinner serves as the indicator.
            presenter.tripListRequest(true)
        }
    }

    override fun showProgressDialog(enabled: Boolean) {
        val state = if (enabled) "LOADING" else "HIDDEN"
        UiUtils.changeFullscreenDialogState(fullscreen_dialog, state, null, null)
    }

    override fun onResume() {
        super.onResume()
        // Passing false shows the fullscreen loader while trips load.
        presenter.tripListRequest(false)
    }

    override fun showTripList(tripList: ArrayList<TripListResult>) {
        this.tripList.clear()
        tripList.forEach {
            // Trips with statusId "37" or "120" are never displayed. For example, incoming
            // statuses "5", "37" and "120" leave one row.
            if (it.statusId != "37" && it.statusId != "120")
                this.tripList.add(it)
        }
        adapter?.notifyDataSetChanged()
        // This ends the swipe spinner after a successful refresh.
        if (swipe_refresh.isRefreshing) swipe_refresh.isRefreshing = false
        // Tests the displayed list, after filtering.
        if (this.tripList.isEmpty()) {
            // WARNING replaces the LOADING overlay, because for an empty server list the presenter
            // does not send the hide call.
            UiUtils.changeFullscreenDialogState(fullscreen_dialog, "WARNING", null, getString(R.string.error_empty_list))
        }
    }

    companion object {
        /**
         * These tags are passed to setShownFragment when each screen is added.
         */
        private const val TRIP_INFO_FRAGMENT = "ftTripInfo"
        private const val TRIP_CREATE_FRAGMENT = "ftTripCreate"
    }
}
