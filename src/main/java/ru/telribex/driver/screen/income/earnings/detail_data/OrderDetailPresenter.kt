/*
 * Loads one order's details and pushes them to the view in pieces, and on request loads the
 * order's track. init must run first: it fills the lateinit driver and profile fields, and both
 * repository calls pass that driver. Each request reports through a RequestCallbackListener. Its
 * callbacks toggle the progress dialog and turn failures into an error message. On success they
 * send the addresses, a header block with date and cost, and the mapped order data. All output
 * goes through viewState, so commands are kept while no view is attached.
 */
package ru.telribex.driver.screen.income.earnings.detail_data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.OrderDetailData
import ru.telribex.driver.data.entity.order.OrderTrackData
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.mappers.order.OrderDetailDataToOrderDataMapper
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ErrorUtils
import timber.log.Timber

class OrderDetailPresenter @Inject constructor(@ApplicationContext val context: Context,
                                               private val currentDriverRepository: CurrentDriverRepository,
                                               private val orderRepository: OrderRepository,
                                               private val profileRepository: ProfileRepository) : MvpPresenter<OrderDetailView>() {

    /**
     * Set in init and read by both request methods and their callbacks; reading it before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var currentDriver: CurrentDriver
    private lateinit var profile: Profile

    /**
     * Throws NullPointerException before any request starts if there is no current driver or no
     * profile for it; the order load begins only after both fields are set.
     */
    fun init(orderId: Long) {
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver!!)!!

        getOrderDetailData(orderId)
    }

    private fun getOrderDetailData(orderId: Long) {
        orderRepository.getOrderDetailData(currentDriver, orderId,
                object : RequestCallbackListener {
                    // Shows the progress dialog as the request starts; onPostExecute hides it
                    // again.
                    override fun onPreExecute(disposable: Disposable) {
                        viewState.showProgressDialog(true)
                    }

                    override fun onPostExecute() {
                        viewState.showProgressDialog(false)
                    }

                    override fun onError(e: Throwable) {
                        // The view always gets a message from ErrorUtils, and only the logging
                        // differs. An unknown-host failure gets a one-line Timber error naming the
                        // API base address, while every other error prints its full stack trace.
                        viewState.showError(ErrorUtils.description(e))
                        if (e !is UnknownHostException)
                            e.printStackTrace()
                        else Timber.e("Unable to resolve host of URL: %s on getOrderDetailData", "https://dispatch.example:8088/v3/api/")
                    }

                    override fun onSuccess(orderDetailData: OrderDetailData) {
                        val points = mutableListOf<Point>()
                        // Points are added in order and only while the previous one is present
                        if (orderDetailData.order != null && orderDetailData.order!!.address != null) {
                            // For example, with A, B and D set but C null, the list is [A, B]: D
                            // is never checked because the C test fails first.
                            if (orderDetailData.order!!.address!!.pointA != null) {
                                points.add(orderDetailData.order!!.address!!.pointA!!)
                                if (orderDetailData.order!!.address!!.pointB != null) {
                                    points.add(orderDetailData.order!!.address!!.pointB!!)
                                    if (orderDetailData.order!!.address!!.pointC != null) {
                                        points.add(orderDetailData.order!!.address!!.pointC!!)
                                        if (orderDetailData.order!!.address!!.pointD != null) {
                                            points.add(orderDetailData.order!!.address!!.pointD!!)
                                            if (orderDetailData.order!!.address!!.pointE != null) {
                                                points.add(orderDetailData.order!!.address!!.pointE!!)
                                                if (orderDetailData.order!!.address!!.pointF != null) {
                                                    points.add(orderDetailData.order!!.address!!.pointF!!)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Sent even when the list is empty, for example when order or address is
                        // null, so the view gets an empty list instead of no call.
                        viewState.showAddresses(points)

                        // Times are in seconds and are multiplied by 1000 because SimpleDateFormat
                        // takes milliseconds. An orderTime of 0 or below falls back to statusTime,
                        // and a null order gives an empty date string.
                        val date = orderDetailData.order?.let { order -> if (order.orderTime > 0) SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(order.orderTime * 1000) else SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(order.statusTime * 1000) } ?: ""
                        // currency is passed here as it is, possibly null, while showOrderData
                        // below gets an empty string in its place.
                        viewState.showFirstBlock(date, orderDetailData.summaryCost, currentDriver.currency)

                        // A new mapper converts the whole response into the OrderDataInfo shown in
                        // the order data section.
                        viewState.showOrderData(OrderDetailDataToOrderDataMapper().responseToCached(orderDetailData), currentDriver.currency ?: "")


                    }
                })
    }

    /**
     * Needs init to have run, since it reads currentDriver; progress and error handling match the
     * detail request.
     */
    fun getOrderRoutes(orderId: Long){
        orderRepository.getOrderTrack(currentDriver, orderId,
                object : RequestCallbackListener {
                    override fun onPreExecute(disposable: Disposable) {
                        viewState.showProgressDialog(true)
                    }

                    override fun onPostExecute() {
                        viewState.showProgressDialog(false)
                    }

                    override fun onError(e: Throwable) {
                        viewState.showError(ErrorUtils.description(e))
                        if (e !is UnknownHostException)
                            e.printStackTrace()
                        else Timber.e("Unable to resolve host of URL: %s on getOrderTrack", "https://dispatch.example:8088/v3/api/")
                    }

                    override fun onSuccess(orderTrack: OrderTrackData) {
                        // pointList may be null or empty, and in both cases nothing is sent, so
                        // the view keeps whatever track it already shows.
                        val trackList = orderTrack.trackList.pointList
                        if (!trackList.isNullOrEmpty()){
                            // toMutableList hands the view a new list rather than the response's
                            // own.
                            viewState.showTrack(trackList.toMutableList())
                        }
                    }
                })
    }

}
