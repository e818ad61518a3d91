/*
 * Gives Moxy a new BrowserView$$State whenever BrowserPresenter needs a view state.
 */
package ru.telribex.driver.screen.income.webview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BrowserPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> {
        return `BrowserView$$State`()
    }
}
