/*
 * Commands the order filter presenter sends to its screen. Each is OneExecution: Moxy runs it once
 * and does not replay it when a view attaches again.
 */
package ru.telribex.driver.screen.other.order_filter_settings

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.order.OrderClassType
import ru.telribex.driver.screen.base.ScreenState

interface OrderFilterView : MvpView {
    @OneExecution
    fun showCallTypeList(classTypeList: List<OrderClassType>)

    @OneExecution
    fun showPaymentType(type: String)

    @OneExecution
    fun showScreenState(screenState: ScreenState)
}
