/*
 * Gives Moxy a new EntranceListView$$State as the view state for EntranceListPresenter.
 */
package ru.telribex.driver.screen.entrancescreen.entrancelist

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `EntranceListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `EntranceListView$$State`()
}
