/*
 * Lets the user pick a quantity with minus and plus buttons or by typing it, shows the running
 * total at the tariff's unit price in the driver's currency, and reports the count and the cost
 * when the user confirms. The caller sets count, tariff and currentDriver before the dialog is
 * created. currentDriver is read with !!, so a null driver throws, while a null tariff or unit
 * price prices everything at 0. The EditText holds the count: getCount re-reads it on every call,
 * and getSumPrice derives the displayed total from it.
 */
package ru.telribex.driver.screen.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.text.DecimalFormat
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.tariff.ClientTariff
import ru.telribex.driver.utils.DebouncingOnClickListener

class QuantitativePickerDialog : DialogFragment() {

    lateinit var root: View

    /**
     * None of these is passed through a constructor; each is assigned directly by the caller.
     */
    var listener: ConfirmListener? = null
    var tariff: ClientTariff? = null
    var currentDriver: CurrentDriver? = null
    /**
     * Written into the field as text; a null count becomes the text "null", which getCount then
     * reads as 0.0.
     */
    var count: Double? = null

    interface ConfirmListener {
        fun onConfirm(count: Double, summaryCost: Double?)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        root = inflater.inflate(R.layout.dialog_quantitative_picker, null)
        val builder = AlertDialog.Builder(requireActivity(), R.style.DialogStyle)
                .setView(root)
        val dialog = builder.create()
        // Interpolating a Double shows 2 as "2.0".
        root.findViewById<EditText>(R.id.et_count).setText("${count}")
        root.findViewById<TextView>(R.id.tv_summary)
                .text = "${getSumPrice()} ${currentDriver!!.currency}"

        // close the dialog when the title's right drawable is tapped
        root.findViewById<TextView>(R.id.tv_title)
                .setOnTouchListener { _: View, event: MotionEvent ->
                    val title = root.findViewById<TextView>(R.id.tv_title)
                    // compoundDrawables is ordered left, top, right, bottom, so index 2 is the
                    // right drawable.
                    val drawableRight = 2
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // A touch counts as a close tap when rawX lies within the drawable's width
                        // of the title's right edge; with right at 600 and a 48-wide drawable,
                        // rawX of 552 or more closes the dialog.
                        if (event.rawX >= title.right - title.compoundDrawables[drawableRight].bounds.width()) {
                            dismiss()
                            return@setOnTouchListener true
                        }
                    }
                    return@setOnTouchListener false
                }

        root.findViewById<ImageButton>(R.id.btn_minus).setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                // Decrements only when the count is above 0; otherwise the field is reset to "0"
                // and the total is left unchanged.
                if (getCount() > 0) {
                    root.findViewById<EditText>(R.id.et_count).setText("${getCount() - 1}")
                    root.findViewById<TextView>(R.id.tv_summary)
                            .text = "${getSumPrice()} ${currentDriver!!.currency}"
                } else {
                    root.findViewById<EditText>(R.id.et_count).setText("0")
                }
            }
        })
        root.findViewById<ImageButton>(R.id.btn_plus).setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                // With a unit price of 150, going from 2.0 to 3.0 shows a total of 450 followed by
                // the currency.
                root.findViewById<EditText>(R.id.et_count).setText("${getCount() + 1}")
                root.findViewById<TextView>(R.id.tv_summary)
                        .text = "${getSumPrice()} ${currentDriver!!.currency}"
            }
        })
        root.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // The cost passed on is the unrounded product, while the shown total goes through the
            // "#.##" format; the dialog is then dismissed directly.
            listener?.onConfirm(getCount(), (tariff?.priceUnit?.toDouble() ?: 0.0) * getCount())
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * Empty or non-numeric text counts as 0.0.
     */
    private fun getCount() = root.findViewById<EditText>(R.id.et_count).text.toString().toDoubleOrNull() ?: 0.0
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, so 3 × 33.333 = 99.999 is shown
     * as "100"; the decimal separator follows the default locale.
     */
    private fun getSumPrice() = DecimalFormat("#.##")
            .format((tariff?.priceUnit?.toDouble() ?: 0.0) * getCount())

}
