/*
 * Gives Moxy a new `WorkShiftView$$State` as the view state for WorkShiftPresenter.
 */
package ru.telribex.driver.screen.workshiftscreen

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WorkShiftPresenter$$ViewStateProvider` : ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> = `WorkShiftView$$State`()
}
