/*
 * A dialog fragment with a text line and a continue button that notifies a DialogListener and
 * closes. The title is applied when the dialog is built, and setMessage can replace it later. show
 * adds the fragment with a state-loss-tolerant commit.
 */
package ru.telribex.driver.screen.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import ru.telribex.driver.R

class AlertInfoDialog : DialogFragment {

    interface DialogListener {
        fun onCancel()
    }

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created.
     */
    var title: String? = null
    var listener: DialogListener? = null
    /**
     * setMessage before onCreateDialog throws UninitializedPropertyAccessException, because root
     * is not yet inflated.
     */
    lateinit var root: View

    constructor()

    constructor(listener: DialogListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        root = requireActivity().layoutInflater.inflate(R.layout.dialog_alertinfo, null)
        val dialogBuilder = AlertDialog.Builder(root.context, R.style.DialogStyleAccentRounded)

        root.findViewById<TextView>(R.id.tv_title).text = title

        root.findViewById<Button>(R.id.continue_button).setOnClickListener {
            // The continue button reports through onCancel, then dismisses.
            listener?.onCancel()
            dismiss()
        }

        dialogBuilder.setView(root)
        val dialog = dialogBuilder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    fun setMessage(message: String?) {
        // Writes into the same view as title, replacing it.
        root.findViewById<TextView>(R.id.tv_title).text = message
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialog.dismiss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // commitAllowingStateLoss lets the dialog be added even after the activity saved its
            // state; an IllegalStateException is printed and the dialog simply is not shown.
            manager
                .beginTransaction()
                .add(this, tag)
                .commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
