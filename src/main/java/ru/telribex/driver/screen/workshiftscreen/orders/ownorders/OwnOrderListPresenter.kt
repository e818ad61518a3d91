/*
 * Loads the current driver and profile, fetches the driver's own orders from OrderRepository and
 * hands them to the view as one tagged list. init must run first, because every other method reads
 * the lateinit driver or profile. loadOwnOrderList drives the view's progress spinner around the
 * request and, on success, labels each order with the group it came from, so the view can handle
 * taps by type. checkOrder looks the order up in the local database to decide between resuming the
 * taximeter and opening the offer screen.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.ownorders

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrder
import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrderListResponse
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class OwnOrderListPresenter @Inject constructor(
        @ApplicationContext val context: Context,
        private val currentDriverRepository: CurrentDriverRepository,
        private val profileRepository: ProfileRepository,
        private val orderRepository: OrderRepository,
) : MvpPresenter<OwnOrderListView>() {

    private lateinit var currentDriver: CurrentDriver
    lateinit var profile: Profile

    fun init() {
        // If either lookup returns null, this throws.
        this.currentDriver = currentDriverRepository.getCurrentDriver()!!
        this.profile = profileRepository.getProfile(currentDriver)!!
    }

    fun checkOrder(orderId: String, type: String) {
        val order = orderRepository.getOrderFromDB(orderId)

        // A stored order at any stage but 5 resumes the taximeter at that stage; a missing order
        // or one at stage 5 opens the offer screen.
        if (order != null && order.stage != 5)
            viewState.startTaximeter(order.stage)
        else
            viewState.startOrderOffer(orderId, type)

    }

    /**
     * Reads the profile again on each call and returns RUB when the lookup yields null.
     */
    fun getCurrency(): String = profileRepository.getProfile(currentDriver)?.workerCurrency ?: "RUB"

    fun loadOwnOrderList() {
        orderRepository.getOwnOrderList(currentDriver, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            // Errors are only printed, and the list on screen stays as it was.
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
            }

            override fun onSuccess(response: BaseResponse) {
                val orderList: MutableList<OwnOrder> = ArrayList()
                // The cast throws if the repository passes any other response type.
                val result = (response as OwnOrderListResponse).result

                // A null result still sends an empty list, which clears the view.
                if (result != null) {
                    if (result.activeOrders.isNotEmpty())
                        result.activeOrders.forEach {
                            // These type strings are what the fragment's click handler checks;
                            // only "active" leads to checkOrder.
                            it.type = "active"
                            orderList.add(it)
                        }

                    if (result.assignedOrders.isNotEmpty())
                        result.assignedOrders.forEach {
                            it.type = "assigned"
                            orderList.add(it)
                        }

                    if (result.assignedPreOrders.isNotEmpty())
                        result.assignedPreOrders.forEach {
                            it.type = "pre"
                            orderList.add(it)
                        }
                }

                viewState.showOwnOrderList(orderList)
            }
        })
    }
}
