/*
 * Declares the chat screen's single view callback; @OneExecution delivers a pending call once
 * rather than replaying it on every reattach.
 */
package ru.telribex.driver.screen.communication.chat

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile

interface ChatView : MvpView {
    @OneExecution
    fun init(profile: Profile, currentDriver: CurrentDriver)
}
