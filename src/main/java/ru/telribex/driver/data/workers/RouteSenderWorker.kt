/*
 * Uploads the recorded route of one order and deletes its local tracking data once the server
 * accepts it. doWork reads the order id from the input data and loads the driver, the order and
 * its route points. It serializes them with prepareRouteData, URL-encodes the JSON and sends it.
 * Only a Success result deletes the routes, intervals and points, inside one database transaction;
 * errors and warnings keep everything in place. Any throwable is swallowed, and the work always
 * reports success.
 */
package ru.telribex.driver.data.workers

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.activeandroid.ActiveAndroid

import java.net.URLEncoder

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONObject

import ru.telribex.driver.data.entity.order.Route
import ru.telribex.driver.data.network.response.RequestResult
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository

import timber.log.Timber

class RouteSenderWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var currentDriverRepository: CurrentDriverRepository

    @Inject
    lateinit var orderRepository: OrderRepository

    override suspend fun doWork(): Result {


        try {
            // A missing driver throws here, and the catch below swallows it.
            val driver = currentDriverRepository.getCurrentDriver()!!

            val orderId = inputData.getString("order_id")

            // An unknown or absent order id yields no order, so nothing is sent.
            orderRepository.getOrderFromDB(orderId)?.let { order ->
                val routeList = orderRepository.getRoutes(order)
                val data = prepareRouteData(routeList)
                // Without an "order_route" key nothing would be sent, so the routes are kept.
                if (!JSONObject(data).has("order_route")) return@let


                // URLEncoder turns spaces into "+" and a literal plus into "%2B", so this
                // replacement only affects spaces; for example, "a b" becomes "a%20b".
                val encodedData = URLEncoder.encode(data, "UTF-8").replace("+", "%20")

                val result = orderRepository.sendOrderRouteRequest(driver, encodedData, order.orderId!!)

                when (result) {
                    is RequestResult.Success -> {
                        Timber.d("Deleting Routes")

                        try {
                            // endTransaction in the finally block rolls back unless
                            // setTransactionSuccessful was reached, so a failed delete leaves
                            // routes, intervals and points all in place.
                            ActiveAndroid.beginTransaction()

                            routeList.forEach {
                                it.delete()
                            }
                            Timber.d("Deleting Intervals")
                            orderRepository.deleteIntervals(order)
                            Timber.d("Deleting points")
                            orderRepository.deletePoints(order)
                            Timber.d("Deleting order")
                            Timber.d("Delete completed")

                            ActiveAndroid.setTransactionSuccessful()
                            Timber.d("setTransactionSuccessful")
                        } finally {
                            ActiveAndroid.endTransaction()
                            Timber.d("endTransaction")
                        }
                    }
                    is RequestResult.Error -> result.throwable.printStackTrace()

                    is RequestResult.Warning -> {
                        Timber.w("Can't send raw calculation data because '${result.info}'")
                    }

                }
            }
        } catch (throwable: Throwable) {
            // failures are ignored, the work still reports success
        }

        return Result.success()
    }

    /**
     * Builds {"order_route":[...]} with one object per route. A list of 15000 or more routes gives
     * "{}", which doWork treats as nothing to send. An empty list still yields {"order_route":[]},
     * and that is sent.
     */
    private fun prepareRouteData(routeList: List<Route>): String {

        val routeData = JSONObject()

        val array = JSONArray()

        if (routeList.size < 15000) {

            routeList.forEach { route ->
                try {
                    // A route whose fields fail to serialize is skipped, and the rest are still
                    // sent.
                    val node = JSONObject()
                    node.put("lat", route.lat)
                    node.put("lon", route.lon)
                    node.put("parking", route.parking)
                    node.put("stop_id", route.stopId)
                    node.put("speed", route.speed)
                    node.put("status_id", route.corn)
                    // Time is sent as the string form of datetime, not as a number.
                    node.put("time", route.datetime.toString())
                    node.put("accuracy", route.hdop)
                    array.put(node)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            routeData.put("order_route", array)
        } else Timber.e("Route size is too large")

        return routeData.toString()
    }
}
