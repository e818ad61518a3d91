/*
 * Lists what OrderDetailPresenter can show on the order detail screen; every method is marked
 * @OneExecution, so Moxy delivers each call once rather than replaying it.
 */
package ru.telribex.driver.screen.income.earnings.detail_data

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.transactions.OrderDataInfo

interface OrderDetailView : MvpView {
    /**
     * message is the Int returned by ErrorUtils.description.
     */
    @OneExecution
    fun showError(message: Int)

    @OneExecution
    fun showAddresses(pointList: List<Point>)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showFirstBlock(date: String, summaryCost: String?, currency: String?)

    @OneExecution
    fun showOrderData(orderDetailData: OrderDataInfo, currency: String)

    @OneExecution
    fun showTrack(trackList: MutableList<Point>)

}
