/*
 * Gives Moxy a new PreferencesView$$State object to use as the view state for
 * PreferencesPresenter.
 */
package ru.telribex.driver.screen.workscreen.settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PreferencesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `PreferencesView$$State`()
}
