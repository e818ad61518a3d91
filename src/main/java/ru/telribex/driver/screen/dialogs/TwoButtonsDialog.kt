/*
 * Asks the user to confirm or cancel in a rounded alert dialog. The title comes from the public
 * title field, which is read once when the dialog is built. Confirm passes the stored
 * forwardAction flag to the listener and then dismisses. Cancel only dismisses. show adds the
 * fragment through a transaction that tolerates state loss.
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

@Suppress("DEPRECATION")
class TwoButtonsDialog() : DialogFragment() {

    interface DialogListener {
        fun onConfirm(forwardAction: Boolean)
    }

    private var listener: DialogListener? = null
    lateinit var root: View
    /**
     * Must be set before onCreateDialog runs. Later changes do not reach the TextView.
     */
    var title: String? = null
    /**
     * Defaults to true. It is returned unchanged in onConfirm, so one listener can tell two uses
     * of the dialog apart.
     */
    private var forwardAction = true

    constructor(listener: DialogListener, forwardAction: Boolean) : this() {
        this.listener = listener
        this.forwardAction = forwardAction
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        root = requireActivity().layoutInflater.inflate(R.layout.dialog_continue, null)

        root.findViewById<TextView>(R.id.title).text = title
        root.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            listener?.onConfirm(forwardAction)
            dialog?.dismiss()
        }

        root.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dialog?.dismiss()
        }

        val builder = AlertDialog.Builder(activity, R.style.DialogStyleAccentRounded)
        builder.setView(root)

        val dialog = builder.create()
        // A transparent window background lets the layout's rounded shape show without the default
        // frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialog.dismiss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // commitAllowingStateLoss allows showing the dialog after the host has saved its
            // state. Any exception is only printed, and then the dialog does not appear.
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
