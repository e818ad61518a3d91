/*
 * Lists the commands WorkPresenter sends to the work screen. Each uses Moxy's one-execution
 * strategy, so it is applied once and not kept for replay afterwards.
 */
package ru.telribex.driver.screen.workscreen

import android.app.NotificationChannel

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.Sound

interface WorkScreenView : MvpView {

    @OneExecution
    fun initParams(profile: Profile)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun createNotificationChannel(sound: Sound, channel: NotificationChannel)

}
