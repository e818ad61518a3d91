/*
 * Shows a single-choice list of items as radio buttons inside an AlertDialog and reports the
 * chosen position back through PickerListener. The caller sets listener, title, items and
 * defItemNum before the dialog is created. onCreateDialog adds one RadioButton per item in list
 * order, so a button's child index in rg_container equals its item's index. When Select is
 * pressed, getSelectedIndex scans those children and passes the checked index to
 * onPickerConfirmClicked. Every dismissal, whether after Select, Cancel or otherwise, then reaches
 * listener.onDismiss.
 */
package ru.telribex.driver.screen.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ru.telribex.driver.R
import ru.telribex.driver.utils.ext.getColorCompat

class RadioButtonPickerDialog<T> : DialogFragment() {

    interface PickerListener {
        fun onPickerConfirmClicked(selectedIndex: Int)
        fun onDismiss(dialog: DialogInterface?)
    }

    /**
     * Must be assigned before the user presses Select or the dialog is dismissed, since both paths
     * call it.
     */
    lateinit var listener: PickerListener
    /**
     * Index of the button checked on open; it must be below items.size, because the child at that
     * index is cast to RadioButton.
     */
    var defItemNum: Int = 0
    lateinit var root: View
    var title: String = ""
    var items: List<T> = ArrayList()

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        root = requireActivity().layoutInflater.inflate(R.layout.dialog_radio_buttons, null)
        val typedValue = TypedValue()
        // Resolves the theme's text_main attribute; its data is used below as the color for the
        // label text and for the disabled tint.
        requireActivity().theme.resolveAttribute(R.attr.text_main, typedValue, true)

        val builder = AlertDialog.Builder(requireActivity(), R.style.DialogStyle)

        root.findViewById<TextView>(R.id.dialog_radio_title).text = title

        builder.setView(root).setPositiveButton(R.string.btn_select) { dialog, _ ->
                    listener.onPickerConfirmClicked(getSelectedIndex())
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                    dialog.dismiss()
                }

        for (i in 0 until items.size) {

            val rb = RadioButton(root.context)
            // The label is the item's toString(), so T needs a readable string form.
            rb.text = "${items[i]}"
            // ColorStateList takes the first spec that matches, so disabled buttons get the text
            // color and enabled ones the accent color.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled) // enabled
            )

            val colors = IntArray(2)
            colors[0] = typedValue.data
            colors[1] = requireActivity().getColorCompat(R.color.colorAccent)

            rb.buttonTintList = ColorStateList(states, colors)
            rb.invalidate()

            rb.setTextColor(typedValue.data)
            root.findViewById<RadioGroup>(R.id.rg_container).addView(rb)
        }
        val defBtn = root.findViewById<RadioGroup>(R.id.rg_container).getChildAt(defItemNum) as RadioButton
        defBtn.isChecked = true
        val dialog = builder.create()
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(requireActivity().getColorCompat(R.color.colorAccent))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(requireActivity().getColorCompat(R.color.colorAccent))
        }
        return dialog
    }

    private fun getSelectedIndex(): Int {
        for (i in 0 until root.findViewById<RadioGroup>(R.id.rg_container).childCount) {
            val rb = root.findViewById<RadioGroup>(R.id.rg_container).getChildAt(i) as RadioButton
            if (rb.isChecked) {
                return i
            }
        }
        // Falls back to 0 when no button is checked.
        return 0
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal; after Select, onPickerConfirmClicked has already been called,
        // so the listener always sees the confirmation first.
        listener.onDismiss(dialog)
        dialog.dismiss()
    }
}
