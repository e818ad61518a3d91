/*
 * Hosts the dialog_sattelites layout in an AlertDialog with a transparent window background and
 * forwards its two buttons to an optional SatellitesDialogListener. The listener comes only
 * through the second constructor and is not saved in arguments, so an instance built with the
 * no-argument constructor has none. root exists only after onCreateDialog runs, and setMessage
 * depends on it.
 */
package ru.telribex.driver.screen.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ru.telribex.driver.R

class SatellitesProgressDialog : DialogFragment {

    lateinit var root: View
    var listener: SatellitesDialogListener? = null

    constructor(): super()

    constructor(listener: SatellitesDialogListener) : this() {
        this.listener = listener
    }

    interface SatellitesDialogListener {
        fun onSuccess()
        fun onCancel()
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        root = requireActivity().layoutInflater.inflate(R.layout.dialog_sattelites, null)

        val dialogBuilder = AlertDialog.Builder(root.context).setView(root)

        root
                .findViewById<Button>(R.id.positive_button).setOnClickListener {
                    // With a listener, onSuccess is called and closing is left to it; without one,
                    // the button just dismisses.
                    if (listener != null) {
                        listener?.onSuccess()
                    } else {
                        dismiss()
                    }
                }

        root
                .findViewById<Button>(R.id.negative_button)
                .setOnClickListener {
                    // Nothing else happens here, so with no listener this button does nothing.
                    listener?.onCancel()
                }

        val alertDialog = dialogBuilder.create()

        val window = alertDialog.window

        if (window != null) {
            val color = ColorDrawable(Color.TRANSPARENT)

            window.setBackgroundDrawable(color)
        }

        return alertDialog
    }

    fun setMessage(message: String?) {
        try {
            root.findViewById<TextView>(R.id.tv_message).text = message
        } catch (e: Exception) {
            // Reached when setMessage runs before onCreateDialog, since the lateinit root is then
            // unset; the error is recorded instead of thrown.
            FirebaseCrashlytics.getInstance().recordException(e)

            e.printStackTrace()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // commitAllowingStateLoss lets the dialog be added even after the host's state has
            // been saved.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
