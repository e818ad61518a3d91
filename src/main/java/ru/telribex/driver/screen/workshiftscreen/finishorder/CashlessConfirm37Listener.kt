/*
 * A debounced click handler opens the finish fragment's confirmation dialog with the cashless
 * text, code "37", a true flag and 15_000L. It differs from CashlessConfirmListener only in the
 * code and long value.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import android.view.View

import ru.telribex.driver.R
import ru.telribex.driver.utils.DebouncingOnClickListener

class CashlessConfirm37Listener(delayTimeMillis: Long,
                                private val finishFragment: FinishFragment) : DebouncingOnClickListener(delayTimeMillis) {
    override fun doClick(v: View) {
        finishFragment.showFinishDialog(
            finishFragment.getString(R.string.finish_order_confirm_cashless),
            "37",
            true,
            15_000L
        )
    }
}
