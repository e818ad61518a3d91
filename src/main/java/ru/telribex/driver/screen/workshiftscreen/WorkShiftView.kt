/*
 * Declares the commands a presenter sends to the work-shift screen, covering shift state, balance,
 * progress indicators, messages and which order or main fragment is shown.
 */
package ru.telribex.driver.screen.workshiftscreen

import android.os.Bundle
import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.Parking

interface WorkShiftView : MvpView {

    @OneExecution
    fun initParams(profile: Profile)

    @OneExecution
    fun updateMenu(balance: String, currency: String)

    @OneExecution
    fun exitShiftWork()

    @OneExecution
    fun showBalanceProgress(enabled: Boolean)

    @OneExecution
    fun showSwitchProgress(enabled: Boolean)

    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showParking(parking: Parking?)

    @OneExecution
    fun showSnackbar(text: String)

    @OneExecution
    fun showCarMileageDialog()

    @OneExecution
    fun changeSwitch(isWorking: Boolean)

    @OneExecution
    fun showOrderChatFragment(orderId: String)

    @OneExecution
    fun showOrderInfoFragment(stage: Int, orderId: String?)

    @OneExecution
    fun showOrderMapFragment(orderId: String?, stage: Int)

    @OneExecution
    fun showInfoFragment(bundle: Bundle?)

    @OneExecution
    fun setMPHashCode(hash: Int)

    @OneExecution
    fun changeMainFragment(stage: Int)

}
