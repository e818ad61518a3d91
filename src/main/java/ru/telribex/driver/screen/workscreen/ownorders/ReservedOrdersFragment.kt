/*
 * Shows the driver's own orders in a list that reloads on a swipe down, with a back button. The
 * presenter comes from Moxy through the injected provider and calls showOwnOrderList and
 * showProgressDialog. The fragment copies each list into orderList, which the adapter holds by
 * reference, then tells the adapter to redraw. Adapter callbacks read the currency and display
 * flags from presenter.profile.
 */
package ru.telribex.driver.screen.workscreen.ownorders

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_my_orders.*

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrder
import ru.telribex.driver.screen.workshiftscreen.orders.ownorders.list.OwnOrderAdapter

import timber.log.Timber

@AndroidEntryPoint
class ReservedOrdersFragment : Hilt_ReservedOrdersFragment(), ReservedOrdersView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * moxyPresenter creates the presenter on first use and keeps it across configuration changes.
     * presenterProvider must already be injected by then.
     */
    private val presenter by moxyPresenter {
        presenterProvider.get()
    }

    private var adapter: OwnOrderAdapter? = null

    @Inject
    lateinit var presenterProvider: Provider<ReservedOrdersPresenter>

    /**
     * The adapter is given this same list, so it must be changed in place and never replaced.
     */
    private val orderList: MutableList<OwnOrder> = mutableListOf()

    override fun layoutResId() = R.layout.fragment_my_orders

    override fun initViews() {

        iv_back.setOnClickListener { activity?.onBackPressed() }

        adapter = OwnOrderAdapter(orderList, object : OwnOrderAdapter.ItemClickListener {
            override fun onOrderSelected(orderId: String?, type: String?) {
                Timber.d("Order $orderId selected")
            }

            override fun getCurrency(): String {
                return presenter.profile.workerCurrency
            }

            override fun isShowLastAddress(): Boolean {
                return presenter.profile.showWorkerAddress
            }

            override fun isShowEstimationCost(): Boolean {
                return presenter.profile.showEstimation
            }
        })

        rv_own.adapter = adapter
        rv_own.addItemDecoration(OwnOrderAdapter.DividerCustomItemDecoration(requireContext()))

        // A swipe starts a new load in the presenter, and the spinner stops when the presenter
        // calls showProgressDialog(false).
        swipe_refresh.setOnRefreshListener { presenter.loadOwnOrderList() }
    }

    override fun showOwnOrderList(orderListResponse: List<OwnOrder>) {
        try {
            // Clearing first means an empty response leaves the list empty and shows the no-orders
            // text.
            orderList.clear()
            tv_empty_orders.visibility = if (orderListResponse.isEmpty()) View.VISIBLE else View.GONE

            if (orderListResponse.isNotEmpty()) {
                orderList.addAll(orderListResponse)
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showProgressDialog(enabled: Boolean) {
        // The spinner changes only when the requested state differs from its current state.
        if (enabled && !swipe_refresh.isRefreshing) {
            swipe_refresh.isRefreshing = true
        }
        if (!enabled && swipe_refresh.isRefreshing) {
            swipe_refresh.isRefreshing = false
        }
    }

    override fun onRefresh() {

    }
}
