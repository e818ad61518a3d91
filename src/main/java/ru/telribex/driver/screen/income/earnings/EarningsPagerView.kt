/*
 * Declares a progress-dialog toggle that is delivered once and not replayed after it runs.
 */
package ru.telribex.driver.screen.income.earnings

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface EarningsPagerView : MvpView {
    @OneExecution
    fun showProgressDialog(enabled: Boolean)
}
