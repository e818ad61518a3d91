/*
 * Loads the free order list for the current driver and hands it to FreeOrderListView. init must
 * run first: it fills the driver and the profile that loadFreeOrderList and the fragment's adapter
 * read, then signals onPresenterReady. Each load wraps the request in progress on and off calls.
 * It drops orders without a first-address location, attaches a distance to each remaining order
 * and sorts them before display.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.freeorders

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.App
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.list.freeorders.FreeOrder
import ru.telribex.driver.data.entity.order.list.freeorders.FreeOrderListResponse
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ui.UiUtils

class FreeOrderListPresenter @Inject constructor(
    @param:ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val orderRepository: OrderRepository,
) : MvpPresenter<FreeOrderListView>() {

    /**
     * Both fields are set by init; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver
    lateinit var profile: Profile

    fun init() {
        // The !! throws if no driver or profile is stored.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        viewState.onPresenterReady()
    }

    fun loadFreeOrderList() {
        orderRepository.getFreeOrderList(
            currentDriver,
            object : RequestCallbackListener {

                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                // Failures are only logged, and the list on screen is left as it was.
                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                }

                override fun onSuccess(response: BaseResponse) {
                    response as FreeOrderListResponse
                    val orderList = mutableListOf<FreeOrder>()
                    // Example: orders with distances "2.5", null and "0.8" come out ordered null,
                    // "0.8", "2.5".
                    response.result?.ordersOpenList?.let { ordersOpenList ->
                        for (order in ordersOpenList) {
                            // Orders whose first address has no location are left out.
                            if (order.addressList?.get(0)?.getLocation() != null) {
                                // disToOrder becomes the rounded distance from the first address
                                // to App.workerLocation as text, or null when no worker location
                                // is known.
                                order.disToOrder = if (App.isLocationExist) {
                                    UiUtils.getDistanceRound(
                                        order.addressList!![0]?.getLocation()!!,
                                        App.workerLocation!!
                                    )
                                        .toString()
                                } else null
                                orderList.add(order)
                            }
                        }
                        // Nearest orders first; orders without a distance count as 0
                        orderList.sortWith { o1, o2 ->
                            (o1.disToOrder?.toDouble() ?: 0.0).compareTo(o2.disToOrder?.toDoubleOrNull() ?: 0.0)
                        }

                    }
                    // When the result or its order list is null, this is an empty list, which
                    // clears the view.
                    viewState.showFreeOrderList(orderList)
                }
            }
        )
    }

}
