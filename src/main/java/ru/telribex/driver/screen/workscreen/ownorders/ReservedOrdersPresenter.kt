/*
 * Loads the current driver's own orders and passes them to the view as one list. When the first
 * view attaches, it reads the current driver and that driver's profile, then starts a load. Later
 * loads come from the fragment's swipe. Each request shows the spinner before it starts and hides
 * it in onPostExecute. A successful response merges active, assigned and pre orders and tags each
 * order with its kind.
 */
package ru.telribex.driver.screen.workscreen.ownorders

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

class ReservedOrdersPresenter
@Inject
constructor(
    @ApplicationContext private val context: Context,
    private val currentDriverRepository: CurrentDriverRepository,
    private val profileRepository: ProfileRepository,
    private val orderRepository: OrderRepository
) :
    MvpPresenter<ReservedOrdersView>() {

    private lateinit var currentDriver: CurrentDriver
    // Set in onFirstViewAttach. The fragment's adapter reads the currency and display flags from
    // it, so any read before that throws.
    lateinit var profile: Profile;

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The !! throws if no driver or profile is stored. loadOwnOrderList needs currentDriver to
        // be set here before it runs.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        loadOwnOrderList()
    }

    fun loadOwnOrderList() {
        orderRepository.getOwnOrderList(currentDriver, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onSuccess(response: BaseResponse) {
                // The merged list holds active orders first, then assigned orders, then pre
                // orders. A null result sends an empty list, which the fragment shows as no
                // orders.
                val orders = mutableListOf<OwnOrder>()
                (response as OwnOrderListResponse).result?.let {
                    if (it.activeOrders.isNotEmpty()) {
                        for (i in it.activeOrders) {
                            i.type = "active"
                            orders.add(i)
                        }
                    }
                    if (it.assignedOrders.isNotEmpty()) {
                        for (i in it.assignedOrders) {
                            i.type = "assigned"
                            orders.add(i)
                        }
                    }
                    if (it.assignedPreOrders.isNotEmpty()) {
                        for (i in it.assignedPreOrders) {
                            i.type = "pre"
                            orders.add(i)
                        }
                    }
                }

                viewState.showOwnOrderList(orders)
            }

            // Errors are only printed, so the view keeps the list it had before.
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
            }
        })
    }
}
