/*
 * Asks for a car mileage in a rounded alert dialog and passes the typed text to
 * CarMileageListener. The positive button reports only input that is not blank, hiding the
 * keyboard first; for blank input it puts an error on the field instead. The positive button never
 * dismisses, so the dialog stays open after a valid entry unless something else closes it. The
 * negative button hides the keyboard and dismisses. About 200 ms after the dialog is built, the
 * field requests focus and the soft keyboard is forced open.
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
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import ru.telribex.driver.R
import ru.telribex.driver.utils.ui.UiUtils

class CarMileageDialog : DialogFragment {

    constructor()
    constructor(listener: CarMileageListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Get the layout inflater
        val inflater: LayoutInflater = requireActivity().layoutInflater
        root = inflater.inflate(R.layout.dialog_mileage, null)

        // Build the dialog
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(requireActivity(), R.style.DialogStyleAccentRounded)
        root.findViewById<Button>(R.id.positive_button).setOnClickListener() {
            // The blank check trims the text, so input made only of spaces counts as empty and
            // gets the error.
            if (root.findViewById<EditText>(R.id.et_mileage).text.toString().trim().isNotEmpty()) {
                UiUtils.hideKeyboard(
                    root.context,
                    root.findViewById<EditText>(R.id.et_mileage)
                )
                // The untrimmed text is passed on, so leading or trailing spaces reach the
                // listener. With no listener set, a valid entry only hides the keyboard.
                listener?.onSuccess(root.findViewById<EditText>(R.id.et_mileage).text.toString())
            }else {
                root.findViewById<EditText>(R.id.et_mileage).error =
                    getString(R.string.error_edittext_empty)
            }
        }
        root.findViewById<Button>(R.id.negative_button).setOnClickListener() {
            UiUtils.hideKeyboard(
                requireActivity(),
                root.findViewById<EditText>(R.id.et_mileage)
            )
            dismiss()
        }
        builder.setView(root)

        // The delay gives the dialog's view time to be shown before focus and the keyboard are
        // requested. requireActivity throws if the fragment is no longer attached when this runs.
        Handler(Looper.getMainLooper()).postDelayed({
            root.findViewById<EditText>(R.id.et_mileage).requestFocus()
            val inputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(
            root.findViewById<EditText>(R.id.et_mileage), InputMethodManager.SHOW_FORCED)
        }, 200)
        val dialog = builder.create()

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    private lateinit var root: View

    /**
     * This is public so it can be set after the no-argument constructor. While it is null, valid
     * input is not reported anywhere.
     */
    var listener: CarMileageListener? = null

    interface CarMileageListener {
        fun onSuccess(mileage: String)
    }
}
