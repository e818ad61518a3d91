/*
 * Defines every call a presenter can make on the active-order screen. A Moxy view state records
 * each call and forwards it to the attached views. Every method is marked @OneExecution, so a call
 * made while no view is attached is delivered once on the next attach and then dropped. It is not
 * replayed again on later re-attaches.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.profile.Profile

/**
 * Every method returns Unit, so the presenter gets nothing back through this interface. Stage
 * codes, resource IDs, colors and texts are plain values whose meaning is fixed by the caller and
 * the implementing view.
 */
interface ActiveOrderView : MvpView {

    @OneExecution
    fun changeStageOrder(orderStage: Int)

    @OneExecution
    fun showTime(title: Int, time: String?, color: Int)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun beginCall(phone: String?)

    @OneExecution
    fun showAddresses(addresses: List<Point>, addressAvailable: Boolean, stage: Int)

    @OneExecution
    fun showCall(enabled: Boolean)

    @OneExecution
    fun showChat(enabled: Boolean)

    @OneExecution
    fun showStop(enabled: Boolean)

    @OneExecution
    fun showCancel(enabled: Boolean)

    @OneExecution
    fun showOrderInfo(stage: Int, orderId: String?)

    @OneExecution
    fun changeButtonState(state: Int)

    @OneExecution
    fun hidePriceAndAddress(hide: Boolean)

    @OneExecution
    fun hidePrice(hide: Boolean)

    @OneExecution
    fun showPause(isVisible: Boolean)

    /**
     * Unlike showTimeWait and showTimeAll, which receive ready strings, this takes a raw Long, so
     * any formatting of it is left to the implementing view.
     */
    @OneExecution
    fun showTimePause(timeWait: Long)

    @OneExecution
    fun showPrice(textLeft: String?, textRight: String?)

    @OneExecution
    fun closeOrder()

    @OneExecution
    fun finishOrder()

    @OneExecution
    fun showCurrency(currency: String?)

    @OneExecution
    fun showTimeAll(timeAll: String?)

    @OneExecution
    fun showDisAll(disAll: String?)

    @OneExecution
    fun showTimeWait(timeWait: String?)

    @OneExecution
    fun showSnackbar(textResID: Int)

    @OneExecution
    fun showNetworkError(result: Int)

    @OneExecution
    fun setNaviIsShown()

    @OneExecution
    fun clickYandexMaps(addresses: List<Point>)

    @OneExecution
    fun clickYandexNavi(addresses: List<Point>)

    @OneExecution
    fun clickWazeNavi(lat: Double, lon: Double)

    @OneExecution
    fun clickMapsMeNavi(lat: Double, lon: Double)

    @OneExecution
    fun clickTwoGisNavi(lat: Double, lon: Double)

    @OneExecution
    fun clickGoogleNavi(addresses: List<Point>)

    @OneExecution
    fun clickInteractiveMap(orderId: String?, stage: Int)

    @OneExecution
    fun changeStageOrderInTaximeter(orderStage: Int)

    @OneExecution
    fun showPayment(payment: String?)

    @OneExecution
    fun speak(profile: Profile?, cost: String?)

    @OneExecution
    fun rePushEvent()

}
