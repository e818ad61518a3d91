/*
 * Declares the presenter's three view calls, each delivered once and queued while no view is
 * attached.
 */
package ru.telribex.driver.screen.workscreen.browser

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface InfoView: MvpView {

    @OneExecution
    fun onPresenterReady()

    @OneExecution
    fun showPage(page: String?)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)
}
