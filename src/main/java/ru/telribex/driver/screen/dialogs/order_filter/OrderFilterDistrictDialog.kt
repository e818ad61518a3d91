/*
 * Builds the district filter dialog as a column of checkboxes, one per parking plus a leading
 * "All" row whose id is "0", inside the inflated container. Each checkbox's listener edits the
 * shared parkingFilterList, which starts as a copy of filterList when the dialog is created. A
 * local flag per row keeps programmatic checks from re-entering the listener. Apply hands the
 * current list to the listener.
 */
package ru.telribex.driver.screen.dialogs.order_filter

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.utils.ext.getColorFromAttr

/**
 * Multi-select of districts. Checked ids are collected in parkingFilterList and passed to the
 * listener only on Apply; Cancel reports nothing. A dialog that the system recreates has no
 * listener and closes.
 */
class OrderFilterDistrictDialog(
    private val parkingList: List<Parking> = emptyList(),
    private var filterList: List<String?> = emptyList(),
    private val listener: SelectListener? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default constructor arguments leave listener null, so any instance built without one
        // dismisses itself before a dialog is made.
        if (listener == null) dismiss()
    }

    private lateinit var root: View

    /**
     * Always true, so the "All" row is added ahead of every parking row.
     */
    private val addAll = true

    /**
     * Working copy of selected ids; it is replaced in onCreateDialog and, after each toggle,
     * rebuilt without duplicates or "0".
     */
    private var parkingFilterList: MutableList<String?> = mutableListOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        root = inflater.inflate(R.layout.dialog_filter_district, null)
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(requireActivity(), R.style.DialogStyleAccentRounded)

        // Copying means the row listeners never modify filterList itself.
        parkingFilterList = filterList.toMutableList()

        if (addAll)
            // "0" is the id the listener treats as "All".
            addParkingView(Parking("0", root.context.getString(R.string.setting_expected_orders_all)))

        parkingList.forEach { parking ->
            addParkingView(parking)
        }

        builder.setView(root)
            .setNegativeButton(root.context.getString(R.string.btn_cancel)) { _, _ ->

            }
            .setPositiveButton(
                root.context.getString(R.string.button_apply)
            ) { _, _ ->
                listener?.onParkingSelected(parkingFilterList)
            }
        val dialog = builder.create()
        // Clears the window background so only the inflated layout's own background is drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    private fun addParkingView(parking: Parking) {
        val layout = root.findViewById<LinearLayout>(R.id.container)
        val context = ContextThemeWrapper(root.context, R.style.CheckboxTheme)
        val checkBox = AppCompatCheckBox(context)
        checkBox.text = parking.parkingName
        checkBox.setTextColor(root.context.getColorFromAttr(R.attr.text_main))
        // an empty filter, or a full one without "0", means every district is selected
        checkBox.isChecked =
            parkingFilterList.contains(parking.parkingId) || (parkingFilterList.isEmpty()
                    || parkingFilterList.size == parkingList.size && parkingFilterList.all { s: String? -> s != "0" })
        // suppresses this listener while the box itself is checked programmatically
        var checkTrigger = true
        checkBox.setOnCheckedChangeListener { _: CompoundButton?, checked: Boolean ->
            if (!checkTrigger) return@setOnCheckedChangeListener
            // an empty filter means every district, so it is expanded before anything is removed
            if (!checked && parkingFilterList.isEmpty())
                // Example: unchecking "b" while the filter is empty first fills it with every
                // parking id, so the removal below leaves the others selected.
                parkingFilterList.addAll(parkingList.map { it.parkingId })
            val sourceId = parking.parkingId!!
            // The loop runs to childCount inclusive; that last index has no child, and the safe
            // cast skips it.
            val lastPosition = root.findViewById<LinearLayout>(R.id.container).childCount
            if (sourceId == "0") {
                for (i in 0..lastPosition) {
                    updateParkingCheck(sourceId, checked)
                    // Turning the flag off stops each child's listener from editing the list, so
                    // in this branch only the "0" entries change it, and the step at the end
                    // strips those.
                    checkTrigger = false
                    (root.findViewById<LinearLayout>(R.id.container)
                        .getChildAt(i) as? CheckBox)?.isChecked = checked
                    checkTrigger = true
                }
            } else {
                // With the add or remove below, the id changes twice; a double add is collapsed by
                // distinct at the end.
                updateParkingCheck(sourceId, checked)

                if (checked)
                    parkingFilterList.add(sourceId)
                else
                    parkingFilterList.remove(sourceId)
            }
            // sift any '0's
            parkingFilterList = parkingFilterList.distinct().filter { it != "0" }.toMutableList()
        }
        layout.addView(checkBox)
    }

    /**
     * Adds one occurrence or removes the first one; removing an id that is absent changes nothing.
     */
    private fun updateParkingCheck(sourceId: String?, checked: Boolean) {
        if (checked)
            parkingFilterList.add(sourceId)
        else
            parkingFilterList.remove(sourceId)
    }

    interface SelectListener {
        /**
         * Called only from Apply, with the working list; if no box was toggled, this is the
         * unchanged copy of filterList.
         */
        fun onParkingSelected(parkingList: List<String?>)
    }
}
