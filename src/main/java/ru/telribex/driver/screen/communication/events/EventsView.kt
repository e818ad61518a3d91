/*
 * Declares the events screen's view contract: showProfile hands over a profile plus an optional
 * current driver, delivered once per call.
 */
package ru.telribex.driver.screen.communication.events

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile

interface EventsView : MvpView {
    @OneExecution
    fun showProfile(profile: Profile, currentDriver: CurrentDriver?)
}
