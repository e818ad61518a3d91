/*
 * A debounced click handler opens the finish fragment's confirmation dialog with the cashless
 * text, code "106", a true flag and 50_000L. It shares its text and flag with
 * CashlessConfirm37Listener.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import android.view.View

import ru.telribex.driver.R
import ru.telribex.driver.utils.DebouncingOnClickListener

class CashlessConfirmListener(delayTimeMillis: Long,
                              private val finishFragment: FinishFragment) : DebouncingOnClickListener(delayTimeMillis) {
    override fun doClick(v: View) {
        finishFragment.showFinishDialog(
            finishFragment.getString(R.string.finish_order_confirm_cashless),
            "106",
            true,
            50_000L
        )
    }
}
