/*
 * A debounced click handler works only when the device is online. It then sets the finish fragment
 * to stage 2, starts the back timer and sends an executing-status request under a fresh uuid.
 * Offline it only shows a network error snackbar.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import android.view.View

import ru.telribex.driver.R
import ru.telribex.driver.data.network.NetworkState
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.Tools

class ExecutingStatusListener(delayTimeMillis: Long,
                              private val finishFragment: FinishFragment) : DebouncingOnClickListener(delayTimeMillis) {
    override fun doClick(v: View) {
        if (NetworkState.isConnectedToInternet(finishFragment.requireActivity())) {
            finishFragment.orderStage = 2
            finishFragment.isForwardAction = false
            // The back timer takes the current uuid before the next line replaces it with the new
            // request's uuid.
            finishFragment.countDownTimerBack?.uuid = finishFragment.uuid
            finishFragment.countDownTimerBack?.start()
            finishFragment.uuid = Tools.generateUUID().also { finishFragment.presenter.setExecutingStatusRequest(it) }
        } else {
            finishFragment.showSnackbar(finishFragment.requireActivity().getString(R.string.error_network))
        }
    }
}
