/*
 * Shows the parking list in a fragment whose Moxy presenter is built through a Hilt-injected
 * provider. initViews starts the presenter, attaches the list adapter, and wires up the exit
 * button, header elevation on scroll and pull-to-refresh. The presenter then calls back into
 * showParkingList, showFavoriteParking and showProgressDialog. Tapping an item sends it to the
 * presenter as a Parking so it can set the parking queue.
 */
package ru.telribex.driver.screen.workshiftscreen.parking

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.fragment_parking.view.*
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.screen.base.adapter.BaseItemsAdapter
import ru.telribex.driver.screen.base.list.OnItemClickListener
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity

@AndroidEntryPoint
class ParkingFragment : Hilt_ParkingFragment(), ParkingView, OnItemClickListener {

    override fun layoutResId() = R.layout.fragment_parking

    @Inject
    lateinit var presenterProvider: Provider<ParkingPresenter>
    /**
     * moxyPresenter takes the presenter from the provider lazily, so presenterProvider has to be
     * injected before the presenter is first used.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    private var adapter: BaseItemsAdapter? = null
    /**
     * This list is the fragment's own copy of the items. The adapter gets a separate copy in
     * showParkingList.
     */
    private val parkingList = ArrayList<IHasId>()

    override fun initViews() {
        presenter.initPresenter()
        // The adapter is seeded with parkingList, so items the presenter delivered during
        // initPresenter, before the adapter existed, still appear.
        adapter = BaseItemsAdapter(this).also { it.setItem(parkingList) }

        with(requireView()) {
            rv_parking.adapter = adapter
            rv_parking.addItemDecoration(
                DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            )
            iv_exit.setOnClickListener {
                activity?.let {
                    // The exit action depends on the host activity. Any host other than these two
                    // ignores the tap.
                    when (it) {
                        is WorkShiftActivity -> it.showRootFragment()
                        is WorkActivity -> it.replaceMainFragment()
                    }
                }
            }
        }

        // View.setOnScrollChangeListener needs API 23. The header lifts once the scroll offset
        // passes 10 pixels and drops flat again below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().rv_parking.setOnScrollChangeListener { _, _, _, _, _ ->
                if(requireView().rv_parking.computeVerticalScrollOffset() > 10) {
                    (requireView().iv_exit.parent as View).elevation =
                        requireActivity().resources.getDimensionPixelOffset(R.dimen.space_small_ms).toFloat()
                } else (requireView().iv_exit.parent as View).elevation = 0f
            }
        }
        requireView().swipe_refresh.setOnRefreshListener { presenter.getParkingList() }

    }

    override fun showParkingList(parkingList: List<IHasId>) {
        requireView().swipe_refresh.isRefreshing = false
        this.parkingList.apply {
            clear()
            addAll(parkingList)
        }
        // The adapter receives a new mutable copy of the incoming list, not the fragment's own
        // list.
        adapter?.setItem(parkingList.toMutableList())
    }

    override fun onItemClick(item: IHasId?) {
        // The cast expects every item to be a Parking. A null item or any other type throws.
        presenter.setParkingQueue(item as Parking)
    }

    override fun showFavoriteParking(parking: Parking?) {
        // All rows are redrawn so the changed favourite shows, and the parking is passed on only
        // when the host is a WorkShiftActivity.
        adapter?.notifyDataSetChanged()
        (activity as? WorkShiftActivity)?.showParking(parking)
    }

    /**
     * While loading, the list is hidden and the fullscreen dialog is shown; the opposite holds
     * when loading ends.
     */
    override fun showProgressDialog(enabled: Boolean) {
        requireView().swipe_refresh.visibility = if (enabled) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.fullscreen_dialog).visibility =
            if (enabled) View.VISIBLE else View.GONE
    }

}
