/*
 * Callbacks the SOS button presenter sends its screen; each runs once, queued if no screen is
 * attached.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.sosbutton

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface SosButtonView: MvpView {

    @OneExecution
    fun onPresenterReady()

    @OneExecution
    fun enableSos()

    @OneExecution
    fun disableSos()

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

}
