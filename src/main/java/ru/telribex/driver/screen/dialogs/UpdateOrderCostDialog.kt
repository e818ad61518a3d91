/*
 * Lets the user enter a new order cost in an alert dialog. The keyboard opens on the cost field
 * shortly after creation. The positive button rejects blank input with an error on the field.
 * Otherwise it hides the keyboard and hands the text to the listener. The negative button hides
 * the keyboard and dismisses.
 */
package ru.telribex.driver.screen.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import ru.telribex.driver.R
import ru.telribex.driver.utils.ui.UiUtils

class UpdateOrderCostDialog() : DialogFragment() {

    interface DialogListener {
        fun onSuccess(updatedCost: String)
    }

    lateinit var root: View
    var listener: DialogListener? = null

    constructor(listener: DialogListener) : this() {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        root = requireActivity().layoutInflater.inflate(R.layout.dialog_update_cost, null)

        root.findViewById<Button>(R.id.positive_button).setOnClickListener {
            // The blank check trims, but the untrimmed text is what reaches onSuccess. "  150 " is
            // passed as is, and "   " shows the error. This handler does not dismiss the dialog.
            if (root.findViewById<EditText>(R.id.et_cost).text.toString().trim().isNotEmpty()) {
                UiUtils.hideKeyboard(requireActivity(), root.findViewById(R.id.et_cost))
                listener?.onSuccess(root.findViewById<EditText>(R.id.et_cost).text.toString())
            } else {
                root.findViewById<EditText>(R.id.et_cost).error = getString(R.string.error_edittext_empty)
            }
        }
        root.findViewById<Button>(R.id.negative_button).setOnClickListener {
            UiUtils.hideKeyboard(requireActivity(), root.findViewById(R.id.et_cost))
            dismiss()
        }

        // The task is posted to the main looper with a 200 ms delay, so it runs after this method
        // has returned and the dialog exists. requireActivity inside it throws if the fragment has
        // been detached by then.
        Handler(Looper.getMainLooper()).postDelayed({
            root.findViewById<EditText>(R.id.et_cost).apply {
                requestFocus()
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
                @Suppress("DEPRECATION")
                imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
            }
        }, 200)

        val builder = AlertDialog.Builder(activity)
        builder.setView(root)

        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Taps outside do not close the dialog, but the back key still cancels it because the
        // dialog remains cancelable.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }
}
