/*
 * Gives Moxy a fresh WorkScreenView$$State to serve as WorkPresenter's view state.
 */
package ru.telribex.driver.screen.workscreen

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WorkPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `WorkScreenView$$State`()
}
