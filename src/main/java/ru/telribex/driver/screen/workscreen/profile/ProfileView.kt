/*
 * Commands the presenter sends to the profile screen; each is marked OneExecution, so Moxy
 * delivers it once and does not replay it.
 */
package ru.telribex.driver.screen.workscreen.profile

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.Profile

interface ProfileView : MvpView {
  @OneExecution
  fun showProgressDialog(enabled: Boolean)

  @OneExecution
  fun showProfile(profile: Profile, car: Car?)

  @OneExecution
  fun showDocuments(show: Boolean, count: Int, isDriverOnShift: Boolean)
}
