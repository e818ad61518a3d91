/*
 * A debounced click handler opens the confirmation dialog with the paid text and code "37". Unlike
 * CashlessConfirm37Listener, it passes no flag or long value.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import android.view.View

import ru.telribex.driver.R
import ru.telribex.driver.utils.DebouncingOnClickListener

class PaidConfirmListener(delayTimeMillis: Long,
                          private val finishFragment: FinishFragment) : DebouncingOnClickListener(delayTimeMillis) {
    override fun doClick(v: View) {
        finishFragment.showFinishDialog(
            finishFragment.getString(R.string.finish_order_confirm_paid),
            "37"
        )
    }
}
