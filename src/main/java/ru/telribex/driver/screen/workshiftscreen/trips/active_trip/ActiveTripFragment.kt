/*
 * Shows the active trip's route and lets the driver finish the trip, open navigation or view trip
 * details. The fragment builds a read-only route adapter, wires three click areas to the presenter
 * and only then calls presenter.init, which pushes the addresses back through showAddresses.
 * Finishing needs confirmation before the status change is sent; once the presenter reports
 * completion, the work shift activity swaps in its main fragment.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.active_trip

import android.view.View

import androidx.core.content.res.ResourcesCompat

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_trip_active.view.*

import moxy.ktx.moxyPresenter

import ru.telribex.driver.App
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.screen.dialogs.TwoButtonsDialog
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.trips.list.RouteListAdapter
import ru.telribex.driver.screen.workshiftscreen.trips.trip_info.TripInfoFragment
import ru.telribex.driver.utils.MapHelper
import ru.telribex.driver.utils.ui.UiUtils

@AndroidEntryPoint
class ActiveTripFragment : Hilt_ActiveTripFragment(), ActiveTripView {

    private var adapter: RouteListAdapter? = null
    /**
     * Starts empty and is handed to the adapter; showAddresses later replaces this reference and
     * passes the new list with setItems.
     */
    private var addressList: MutableList<TripAddress> = mutableListOf()

    @Inject lateinit var presenterProvider: Provider<ActiveTripPresenter>
    /**
     * Created lazily by Moxy from the injected provider, so presenterProvider must be injected
     * before the presenter is first used.
     */
    private val presenter by moxyPresenter {  presenterProvider.get() }

    override fun layoutResId(): Int {
        return R.layout.fragment_trip_active
    }

    override fun initViews() {
        adapter = RouteListAdapter(
            requireActivity(),
            addressList,
            "MODE_NON_EDITABLE",
            object: RouteListAdapter.RouteListItemListener {
                override fun getAddressLabel(address: TripAddress): String {
                    // Each row label converts the address to a point through the presenter, then
                    // formats it with UiUtils.
                    return UiUtils.parseAddress(requireActivity(), presenter.transformAddressToPoint(address), false, false)
                }
            },
            false)
        view!!.rv_points.adapter = adapter
        view!!.rv_points.setHasFixedSize(true)

        view!!.tv_next.text = getString(R.string.activeorder_finish)
        view!!.ll_next.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.own_order_active,
                requireActivity().theme
            )
        )
        // The confirmation dialog cannot be cancelled, so the driver must answer it explicitly.
        view!!.ll_next.setOnClickListener {
            val dialog = TwoButtonsDialog(
                object: TwoButtonsDialog.DialogListener {
                    override fun onConfirm(forwardAction: Boolean) {
                        // State 1 makes the button visible and enabled before the status request
                        // is sent with the fixed status id.
                        changeButtonState(1)
                        presenter.changeTripStatus("37")
                    }
                }, true
            )
            dialog.title = getString(R.string.order_status_confirm_finish)
            dialog.isCancelable = false
            dialog.show(requireFragmentManager(), "dContinueDialog")
        }

        view!!.ll_navi.setOnClickListener {
            presenter.prepareNavigation()
        }

        view!!.ll_order_info.setOnClickListener {
            // getActiveTrip re-reads the active trip, which also refreshes the route list, and
            // throws if none exists; the details screen is added on top with a back-stack entry,
            // and commitAllowingStateLoss lets this run even after state has been saved.
            requireActivity().supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right
                )
                .add(
                    R.id.fr_container,
                    TripInfoFragment.createInstance(presenter.getActiveTrip()!!.tripId, false, true),
                    "ftTripInfo"
                )
                .addToBackStack(null)
                .commitAllowingStateLoss()
            (activity as? WorkShiftActivity)?.setShownFragment("ftTripInfo")
        }

        // Called last so the adapter exists when the presenter's first showAddresses arrives.
        presenter.init()
    }

    /**
     * State 1 shows and enables the finish button and hides its progress bar; any other value does
     * the opposite. It runs on the UI thread, and the catch absorbs the exception thrown when the
     * fragment's view is already gone.
     */
    fun changeButtonState(state: Int) {
        requireActivity().runOnUiThread {
            try {
                view!!.pbar_next.visibility = if (state == 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                view!!.ll_next.visibility = if (state == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                view!!.ll_next.isEnabled = (state == 1)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onTripComplete() {
        (activity as? WorkShiftActivity)?.replaceMainFragment()
    }

    override fun showAddresses(addressList: ArrayList<TripAddress>) {
        this.addressList = addressList
        adapter?.setItems(this.addressList)
    }

    override fun showNavigation(addressList: ArrayList<Point>, map: Int) {
        // Throws if the worker's location is still unknown.
        MapHelper.intentToNavigator(requireActivity(), map, App.workerLocation!!, addressList)
    }


}
