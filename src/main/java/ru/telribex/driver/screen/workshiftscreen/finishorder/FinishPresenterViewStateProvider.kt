/*
 * Gives Moxy a fresh `FinishView$$State` instance as the view state for FinishPresenter whenever
 * getViewState is called.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `FinishPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `FinishView$$State`()
}
