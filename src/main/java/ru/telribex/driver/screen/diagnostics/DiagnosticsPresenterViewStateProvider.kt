/*
 * Supplies Moxy with a fresh DiagnosticsView state holder each time a presenter's view state is
 * requested.
 */
package ru.telribex.driver.screen.diagnostics

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DiagnosticsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `DiagnosticsView$$State`()
}
