/*
 * Lists the commands CarInspectionPresenter sends to the inspection screen. Every one is
 * @OneExecution, so a call made while detached runs once on the next attached view and is then
 * discarded.
 */
package ru.telribex.driver.screen.photocontrol

import androidx.annotation.StringRes
import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver

interface CarInspectionView : MvpView {
    @OneExecution
    fun showProgressDialog(enabled: Boolean)

    @OneExecution
    fun showSnackbar(@StringRes textResId: Int)

    @OneExecution
    fun breakDownloading()

    @OneExecution
    fun setLoadingProgress(current: Int, progress: Int)

    @OneExecution
    fun onPhotocontrolComplete(name: String, car: String, currentDriver: CurrentDriver)
}
