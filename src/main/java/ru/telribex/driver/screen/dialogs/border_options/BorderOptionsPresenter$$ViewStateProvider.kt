/*
 * Supplies BorderOptionsView$$State as the view state for BorderOptionsPresenter, so calls on its
 * viewState reach the attached views.
 */
package ru.telribex.driver.screen.dialogs.border_options

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BorderOptionsPresenter$$ViewStateProvider` : ViewStateProvider()
{
    override fun getViewState(): MvpViewState<out MvpView>
    {
        return `BorderOptionsView$$State`()
    }
}
