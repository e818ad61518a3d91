/*
 * Declares the diagnostics view contract: toggling a progress dialog, delivered once per call.
 */
package ru.telribex.driver.screen.diagnostics

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

interface DiagnosticsView : MvpView {
    @OneExecution
    fun showProgressDialog(enabled: Boolean)
}
