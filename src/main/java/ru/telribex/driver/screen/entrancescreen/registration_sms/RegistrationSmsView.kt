/*
 * Contract for the SMS registration screen's view. Every method is marked @OneExecution, so Moxy
 * delivers each call once and does not restore it when the view is re-created.
 */
package ru.telribex.driver.screen.entrancescreen.registration_sms

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface RegistrationSmsView : MvpView{

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showCodeFrame()

    @OneExecution
    fun showBackButton(flag: Boolean)

    @OneExecution
    fun showPrivatePolicy(html: String)

    @OneExecution
    fun startWorkActivity()

    @OneExecution
    fun showError(message: Int)

    @OneExecution
    fun showDriverExistAlert()

}
