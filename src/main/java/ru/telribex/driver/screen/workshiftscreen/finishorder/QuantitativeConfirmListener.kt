/*
 * Takes a quantity confirmed in the quantitative picker dialog and saves it on the order along
 * with the rounded total cost. It then has the presenter rebuild its totals, and a count of zero
 * or less only shows a snackbar.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.screen.dialogs.QuantitativePickerDialog
import ru.telribex.driver.utils.Round

class QuantitativeConfirmListener(private val order: Order,
                                  private val finishFragment: FinishFragment) : QuantitativePickerDialog.ConfirmListener {
    override fun onConfirm(count: Double, summaryCost: Double?) {
        if (count > 0) {
            // The total is rounded with the order's own rounding value and rounding type before it
            // is stored.
            order.summaryCost = Round.roundFormatFinal(
                summaryCost!!,
                order.rounding,
                order.roundingType
            )
            order.unitQuantity = count
            // Operator cost copies the rounded total, not the raw summaryCost from the dialog.
            order.operatorCost = order.summaryCost
            order.save()
            order.costData?.save()
            // Both saves finish before the presenter's total calculation is re-initialised and run
            // again.
            finishFragment.presenter.totalCalculation.init()
            finishFragment.presenter.totalCalculation.calculateCost()
        } else {
            finishFragment.showSnackbar(finishFragment.getString(R.string.finish_order_quantitative_wrong_count))
        }
    }
}
