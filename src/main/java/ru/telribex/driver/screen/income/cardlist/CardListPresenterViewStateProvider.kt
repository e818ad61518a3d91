/*
 * Gives Moxy a new CardListView$$State each time it asks for this presenter's view state.
 */
package ru.telribex.driver.screen.income.cardlist

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this class by name
class `CardListPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `CardListView$$State`()
    }
}
