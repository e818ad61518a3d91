/*
 * Tells Moxy to create a new DiagnosticsView state object whenever a view state is needed for
 * NotificationPresenter.
 */
package ru.telribex.driver.screen.other.notifications

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.telribex.driver.screen.diagnostics.`DiagnosticsView$$State`

class `NotificationPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `DiagnosticsView$$State`()
}
