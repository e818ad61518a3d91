/*
 * Lists the screen actions the presenter can request. Every one is marked @OneExecution, so a call
 * reaches the view once and then leaves the command queue.
 */
package ru.telribex.driver.screen.entrancescreen.registration_short

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface RegistrationShortView : MvpView {

    @OneExecution
    fun startEntranceListActivity()

    @OneExecution
    fun startWorkActivity()

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showError(message: Int)

    @OneExecution
    fun showBackButton(flag: Boolean)

    @OneExecution
    fun restartActivity()

    @OneExecution
    fun showPrivatePolicy(html: String)

    @OneExecution
    fun showDriverExistAlert()
}
