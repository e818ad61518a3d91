/*
 * Drives the active order's map screen. init loads the current driver, profile and order from
 * repositories into fields, centres the map on the driver's city when that city has a location,
 * and then requests the route. requestOrderRoute shows the stored order's addresses at once, then
 * fetches the order again by id. On success it sends that order's route info, together with the
 * stored order's addresses, to the view. The running request's disposable is kept so onDestroy can
 * dispose it, and init must run before requestOrderRoute because both read lateinit fields.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import moxy.MvpPresenter

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository

class OrderMapPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val orderRepository: OrderRepository,
    private val profileRepository: ProfileRepository
): MvpPresenter<OrderMapView>() {

    private lateinit var order: Order
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile
    /**
     * Set in onPreExecute and disposed in onDestroy; a later request overwrites the stored
     * reference.
     */
    private var routeDisposable: Disposable? = null

    fun init() {
        // Each !! throws NullPointerException when its repository returns null, so a current
        // driver, profile and current order must all exist before init.
        val currentDriver: CurrentDriver = currentDriverRepository.getCurrentDriver()!!
        val profile: Profile = profileRepository.getProfile(currentDriver)!!
        this.profile = profile

        val order = orderRepository.getCurrentOrder(currentDriver)!!
        this.order = order

        this.currentDriver = currentDriver

        profileRepository.getCity(currentDriver.cityId).getLocation()?.let {
            viewState.showDefaultData(it)
        }
        requestOrderRoute()
    }

    fun requestOrderRoute() {
        val addressList = orderRepository.getAddresses(this.order)
        // With no addresses nothing is sent here, but the route fetch below still runs.
        if (addressList.isNotEmpty())
            viewState.showAddresses(addressList)

        val orderId = this.order.orderId!!
        orderRepository.getOrderForId(currentDriver, true, orderId, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                routeDisposable = disposable
            }
            override fun onPostExecute() {}

            // A failed fetch is only logged, so the view gets no route call.
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
            }

            override fun onSuccess(order: Order) {
                // Route info comes from the freshly fetched order, while the addresses come from
                // the order stored in init.
                viewState.showRouteList(order.routeInfo, orderRepository.getAddresses(this@OrderMapPresenter.order))
            }
        })
    }

    override fun onDestroy() {
        // Disposed before super so the callback cannot reach the view state after the presenter is
        // destroyed.
        routeDisposable?.dispose()
        super.onDestroy()
    }
}
