/*
 * Dialog for entering a price range, "from" and "to", used by the order filter. It optionally
 * prefills the range and shows the currency name beside both fields. Two text watchers check each
 * field against the other. They show an error and disable Apply while from is greater than to. On
 * Apply, the listener gets both values parsed as doubles.
 */
package ru.telribex.driver.screen.dialogs.order_filter

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.DialogFragment
import kotlinx.android.synthetic.main.dialog_filter_price.view.*
import ru.telribex.driver.R
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ui.UiUtils

/**
 * A dialog that the system recreates has no listener and closes.
 */
class OrderFilterCostDialog (
    private val filterCost: Pair<Double, Double>? = null,
    private val currency: String = "",
    private val listener: SelectListener? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) dismiss()
    }

    interface SelectListener {
        fun onPriceSelected(price: Pair<Double, Double>)
    }

    private lateinit var root: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        // root is assigned here before any button or watcher lambda reads it.
        root = activity.layoutInflater.inflate(R.layout.dialog_filter_price, null)

        val currencyName = BusinessUtils.currency(activity, currency)
        root.tv_currency_from.text = currencyName
        root.tv_currency_to.text = currencyName

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.DialogStyleAccentRounded)
        builder.setView(root)
        builder.setNegativeButton(root.context.getString(R.string.btn_cancel)) { dialog, which ->
            UiUtils.hideKeyboard(activity)
            dismiss()
        }
        // Empty or unparsable fields reach the listener as 0.0.
        builder.setPositiveButton(root.context.getString(R.string.button_apply)) { dialog, which ->
            root.ed_cost_from.clearFocus()
            root.ed_cost_to.clearFocus()
            listener?.onPriceSelected(Pair(
                root.ed_cost_from.text.parseDouble(),
                root.ed_cost_to.text.parseDouble()
            ))
        }

        // Prefill runs before the watchers are added, so these setText calls skip validation and
        // do not touch the dialog's buttons before it is shown.
        filterCost?.let {
            root.ed_cost_from.setText("${it.first}")
            root.ed_cost_to.setText("${it.second}")
        }

        // The dialog is created before the watchers because they close over alertDialog to toggle
        // its positive button.
        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        root.ed_cost_from.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // The other field's error is cleared because the pair is checked anew here. For
                // example, from "500" with to "300" fails 500 <= 300, marks from and disables
                // Apply.
                root.ed_cost_to.error = null
                val isNumberCorrect = editable.parseDouble() <= root.ed_cost_to.text.parseDouble()
                if (!isNumberCorrect) {
                    root.ed_cost_from.error = root.context.getString(R.string.orders_filter_dialog_error_sum)
                }
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = isNumberCorrect
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        })


        root.ed_cost_to.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                root.ed_cost_from.error = null
                // An empty "to" parses as 0.0, so any positive "from" makes this false.
                val isNumberCorrect = editable.parseDouble() >= root.ed_cost_from.text.parseDouble()
                if (!isNumberCorrect) {
                    root.ed_cost_to.error = root.context.getString(R.string.orders_filter_dialog_error_sum)
                }
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = isNumberCorrect
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        })

        return alertDialog
    }

    /**
     * A null Editable becomes the text "null", and that, like an empty or non-numeric string,
     * yields 0.0. "12.5" gives 12.5.
     */
    private fun Editable?.parseDouble() = "$this".toDoubleOrNull() ?: 0.0

}
