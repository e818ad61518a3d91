/*
 * Tells Moxy to buffer InfoPresenter's view calls in a new InfoView$$State each time it asks.
 */
package ru.telribex.driver.screen.workscreen.browser

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `InfoPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `InfoView$$State`()
    }
}
