/*
 * Gives Moxy a new ProfileView$$State each time the presenter needs one to relay its view
 * commands.
 */
package ru.telribex.driver.screen.workscreen.profile

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProfilePresenter$$ViewStateProvider`: ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> {
    return `ProfileView$$State`()
  }
}
