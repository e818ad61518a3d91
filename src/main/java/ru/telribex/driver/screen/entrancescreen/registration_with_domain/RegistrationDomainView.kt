/*
 * Commands the registration presenter sends to its screen; each is one-shot, so Moxy delivers it
 * once and does not replay it on later reattachments.
 */
package ru.telribex.driver.screen.entrancescreen.registration_with_domain

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface RegistrationDomainView : MvpView {

    @OneExecution
    fun startWorkActivity()

    @OneExecution
    fun startEntranceListActivity()

    @OneExecution
    fun showBackButton(flag: Boolean)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showError(message: Int)

    @OneExecution
    fun showDriverExistAlert()

    @OneExecution
    fun restartActivity()

    @OneExecution
    fun showPrivatePolicy(html: String)

}
