/*
 * Shows the free order list in a swipe-to-refresh RecyclerView, with FreeOrderListPresenter
 * loading the data and calling back through FreeOrderListView. initViews runs presenter.init,
 * which answers with onPresenterReady. Only then is the adapter built, since its callbacks read
 * presenter.profile. A load runs on every onStart, on a swipe and on an UpdateOrderListEvent of
 * type 1, and each result replaces the contents of orderList in place.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.freeorders

import android.content.Intent

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_tab_order_list.view.*

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import ru.telribex.driver.App
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.list.freeorders.FreeOrder
import ru.telribex.driver.data.events.orderlists.NewListOrdersEvent
import ru.telribex.driver.data.events.orderlists.UpdateOrderListEvent
import ru.telribex.driver.data.network.NetworkState
import ru.telribex.driver.screen.orderofferscreen.OrderOfferActivity
import ru.telribex.driver.screen.workshiftscreen.orders.freeorders.list.FreeOrderAdapter

@AndroidEntryPoint
class FreeOrderListFragment : Hilt_FreeOrderListFragment(), FreeOrderListView {

    /* DATA */
    private val orderList: MutableList<FreeOrder> = mutableListOf()
    /**
     * Null until onPresenterReady, so list updates arriving earlier only change orderList.
     */
    private var adapter: FreeOrderAdapter? = null

    @Inject
    lateinit var presenterProvider: Provider<FreeOrderListPresenter>
    /**
     * Created through the injected Provider the first time Moxy needs it.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    /* LIFE CYCLE */
    override fun layoutResId(): Int = R.layout.fragment_tab_order_list

    override fun initViews() {
        presenter.init()
        requireView().swipe_refresh.setOnRefreshListener { presenter.loadFreeOrderList() }
    }

    override fun onPresenterReady() {
        adapter = FreeOrderAdapter(orderList, object : FreeOrderAdapter.OrderListAdapterListener {
            override fun getCurrency(): String {
                return presenter.profile.workerCurrency
            }

            // Opens the order offer only when online and otherwise shows a network error snackbar;
            // the code and typeOrder extras depend on App.isTaximeterActive.
            override fun eventSelected(orderId: String?) {
                if (NetworkState.isConnectedToInternet(requireActivity())) {
                    val intent = Intent(context, OrderOfferActivity::class.java)
                    intent.putExtra("order_id", orderId)
                    intent.putExtra(
                        "code",
                        if (App.isTaximeterActive) "113"
                        else "17"
                    )
                    intent.putExtra(
                        "typeOrder",
                        if (App.isTaximeterActive) 6
                        else 1
                    )
                    intent.putExtra("source", "free")
                    startActivity(intent)
                } else showSnackbar(requireActivity().getString(R.string.error_network))
            }

            override fun isShowTimeToOrder(): Boolean {
                return presenter.profile.showUrgentOrderTime
            }

            override fun isShowEstimationCost(): Boolean {
                return presenter.profile.showEstimation
            }

            override fun isShowLastAddress(): Boolean {
                return presenter.profile.showWorkerAddress
            }
        })
        requireView().rv_orders.adapter = adapter
        requireView().rv_orders.addItemDecoration(FreeOrderAdapter.DividerCustomItemDecoration(requireContext()))
    }

    override fun showProgressDialog(enabled: Boolean) {
        // May be called off the main thread, so the change is posted to it; nothing happens when
        // the fragment is not visible, and the spinner state is written only when it differs.
        activity?.runOnUiThread {
            if (isVisible) {
                if (enabled && !requireView().swipe_refresh.isRefreshing) requireView().swipe_refresh.isRefreshing =
                    true
                if (!enabled && requireView().swipe_refresh.isRefreshing) requireView().swipe_refresh.isRefreshing =
                    false
            }
        }
    }

    override fun showFreeOrderList(orderList: List<FreeOrder>) {
        // The list is refilled rather than replaced because the adapter holds this same list
        // instance.
        this.orderList.clear()
        this.orderList.addAll(orderList)
        adapter?.notifyDataSetChanged()
        // Announces the new count with type 1, the same type this fragment reacts to in onEvent.
        EventBus.getDefault().post(NewListOrdersEvent(1, orderList.size))
        if (requireView().swipe_refresh.isRefreshing) requireView().swipe_refresh.isRefreshing = false
    }

    /* LISTENERS */
    @Subscribe
    fun onEvent(updateOrderListEvent: UpdateOrderListEvent) {
        // Only type 1 reloads; other types are ignored.
        when (updateOrderListEvent.type) {
            1 -> presenter.loadFreeOrderList()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so events sent while stopped are missed and
        // the list is reloaded on each start instead.
        EventBus.getDefault().register(this)
        presenter.loadFreeOrderList()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
