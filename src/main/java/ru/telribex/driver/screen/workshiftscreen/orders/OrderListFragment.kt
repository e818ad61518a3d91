/*
 * Hosts a tabbed pager of four order pages (own, free, pre-orders, border) and keeps its tab
 * labels, count badges and pre-order filter buttons in step with the page shown. The presenter is
 * initialised first and then calls back through the view methods: showPriceDistrict enables the
 * filter buttons, and allowCreateOrder fixes the page count and applies the requested start page.
 * Page changes post an UpdateOrderListEvent, or notify the activity for the border page.
 * NewListOrdersEvent updates tab badges while the fragment is started. The page count lives in the
 * companion object, so every instance of this fragment shares it.
 */
package ru.telribex.driver.screen.workshiftscreen.orders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.fragment_orders.*
import kotlinx.android.synthetic.main.item_custom_tab.view.*
import moxy.ktx.moxyPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.events.orderlists.NewListOrdersEvent
import ru.telribex.driver.data.events.orderlists.UpdateOrderListEvent
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.screen.dialogs.order_filter.OrderFilterCostDialog
import ru.telribex.driver.screen.dialogs.order_filter.OrderFilterDistrictDialog
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.orders.border.BorderFragment
import ru.telribex.driver.screen.workshiftscreen.orders.freeorders.FreeOrderListFragment
import ru.telribex.driver.screen.workshiftscreen.orders.ownorders.OwnOrderListFragment
import ru.telribex.driver.screen.workshiftscreen.orders.preorders.PreOrderListFragment
import ru.telribex.driver.utils.DebouncingOnClickListener

@AndroidEntryPoint
class OrderListFragment : Hilt_OrderListFragment(), OrderListView {

    @Inject lateinit var presenterProvider: Provider<OrderListPresenter>

    /**
     * The provider is only called through moxyPresenter, which creates the presenter the first
     * time it is accessed in initViews.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    private var adapter: OrdersFragmentPagerAdapter? = null

    /**
     * Stays null until the presenter reports. Every check compares it with true, so null hides the
     * filter buttons just as false does.
     */
    private var showPriceDistrict: Boolean? = null

    override fun layoutResId(): Int = R.layout.fragment_orders

    /**
     * Passed to the district dialog as the current selection and replaced only through
     * setParkingList.
     */
    var filterList: List<String?> = emptyList()
    var parkingList: List<Parking> = emptyList()
    var filterCost: Pair<Double, Double>? = null

