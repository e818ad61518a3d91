/*
 * A debounced click handler that only forwards the tap to the presenter's payment link request,
 * ignoring the clicked view.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import android.view.View

import ru.telribex.driver.utils.DebouncingOnClickListener

class RequestPaymentLinkListener(delayTimeMillis: Long,
                                 private val finishFragment: FinishFragment) : DebouncingOnClickListener(delayTimeMillis) {
    override fun doClick(v: View) {
        finishFragment.presenter.requestPaymentLink()
    }
}
