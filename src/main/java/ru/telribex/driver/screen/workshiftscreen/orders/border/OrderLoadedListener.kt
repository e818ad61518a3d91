/*
 * Handles the order fetched after creation. It serializes the city and track tariff data with Gson
 * and parses them back into ClientTariff objects tied to the order. It then copies the order's
 * addresses and options into the presenter, calls saveOrder and sends a status change handled by
 * StatusChangeListener. A progress dialog shows while the request runs, and errors are only
 * printed.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.border

import com.google.gson.Gson

import io.reactivex.disposables.Disposable

import org.json.JSONException
import org.json.JSONObject

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.tariff.ClientTariff
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.utils.Tools

class OrderLoadedListener(private val presenter: BorderPresenter) : RequestCallbackListener {

    override fun onPreExecute(disposable: Disposable) {
        presenter.viewState.showProgressDialog(true)
    }

    override fun onPostExecute() {
        presenter.viewState.showProgressDialog(false)
    }

    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * The steps run in this order because saveOrder reads tariffCity, tariffTrack, both JSON
     * strings, pointList and optionsList.
     */
    override fun onSuccess(order: Order) {
        val gson = Gson()
        // Gson writes a null tariff as "null", which makes JSONObject throw. The exception is
        // caught, and the order is neither saved nor given a status.
        presenter.tariffCityStr = gson.toJson(order.costData?.tariffInfo?.tariffDataCity)
        presenter.tariffTrackStr = gson.toJson(order.costData?.tariffInfo?.tariffDataTrack)
        try {
            // A missing day flag defaults to 1 for both tariffs.
            presenter.tariffCity = ClientTariff.createTariff(
                JSONObject(presenter.tariffCityStr),
                order.costData?.tariffInfo?.isDay() ?: 1,
                "CITY",
                order
            )

            presenter.tariffTrack = ClientTariff.createTariff(
                JSONObject(presenter.tariffTrackStr),
                order.costData?.tariffInfo?.isDay() ?: 1,
                "TRACK",
                order
            )
            presenter.tariffCity?.order = order
            presenter.tariffTrack?.order = order
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        // pointList is rebuilt from the order's addresses, while optionsList is appended to
        // without being cleared.
        presenter.pointList.clear()
        for (point in order.address) {

            if (point.street == presenter.context.resources.getString(R.string.orders_to_coord)) {
                point.street =
                    presenter.context.resources.getString(R.string.orders_to_coord)
            }
            presenter.pointList.add(point)
        }
        presenter.optionsList.addAll(order.options)

        // The status request goes out only after the local save, with a new UUID and the status
        // "17".
        val uuid = Tools.generateUUID()
        presenter.saveOrder()
        presenter.orderRepository.setOrderStatus(
            presenter.currentDriver,
            order.orderId!!,
            "17",
            uuid, 0,
            "",
            StatusChangeListener(presenter)
        )
    }
}
