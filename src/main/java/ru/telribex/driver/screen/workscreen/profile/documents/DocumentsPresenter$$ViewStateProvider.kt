/*
 * Hands Moxy a new DocumentsView$$State whenever it needs a view state for this presenter.
 */
package ru.telribex.driver.screen.workscreen.profile.documents

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DocumentsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `DocumentsView$$State`()
    }
}
