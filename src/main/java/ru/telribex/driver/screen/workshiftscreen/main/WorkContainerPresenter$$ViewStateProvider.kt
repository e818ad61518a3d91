/*
 * Returns a new WorkContainerView$$State on every getViewState call, serving as Moxy's view state.
 */
package ru.telribex.driver.screen.workshiftscreen.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WorkContainerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `WorkContainerView$$State`()
}
