/*
 * Counts down the given milliseconds for an order, then asks the presenter for a result using the
 * forward timer's uuid, which may be null.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import ru.telribex.driver.utils.CountDownTimerWithOrder

class ConfirmPaymentTimer(millisUntilFinished: Long, private val finishFragment: FinishFragment, orderUuid: String)
    : CountDownTimerWithOrder(orderUuid, millisUntilFinished, 1_000) {
    override fun onFinish() {
        finishFragment.presenter.requestResult(finishFragment.countDownTimerForward?.uuid)
    }
}
