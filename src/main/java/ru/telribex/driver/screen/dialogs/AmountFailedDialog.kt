/*
 * Shows a rounded alert dialog with a message and a single button, which calls an optional confirm
 * callback and then closes the dialog. The message, button label and listener come from a
 * constructor or the public properties, and they must be set before the fragment builds its
 * dialog. The no-argument constructor is the one Android uses to recreate a fragment, and it
 * leaves all three values null.
 */
package ru.telribex.driver.screen.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ru.telribex.driver.R

class AmountFailedDialog : DialogFragment {
    constructor(text: String?, buttonText: String?, listener: OnConfirmListener) {
        this.listener = listener
        this.text = text
        this.buttonText = buttonText
    }

    /**
     * Without a listener, the button only dismisses the dialog.
     */
    constructor(text: String?, buttonText: String?) {
        this.text = text
        this.buttonText = buttonText
    }

    constructor()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Get the layout inflater
        root = requireActivity().layoutInflater.inflate(R.layout.dialog_failed_amount, null)

        // Build the dialog
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(requireActivity(), R.style.DialogStyleAccentRounded)
        root.findViewById<Button>(R.id.btn_paid).text = buttonText
        root.findViewById<TextView>(R.id.tv_info).text = text
        // The listener runs before dismiss, so it is called while the dialog is still showing.
        root.findViewById<Button>(R.id.btn_paid).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
        builder.setView(root)

        val dialog: AlertDialog = builder.create()
        // A transparent window background means only the inflated layout's own background is
        // drawn, not the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    var text: String? = null
    var buttonText: String? = null
    lateinit var root: View
    var listener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm()
    }
}
