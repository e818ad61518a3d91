/*
 * Shows the driver's own orders in a swipe-to-refresh list and sends taps either to the taximeter
 * or to the order offer screen. The presenter fetches the orders and pushes them back through
 * showOwnOrderList, which sorts them into the list the adapter was built with. Taps on active
 * orders go back to the presenter, which checks the local database and then calls either
 * startTaximeter or startOrderOffer; other orders open the offer screen directly. Between onStart
 * and onStop the fragment listens on EventBus, reloads on a type 0 update event, and reports each
 * new list size through a NewListOrdersEvent.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.ownorders

import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.fragment_tab_order_list.*
import moxy.ktx.moxyPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ru.telribex.driver.App
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrder
import ru.telribex.driver.data.events.orderlists.NewListOrdersEvent
import ru.telribex.driver.data.events.orderlists.UpdateOrderListEvent
import ru.telribex.driver.data.network.NetworkState
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.orderofferscreen.OrderOfferActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.orders.ownorders.list.OwnOrderAdapter

@AndroidEntryPoint
class OwnOrderListFragment : Hilt_OwnOrderListFragment(), OwnOrderListView {

    @Inject
    lateinit var presenterProvider: Provider<OwnOrderListPresenter>

    private val presenter: OwnOrderListPresenter by moxyPresenter { presenterProvider.get() }

    private var adapter: OwnOrderAdapter? = null
    /**
     * The adapter holds this same list object, so updates must change it in place rather than
     * replace it.
     */
    private val orderList: MutableList<OwnOrder> = ArrayList()

    override fun layoutResId(): Int = R.layout.fragment_tab_order_list

    override fun initViews() {
        // Fills the presenter's driver and profile, which the adapter callbacks and
        // loadOwnOrderList read; both are lateinit, so using them before this call throws.
        presenter.init()

        adapter = OwnOrderAdapter(orderList, object : OwnOrderAdapter.ItemClickListener {
            override fun onOrderSelected(orderId: String?, type: String?) {
                // Active orders go through the presenter, which chooses between the taximeter and
                // the offer screen; other types open the offer screen only when both id and type
                // are present.
                if (type == "active") {
                    presenter.checkOrder(orderId!!, type)
                } else if (orderId != null && type != null) {
                    startOrderOffer(orderId, type)
                }
            }

            override fun isShowEstimationCost(): Boolean = presenter.profile.showEstimation

            override fun isShowLastAddress(): Boolean = presenter.profile.showWorkerAddress

            override fun getCurrency(): String = presenter.getCurrency()
        })

        rv_orders.adapter = adapter
        rv_orders.addItemDecoration(OwnOrderAdapter.DividerCustomItemDecoration(requireContext()))

        swipe_refresh
                .setOnRefreshListener {
                    presenter.loadOwnOrderList()
                }
    }

    override fun showOwnOrderList(orderList: List<OwnOrder>) {
        this.orderList.clear()
        // The list shown follows OwnOrder's natural ordering, not the grouped order the presenter
        // built.
        this.orderList.addAll(orderList.sorted())
        adapter?.notifyDataSetChanged()

        EventBus.getDefault().post(NewListOrdersEvent(0, orderList.size))

        // Stops a pull-to-refresh spinner once data has arrived.
        if (swipe_refresh.isRefreshing)
            swipe_refresh.isRefreshing = false
    }

    override fun startOrderOffer(orderId: String, type: String) {
        // Without a connection only a snackbar appears and nothing is started.
        if (NetworkState.isConnectedToInternet(requireActivity())) {
            val intent = Intent(context, OrderOfferActivity::class.java)
            intent.putExtra("order_id", orderId)
            // The code and typeOrder extras switch together on whether the taximeter is active.
            intent.putExtra("code", if (App.isTaximeterActive) "113" else "17")
            intent.putExtra("typeOrder", if (App.isTaximeterActive) 6 else 2)
            intent.putExtra("source", "own")
            startActivity(intent)
        } else showSnackbar(requireActivity().getString(R.string.error_network))
    }

    /**
     * The host must be a WorkShiftActivity, which swaps its main fragment to the given stage.
     */
    @Throws(NullPointerException::class)
    override fun startTaximeter(stage: Int) {
        (activity as WorkShiftActivity).changeMainFragment(stage)
    }

    override fun showProgressDialog(enabled: Boolean) {
        // Runs on the UI thread so the presenter can call this from request callbacks; the checks
        // skip setting a state the spinner already has.
        requireActivity().runOnUiThread {
            if (enabled && !swipe_refresh.isRefreshing)
                swipe_refresh.isRefreshing = true
            if (!enabled && swipe_refresh.isRefreshing)
                swipe_refresh.isRefreshing = false
        }
    }

    @Subscribe
    fun onEvent(updateOrderListEvent: UpdateOrderListEvent) {
        // Events of any other type are ignored.
        if (updateOrderListEvent.type == 0)
            presenter.loadOwnOrderList()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only while the fragment is started, and every start reloads the list.
        EventBus.getDefault().register(this)
        presenter.loadOwnOrderList()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