    /**
     * presenter.init runs before the null check on activity, so it is called even when the
     * fragment has no activity.
     */
    override fun initViews() {
        presenter.init()
        val activity = activity ?: return
        // The exit button is hidden only when the saved root screen preference equals
        // "ORDER_LIST".
        iv_exit.visibility = if (AppPreferencesRepository(activity).getText(
            "pref_root_screen") != "ORDER_LIST") View.VISIBLE else View.GONE
        iv_exit.setOnClickListener {
            orderspager.adapter = null
            arguments?.clear()
            activity.onBackPressed()
        }
        // The order here must match the names array in setupTabView and the indexes used below: 2
        // is the pre-order page and 3 is the border page.
        val fragmentList = listOf(OwnOrderListFragment(), FreeOrderListFragment(), PreOrderListFragment(), BorderFragment())
        adapter = OrdersFragmentPagerAdapter(childFragmentManager, fragmentList)
        orderspager.adapter = adapter
        orderspager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Filters are only offered on the pre-orders page
                tv_filter_cost.visibility =
                    if (position == 2 && showPriceDistrict == true) View.VISIBLE else View.GONE
                tv_filter_district.visibility =
                    if (position == 2 && parkingList.isNotEmpty()
                            && showPriceDistrict == true) View.VISIBLE else View.GONE

                // Pages 0 to 2 send their own index as the list type. For example, selecting the
                // free page posts type 1.
                if (position != 3) {
                    EventBus.getDefault().post(UpdateOrderListEvent(type = position))
                } else {
                    (activity as WorkShiftActivity).setShownFragment("ftBorder")
                }
            }
        })
        orders_tabs.setupWithViewPager(orderspager)
        setupTabView()
        // A 400 ms debounce stops a quick double tap from opening two dialogs.
        tv_filter_district.setOnClickListener(object : DebouncingOnClickListener(400L){
            override fun doClick(v: View) {
                val dialog = OrderFilterDistrictDialog(parkingList, filterList,
                    object : OrderFilterDistrictDialog.SelectListener{
                        // The chosen district ids go straight to the pre-order page. The
                        // filterList field here does not change.
                        override fun onParkingSelected(parkingList: List<String?>) {
                            (fragmentList[2] as PreOrderListFragment).setFilterList(parkingList)
                        }
                    })
                dialog.show(childFragmentManager, dialog.javaClass.simpleName)
            }
        })

        tv_filter_cost.setOnClickListener(object : DebouncingOnClickListener(400L){
            override fun doClick(v: View) {
                val dialog = OrderFilterCostDialog(filterCost, presenter.profile.workerCurrency,
                    object : OrderFilterCostDialog.SelectListener{
                    override fun onPriceSelected(price: Pair<Double, Double>) {
                        (fragmentList[2] as PreOrderListFragment).setFilterPrice(price)
                        // Focus moves to the title, and the keyboard is hidden from the focused
                        // view after 150 ms.
                        title.requestFocus()
                        activity.currentFocus?.let {
                            it.postDelayed({
                                val imm = activity.getSystemService(Context
                                    .INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(it.windowToken, 0)
                            }, 150)
                        }
                    }
                })
                dialog.show(childFragmentManager, dialog.javaClass.simpleName)
            }
        })
    }

    fun setParkingList(parkingList: List<Parking>, filterList: List<String?>) {
        // Uses the incoming list, not the stored one, so the button reflects the new data on the
        // pre-order page.
        tv_filter_district.visibility =
            if (orderspager.currentItem == 2 && parkingList.isNotEmpty()
                    && showPriceDistrict == true) View.VISIBLE else View.GONE

        this.parkingList = parkingList
        this.filterList = filterList

    }

    override fun showPriceDistrict(show: Boolean) {
        showPriceDistrict = show
    }

    override fun allowCreateOrder(allowed: Boolean) {
        // With creation allowed the pager has 4 pages. Otherwise it has 3 and the border page
        // cannot be reached.
        COUNT_ORDERS_FRAGMENT = if (allowed) 4
        else 3
        // The pager reads getCount again, and the tabs are rebuilt. Their custom views must then
        // be set again, so setupTabView follows.
        adapter?.notifyDataSetChanged()
        setupTabView()
        // Applied once the page count is known. The page argument is cleared after it is applied.
        // Later runs find an empty bundle and select page 0.
        arguments?.let { arguments ->
            orderspager.currentItem = arguments.getInt("page", 0)
            arguments.clear()
        }
    }

    private fun setupTabView() {
        val names = arrayOf(
            R.string.orders_own,
            R.string.orders_free,
            R.string.orders_pre,
            R.string.orders_border
        )
        // tabCount follows the adapter count, so with 3 pages only the first three names are used.
        for (i in 0 until orders_tabs.tabCount) {
            val inflate = LayoutInflater.from(activity).inflate(R.layout.item_custom_tab, null)
            val tvName = inflate.findViewById<View>(R.id.tab_name) as TextView
            tvName.text = activity?.getString(names[i]) ?: " "
            tvName.isSelected = true

            orders_tabs.getTabAt(i)?.customView = inflate

        }

    }


    @Subscribe
    fun onEvent(newListOrdersEvent: NewListOrdersEvent) {
        // The event type is treated as a tab index. An index with no tab, such as 3 when only 3
        // pages exist, changes nothing.
        val tabCustom = orders_tabs.getTabAt(newListOrdersEvent.type)?.customView
        if (tabCustom != null) {
            // A positive count shows the badge with the number, for example 5 shows "5". A count
            // of zero or less hides the badge.
            tabCustom.tv_indicator.visibility =
                if (newListOrdersEvent.count > 0) View.VISIBLE else View.GONE
            if (newListOrdersEvent.count > 0) tabCustom.tv_indicator.text = newListOrdersEvent.count.toString()

        }
    }

    /**
     * Returns the same fragment instances created in initViews. Only the first
     * COUNT_ORDERS_FRAGMENT of them are ever requested.
     */
    private inner class OrdersFragmentPagerAdapter(
        private val manager: FragmentManager,
        private val fragmentList: List<Fragment>
    ) : FragmentPagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return COUNT_ORDERS_FRAGMENT
        }
    }

    override fun onStart() {
        super.onStart()
        // The fragment is subscribed only between onStart and onStop, so badge updates posted
        // while it is stopped do not reach it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        // Number of pages shown; the last (border) page only when creating orders is allowed
        private var COUNT_ORDERS_FRAGMENT = 0

        const val SOURCE_OWN = "own"
        const val SOURCE_FREE = "free"
        const val SOURCE_PRE = "pre"
        const val SOURCE_FINISH = "finish"
        const val SOURCE_SERVICE = "service"

    }


}
