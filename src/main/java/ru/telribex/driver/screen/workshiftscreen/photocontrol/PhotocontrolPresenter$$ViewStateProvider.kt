/*
 * Gives Moxy a new PhotocontrolView$$State that holds view commands for PhotocontrolPresenter.
 */
package ru.telribex.driver.screen.workshiftscreen.photocontrol

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PhotocontrolPresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `PhotocontrolView$$State`()
    }
}
