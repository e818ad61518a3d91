/*
 * Gives Moxy a new AutocompleteView$$State to hold view commands for AutocompletePresenter.
 */
package ru.telribex.driver.screen.dialogs.autocomplete

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `AutocompletePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AutocompleteView$$State`()
    }
}
