/*
 * Shows a waiting message in an alert dialog whose fragment instance survives configuration
 * changes. The button forwards onCancel to the listener without dismissing. setMessage replaces
 * the message text and turns it red when isFree is false. It relies on root, which is assigned
 * only in onCreateDialog.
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
import ru.telribex.driver.R
import ru.telribex.driver.utils.ext.getColorCompat

class WaitingDialog() : DialogFragment() {

    interface DialogListener {
        fun onCancel()
    }

    var listener: DialogListener? = null
    lateinit var root: View

    constructor(listener: DialogListener) : this() {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Retaining the instance keeps the listener, which is passed only by constructor, across
        // activity recreation.
        retainInstance = true
        root = requireActivity().layoutInflater.inflate(R.layout.dialog_waiting, null)

        val builder = AlertDialog.Builder(requireActivity())
        root.findViewById<Button>(R.id.continue_button).setOnClickListener {
            listener?.onCancel()
        }

        builder.setView(root)

        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    /**
     * Calling this before onCreateDialog throws, because root is lateinit. A null message is shown
     * as the text "null".
     */
    fun setMessage(message: String?, isFree: Boolean) {
        root.findViewById<TextView>(R.id.tv_message).text = message.toString()
        // The color is changed only for the non-free case, so a later call with isFree true leaves
        // an earlier red in place. A null context sets color 0.
        if (!isFree) root.findViewById<TextView>(R.id.tv_message).setTextColor(context?.getColorCompat(R.color.text_timer_red) ?: 0)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialog.dismiss()
    }
}
