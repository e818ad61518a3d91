/*
 * Supplies Moxy with a new FakeGpsView$$State to act as the presenter's viewState.
 */
package ru.telribex.driver.screen.workshiftscreen.fakegps

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `FakeGpsPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `FakeGpsView$$State`()
}
