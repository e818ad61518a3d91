/*
 * Gives a CountDownTimer a mutable uuid and stage, with an empty onTick so subclasses need only
 * onFinish.
 */
package ru.telribex.driver.utils

import android.os.CountDownTimer

abstract class CountDownTimerWithOrder(var uuid: String?, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    var stage: Int = 0
    override fun onTick(millisUntilFinished: Long) {
    }
}
