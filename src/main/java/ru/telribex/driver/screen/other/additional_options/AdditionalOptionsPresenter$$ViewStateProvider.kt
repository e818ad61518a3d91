/*
 * Gives Moxy the view-state object that replays commands to the additional options view.
 */
package ru.telribex.driver.screen.other.additional_options

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AdditionalOptionsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `AdditionalOptionsView$$State`()
}
