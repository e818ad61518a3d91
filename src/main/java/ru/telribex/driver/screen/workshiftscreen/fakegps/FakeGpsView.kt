/*
 * Commands the presenter sends to the screen. Under OneExecution, a command issued without a view
 * waits and runs once.
 */
package ru.telribex.driver.screen.workshiftscreen.fakegps

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface FakeGpsView : MvpView {

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showSnackbar(textResId: Int)

    @OneExecution
    fun exitShiftWork()

    @OneExecution
    fun showCarMileageDialog()

}
