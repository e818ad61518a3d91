/*
 * Counts down fifteen seconds for an order in one-second ticks, doing nothing per tick, then
 * updates the finish fragment's bottom controls.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import ru.telribex.driver.utils.CountDownTimerWithOrder

class BackCountDownTimer(private val finishFragment: FinishFragment, orderUuid: String) : CountDownTimerWithOrder(orderUuid, 15_000L, 1_000) {
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {
        finishFragment.updateBottomControlState(10, false)
    }
}
