/*
 * Shows the pre-order list in a swipe-to-refresh RecyclerView, driven by a Moxy presenter that
 * Hilt supplies through a Provider. The presenter pushes its results into showOrderList. That
 * method hands the list to the adapter, passes parking and filter data to the parent
 * OrderListFragment, posts a count event and stops the refresh spinner. Loads start in onStart, on
 * pull-to-refresh and on an UpdateOrderListEvent of type 2. The EventBus subscription only lasts
 * from onStart to onStop. Tapping a row opens OrderOfferActivity, but only when a network
 * connection is present.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.preorders

import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.list.preorders.PreOrder
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.events.orderlists.NewListOrdersEvent
import ru.telribex.driver.data.events.orderlists.UpdateOrderListEvent
import ru.telribex.driver.data.network.NetworkState
import ru.telribex.driver.screen.base.views.CustomSwipeRefreshLayout
import ru.telribex.driver.screen.orderofferscreen.OrderOfferActivity
import ru.telribex.driver.screen.workshiftscreen.orders.OrderListFragment
import ru.telribex.driver.screen.workshiftscreen.orders.preorders.list.PreOrderAdapter

@AndroidEntryPoint
class PreOrderListFragment : Hilt_PreOrderListFragment(), PreOrderListView {
    /**
     * Starts empty and serves only as the adapter's initial list; later lists reach the adapter
     * through setItems.
     */
    private val preOrderList: MutableList<PreOrder> = ArrayList()
    private var adapter: PreOrderAdapter? = null

    @Inject
    lateinit var presenterProvider: Provider<PreOrderListPresenter>

    /**
     * moxyPresenter calls the Provider only when it needs a new presenter, so the same instance is
     * kept across configuration changes.
     */
    private val presenter by moxyPresenter {
        presenterProvider.get()
    }

    override fun initViews() {
        // presenter.init runs before the listener is built; the listener's getters read the
        // presenter and its profile on every call, so they follow later profile changes.
        presenter.init()

        val listener: PreOrderAdapter.ItemClickListener = object : PreOrderAdapter.ItemClickListener {
            override val currency: String
                get() = presenter.getCurrency()
            override val isShowEstimationCost: Boolean
                get() = presenter.profile.showEstimation
            override val isShowLastAddress: Boolean
                get() = presenter.profile.showWorkerAddress

            // With no connection only a snackbar is shown. Otherwise isReserved picks both the
            // code extra and the typeOrder extra, and source is always "pre".
            override fun onOrderSelected(orderId: String?, isReserved: Boolean) {
                if (NetworkState.isConnectedToInternet(requireActivity())) {
                    val intent = Intent(context, OrderOfferActivity::class.java)
                    intent.putExtra("order_id", orderId)
                    intent.putExtra("code", if (isReserved) "55" else "7")
                    intent.putExtra("typeOrder", if (isReserved) 4 else 2)
                    intent.putExtra("source", "pre")
                    startActivity(intent)
                } else {
                    showSnackbar(requireActivity().getString(R.string.error_network))
                }
            }
        }
        adapter = PreOrderAdapter(preOrderList, listener)
        requireView().findViewById<RecyclerView>(R.id.rv_orders).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_orders).addItemDecoration(PreOrderAdapter.DividerCustomItemDecoration(requireContext()))

        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener { presenter.loadPreOrderList() }
    }

    /**
     * The as? casts turn the parent calls into no-ops when the fragment is not hosted inside an
     * OrderListFragment.
     */
    override fun showOrderList(orderList: List<PreOrder>, parkingList: List<Parking>,
                               filterList: List<String?>, filterCost: Pair<Double, Double>?) {
        (parentFragment as? OrderListFragment)?.setParkingList(parkingList, filterList)
        (parentFragment as? OrderListFragment)?.filterCost = filterCost
        adapter?.setItems(orderList)

        // Posts the new count with type 2, the same value that onEvent filters on.
        EventBus.getDefault().post(NewListOrdersEvent(2, orderList.size))

        if (requireView().findViewById<CustomSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing) {
            requireView().findViewById<CustomSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        }
    }

    /**
     * Both filter setters only forward to the presenter; this fragment keeps no filter state of
     * its own.
     */
    fun setFilterList(filterDistrict: List<String?>) {
        presenter.setFilterDistrict(filterDistrict)
    }

    fun setFilterPrice(price: Pair<Double, Double>) {
        presenter.setFilterCost(price)
    }

    override fun showProgressDialog(enabled: Boolean) {
        // Posted to the UI thread so the presenter can call it from any thread; the spinner is
        // only toggled when its state differs from the one requested.
        requireActivity().runOnUiThread {
            if (enabled && !requireView().findViewById<CustomSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing()) {
                requireView().findViewById<CustomSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
            }
            if (!enabled && requireView().findViewById<CustomSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing()) {
                requireView().findViewById<CustomSwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            }
        }
    }

    @Subscribe
    fun onEvent(event: UpdateOrderListEvent) {
        // Reloads only for type 2 and ignores events for other list types.
        if (event.type == 2) presenter.loadPreOrderList()
    }

    override fun layoutResId(): Int = R.layout.fragment_tab_order_list

    /**
     * Each start registers with EventBus and then reloads, so returning to the screen refreshes
     * the list; onStop unregisters, so events posted while the fragment is stopped are not
     * received.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)

        presenter.loadPreOrderList()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
