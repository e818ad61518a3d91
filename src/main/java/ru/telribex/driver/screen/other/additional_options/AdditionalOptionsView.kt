/*
 * Declares the calls a presenter can make on the additional-options screen. Each is marked for
 * one-time delivery, so a call reaches a view once and is not replayed when the view is recreated.
 */
package ru.telribex.driver.screen.other.additional_options

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.profile.other.ProfileAdditionalOption
import ru.telribex.driver.screen.base.ScreenState

interface AdditionalOptionsView : MvpView {
    @OneExecution
    fun showProfileOptions(
        driverOptionList: List<ProfileAdditionalOption>,
        carOptionList: List<ProfileAdditionalOption>
    )

    @OneExecution
    fun removeAddedViews()

    @OneExecution
    fun showScreenState(screenState: ScreenState)
}
