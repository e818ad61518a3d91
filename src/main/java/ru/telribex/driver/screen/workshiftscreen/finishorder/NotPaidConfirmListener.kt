/*
 * A debounced click handler opens the finish fragment's confirmation dialog with the not-paid text
 * and code "38". It passes only these two arguments.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import android.view.View

import ru.telribex.driver.R
import ru.telribex.driver.utils.DebouncingOnClickListener

class NotPaidConfirmListener(delayTimeMillis: Long,
                             private val finishFragment: FinishFragment) : DebouncingOnClickListener(delayTimeMillis) {
    override fun doClick(v: View) {
        finishFragment.showFinishDialog(
            finishFragment.getString(R.string.finish_order_confirm_npaid),
            "38"
        )
    }
}
