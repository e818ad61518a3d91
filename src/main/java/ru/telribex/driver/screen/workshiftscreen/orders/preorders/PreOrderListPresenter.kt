/*
 * Loads the current driver's pre-orders, filters those tied to a parking by district and by cost,
 * sorts them by order time and sends them to the view together with the parking list and the
 * current filters. init must run before loadPreOrderList or filter, because both read the lateinit
 * currentDriver and profile. Each filter setter stores its value and then reloads the whole list.
 * On the first successful load with no district chosen, every parking is selected, which starts a
 * second load.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.preorders

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.list.preorders.PreOrder
import ru.telribex.driver.data.entity.order.list.preorders.PreOrderListResponse
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository

class PreOrderListPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val workShiftRepository: WorkShiftRepository,
    private val profileRepository: ProfileRepository,
    private val orderRepository: OrderRepository
) : MvpPresenter<PreOrderListView>() {

    /**
     * Replaced from the work shift repository on each successful load and passed to the view as
     * the district choices.
     */
    private var parkingList = mutableListOf<Parking>()

    private lateinit var currentDriver: CurrentDriver
    lateinit var profile: Profile

    /**
     * Empty means no district chosen yet; filter then lets every district through.
     */
    private var filterDistrict: List<String?> = listOf()
    fun getFilterDistrict() = filterDistrict
    /**
     * Every call, even with an unchanged value, sends a new request.
     */
    fun setFilterDistrict(value: List<String?>) {
        filterDistrict = value
        loadPreOrderList()
    }

    private var filterCost: Pair<Double, Double>? = null
    fun getFilterCost() = filterCost
    fun setFilterCost(value: Pair<Double, Double>?) {
        // A (0.0, 0.0) range is stored as null, so filter skips the cost check entirely.
        filterCost = if (value == Pair(0.0, 0.0)) {
            null
        } else {
            value
        }
        loadPreOrderList()
    }

    /**
     * Used only to parse orderTime strings for sorting.
     */
    private val format = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale("ru"))

    fun init() {
        // Throws if either repository returns null, so the driver and profile must exist before
        // the screen loads orders.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
    }

    fun getCurrency() = profile.workerCurrency

    /**
     * The progress dialog shows on start and hides on finish. Errors are only printed, so the view
     * keeps its previous list.
     */
    fun loadPreOrderList() {
        orderRepository.getPreOrderList(currentDriver,
            object : RequestCallbackListener {

                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                }

                override fun onSuccess(response: BaseResponse) {
                    parkingList = workShiftRepository.getParkingList().toMutableList()
                    val orderList = mutableListOf<PreOrder>()
                    (response as PreOrderListResponse).result?.let { result ->
                        result.ordersPreList.forEach {
                            // Only the first address decides the parking; an empty address list or
                            // a non-Point first entry throws here.
                            val point: Point = it.addressList[0] as Point
                            // Orders with no parking id skip the district and cost filters.
                            if (point.parkingId == null) {
                                orderList.add(it)
                            } else {
                                val parking = Parking(point.parkingId.toString(), point.parking)
                                // Pre-list orders with a parking are marked reserved before
                                // filtering, whether they pass or not.
                                it.reserved = true
                                if (filter(it, parking, filterCost)) {
                                    orderList.add(it)
                                }
                            }
                        }
                        // Open orders go through the same checks but are never marked reserved.
                        result.ordersOpenList.forEach {
                            val point: Point = it.addressList[0] as Point
                            if (point.parkingId == null) {
                                orderList.add(it)
                            } else {
                                val parking = Parking(point.parkingId.toString(), point.parking)
                                if (filter(it, parking, filterCost)) {
                                    orderList.add(it)
                                }
                            }
                        }

                        // No district chosen yet: select all parkings plus "0" at the front
                        if (filterDistrict.isEmpty()) {
                            // setFilterDistrict calls loadPreOrderList again, so this pass shows
                            // its list with the new filter and a second request follows. With no
                            // parkings the list is just ["0"], which is not empty, so no further
                            // loop follows. A null parkingId throws.
                            setFilterDistrict(parkingList.map { it.parkingId!! }
                                .toMutableList().also { it.add(0, "0") })
                        }

                        // Sorts ascending by parsed orderTime; a comparison that yields null
                        // counts as equal.
                        viewState.showOrderList(
                            orderList.sortedWith( { o1, o2 ->
                                format.parse(o1.orderTime)?.compareTo(format.parse(o2.orderTime)) ?: 0}),
                            parkingList,
                            filterDistrict,
                            filterCost
                        )

                    }
                }
            })
    }

    // Passes when filtering is off, or the parking is among the chosen districts and the cost is within range
    private fun filter(
        preOrderItem: PreOrder,
        parking: Parking,
        filterCost: Pair<Double, Double>?
    ): Boolean {
        // A missing or non-numeric cost counts as 0.0.
        val summaryCost = preOrderItem.summaryCost?.toDoubleOrNull() ?: 0.0
        return if (profile.showFilterByPriceAndDistrict) {
            // Fails only when a district list exists and this parking's id is absent from it.
            val districtCondition = !filterDistrict.contains(parking.parkingId) &&
                    filterDistrict.isNotEmpty()
            val filterCostCondition = if (filterCost != null) {
                // Bounds are inclusive: with (100.0, 500.0), a cost of "500" passes and "500.5"
                // fails.
                !(filterCost.first <= summaryCost && filterCost.second >= summaryCost)
            } else {
                false
            }
            !(districtCondition || filterCostCondition)
        } else {
            true
        }
    }

}
