/*
 * Supplies a new EntranceEditView$$State whenever Moxy requests the view state for
 * EntranceEditPresenter.
 */
package ru.telribex.driver.screen.entrancescreen.entranceedit

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `EntranceEditPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `EntranceEditView$$State`()
    }
}
