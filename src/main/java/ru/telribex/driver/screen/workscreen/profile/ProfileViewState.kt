/*
 * Relays presenter calls to ProfileView implementations through Moxy's command queue. Each method
 * wraps its arguments in a command and registers it with viewCommands.beforeApply. It then calls
 * every attached view and finishes with afterApply. Under OneExecutionStateStrategy, afterApply
 * drops the command once it has been applied. A command issued while no view is attached stays
 * queued and is applied once, through its apply method, when a view attaches.
 */
package ru.telribex.driver.screen.workscreen.profile

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.Profile

class `ProfileView$$State` : MvpViewState<ProfileView>(), ProfileView {
  override fun showProgressDialog(enabled: Boolean) {
    val command = ShowProgressDialogCommand(enabled)
    viewCommands.beforeApply(command)

    // Returning here skips afterApply, so the command stays queued for the next view that
    // attaches.
    if (hasNotView()) {
      return
    }

    for (view in views) {
      view.showProgressDialog(enabled)
    }

    viewCommands.afterApply(command)
  }

  /**
   * Keeps the argument so the call can be replayed later through apply.
   */
  inner class ShowProgressDialogCommand(val enabled: Boolean) :
    ViewCommand<ProfileView>("showProgressDialog", OneExecutionStateStrategy::class.java) {

    override fun apply(view: ProfileView) {
      view.showProgressDialog(enabled)
    }
  }

  override fun showProfile(profile: Profile, car: Car?) {
    val command = ShowProfileCommand(profile, car)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) view.showProfile(profile, car)

    viewCommands.afterApply(command)
  }

  /**
   * Holds both arguments so a queued showProfile can be replayed, including a null car.
   */
  inner class ShowProfileCommand(val profile: Profile, val car: Car?) :
      ViewCommand<ProfileView>("showProfile", OneExecutionStateStrategy::class.java) {
    override fun apply(view: ProfileView) = view.showProfile(profile, car)
  }

  override fun showDocuments(show: Boolean, count: Int, isDriverOnShift: Boolean) {
    val command = ShowDocumentsCommand(show, count, isDriverOnShift)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) view.showDocuments(show, count, isDriverOnShift)

    viewCommands.afterApply(command)
  }

  /**
   * Holds all three arguments so a queued showDocuments can be replayed unchanged.
   */
  inner class ShowDocumentsCommand(val show: Boolean, val count: Int, val isDriverOnShift: Boolean) :
      ViewCommand<ProfileView>("showDocuments", OneExecutionStateStrategy::class.java) {
    override fun apply(view: ProfileView) = view.showDocuments(show, count, isDriverOnShift)
  }
}
