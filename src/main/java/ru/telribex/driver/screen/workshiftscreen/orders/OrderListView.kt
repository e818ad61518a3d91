/*
 * Declares the two order-list UI switches, each delivered to an attached view only once.
 */
package ru.telribex.driver.screen.workshiftscreen.orders

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface OrderListView : MvpView {

    @OneExecution
    fun allowCreateOrder(allowed: Boolean)

    @OneExecution
    fun showPriceDistrict(show: Boolean)
}
