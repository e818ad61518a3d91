/*
 * Gives Moxy a new CarInspectionView$$State, which is the queue that holds
 * CarInspectionPresenter's calls to its view.
 */
package ru.telribex.driver.screen.photocontrol

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CarInspectionPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `CarInspectionView$$State`()
    }
}
