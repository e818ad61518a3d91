/*
 * Lets the user pick a day, hour and minute within the next twelve days and passes the choice to a
 * listener as text such as "05 March 14:25". The day, hour and minute label arrays are built when
 * the fragment is constructed, and minuteList() also sets the earliest minute index for the
 * current hour. onCreateDialog() restores a given time into the selected indexes, then sets up
 * three NumberPickers. Their change listeners raise the hour and minute minimums while the first
 * day is shown. The save button maps the three picker values back through the same arrays.
 */
package ru.telribex.driver.screen.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import ru.telribex.driver.R
import ru.telribex.driver.utils.ext.closestValue

class DateSelectorDialog() : DialogFragment() {
    // declared before the lists: minuteList() sets it during initialization
    private var minimumMinuteValue = 0
    lateinit var root: View
    private var selectedDay = 0
    /**
     * Epoch milliseconds of an earlier choice; only day, month, hour and minute are used, since
     * the year is replaced by the current one. It starts at 0 rather than null, so the restore
     * step in onCreateDialog() also runs for an instance made by the no-arg constructor.
     */
    private var selectedTime: Long? = 0
    /**
     * Twelve "dd MMMM" labels in the default locale, where index 0 is today.
     */
    private var dates = dayList()
    private var hours = hourList()
    private var minutes = minuteList()
    /**
     * Initializers run in declaration order, so this reads the value minuteList() stored just
     * above.
     */
    private var selectedMinute = minimumMinuteValue
    private var selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    private var isLastAddress = false // если true - выбрана последняя точка

    var listener: DateDialogListener? = null

    /**
     * These values live only in fields, so a fragment the framework recreates through the no-arg
     * constructor starts with a null listener, time 0 and isLastAddress false.
     */
    constructor(selectedTime: Long?, isLastAddress: Boolean, listener: DateDialogListener) : this() {
        this.listener = listener
        this.selectedTime = selectedTime
        this.isLastAddress = isLastAddress
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_date_selector, null)
        val dialog: Dialog = object : Dialog(requireActivity(), R.style.WideDialog) {}

        dialog.setContentView(view)
        if (isLastAddress) view.findViewById<TextView>(R.id.tv_title).text = context?.getString(R.string.trip_time_arrival)
        // The content frame and the window are both made transparent, so only the layout's own
        // background shows.
        val parent = view.parent as View
        val colorTransparent = ResourcesCompat.getColor(resources, android.R.color.transparent, requireActivity().theme)
        parent.setBackgroundColor(colorTransparent)
        val background = ColorDrawable(Color.TRANSPARENT)
        dialog.window?.setBackgroundDrawable(background)

        val dialogBuilder = AlertDialog.Builder(activity).setView(view)
        // Converts the given time to picker indexes: for example, 14:37 gives selectedHour 14 and
        // selectedMinute 7, shown as "35".
        selectedTime?.let { time ->
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR))
            val sdf2 = SimpleDateFormat("dd MMMM", Locale.getDefault())
            // This is -1 when the date is not among the twelve listed days; later checks treat any
            // index up to 0 as today.
            selectedDay = dates.indexOf(sdf2.format(calendar.time))
            selectedHour = calendar.get(Calendar.HOUR_OF_DAY)
            selectedMinute = calendar.get(Calendar.MINUTE) / 5
        }

        // a tap on the title's right drawable closes the dialog
        view.findViewById<TextView>(R.id.tv_title).setOnTouchListener { v, event ->
            return@setOnTouchListener if (event.action == MotionEvent.ACTION_DOWN) {
                // The title must have a right compound drawable, because it is read without a null
                // check. Only an ACTION_DOWN whose raw x reaches the last drawable-width of the
                // title's right edge dismisses the dialog and consumes the event.
                if (event.rawX >= (view.findViewById<TextView>(R.id.tv_title).right - view.findViewById<TextView>(
                        R.id.tv_title
                    ).compoundDrawables[2].bounds.width())
                ) {
                    dismiss()
                    return@setOnTouchListener true
                } else {
                    false
                }
            } else {
                false
            }
        }
        view.findViewById<NumberPicker>(R.id.day).apply {
            minValue = 0
            maxValue = dates.size - 1
            this.setFormatter {
                return@setFormatter dates[it]
            }
            displayedValues = dates
            value = selectedDay
            wrapSelectorWheel = false
            // Day 0 blocks hours before the current one and minute indexes below
            // minimumMinuteValue, while any later day lifts both limits.
            setOnValueChangedListener { _, _, newVal ->
                if (newVal == 0) {
                    view.findViewById<NumberPicker>(R.id.hour).minValue = Calendar.getInstance()
                        .get(Calendar.HOUR_OF_DAY)
                    view.findViewById<NumberPicker>(R.id.minute).minValue = minimumMinuteValue
                } else {
                    view.findViewById<NumberPicker>(R.id.hour).minValue = 0
                    view.findViewById<NumberPicker>(R.id.minute).minValue = 0
                }
            }
        }
        view.findViewById<NumberPicker>(R.id.hour).apply {
            // The hour picker's value equals the hour itself, because hours holds "00" to "23" in
            // order.
            minValue = if (selectedDay <= 0) Calendar.getInstance().get(Calendar.HOUR_OF_DAY) else 0
            maxValue = hours.size - 1
            setFormatter { if (hours[it].length == 1) "0" + hours[it] else hours[it] }
            value = selectedHour
            wrapSelectorWheel = false
            // On today, the minute limit applies only while the earliest allowed hour is selected,
            // and a later hour frees all twelve minute slots.
            setOnValueChangedListener { _, _, _ ->
                if (view.findViewById<NumberPicker>(R.id.day).value == 0) {
                    if (view.findViewById<NumberPicker>(R.id.hour).value == view.findViewById<NumberPicker>(
                            R.id.hour
                        ).minValue
                    ) {
                        view.findViewById<NumberPicker>(R.id.minute).minValue = minimumMinuteValue
                    } else {
                        view.findViewById<NumberPicker>(R.id.minute).minValue = 0
                    }
                } else {
                    view.findViewById<NumberPicker>(R.id.minute).minValue = 0
                }
            }
        }
        view.findViewById<NumberPicker>(R.id.minute).apply {
            // The minute limit starts active only when today is selected and the hour is not past
            // the current one.
            minValue = if (selectedDay <= 0 && selectedHour <= Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) minimumMinuteValue else 0
            maxValue = minutes.size - 1
            setFormatter { if (minutes[it].length == 1) "0" + minutes[it] else minutes[it] }
            displayedValues = minutes
            value = selectedMinute
            wrapSelectorWheel = false
        }
        view.findViewById<Button>(R.id.btn_save).apply {
            setOnClickListener {
                // Joins the three labels chosen by the picker indexes, for example "05 March" + "
                // " + "14" + ":" + "25".
                val formatDateTime =
                    dates[view.findViewById<NumberPicker>(R.id.day).value] + " " + hours[view.findViewById<NumberPicker>(
                        R.id.hour
                    ).value] + ":" + minutes[view.findViewById<NumberPicker>(
                        R.id.minute
                    ).value]
                listener?.onDateSelected(formatDateTime)
                // Closes the dialog even if the host state has already been saved.
                dismissAllowingStateLoss()
            }

        }
        return dialog
    }

    /**
     * The calendar is advanced one day per step, so month and year rollover follow Calendar rules.
     */
    private fun dayList(): Array<String> {
        val calendar = Calendar.getInstance()
        val list = mutableListOf<String>()
        val sdf2 = SimpleDateFormat("dd MMMM", Locale.getDefault())
        val currentDate = sdf2.format(calendar.time)
        list.add(currentDate)
        for (x in 0 until 11) {
            calendar.add(Calendar.DATE, 1)
            val tempDate = sdf2.format(calendar.time)
            list.add(tempDate)
        }
        return list.toTypedArray()
    }


    /**
     * Two-digit labels "00" to "23", so each index equals its hour.
     */
    private fun hourList() = (0..23).map {
        return@map when {
            it.toString().length == 1 -> "0$it"
            else -> it.toString()
        }
    }.toTypedArray()

    /**
     * Builds twelve two-digit labels for 0, 5, …, 55 and picks the first selectable slot after the
     * one that closestValue returns for the current minute.
     */
    private fun minuteList(): Array<String> {
        val range = (0..59).step(5)
        val listWithZero = range.map {
            return@map when {
                it.toString().length == 1 -> "0$it"
                else -> it.toString()
            }
        }
        val list = listWithZero.toList()
        // A null result falls back to 0. A value not found in the range gives indexOf -1, so the
        // slot becomes index 0.
        val min = (range.toList().closestValue(Calendar.getInstance().get(Calendar.MINUTE)) ?: 0)
        // For example, a result of 20 (index 4) gives slot 5, "25"; a result of 55 (index 11)
        // would give 12, which is capped to 11.
        selectedMinute = (range.toList().indexOf(min) + 1).coerceAtMost(list.size - 1)
        minimumMinuteValue = selectedMinute
        return list.toTypedArray()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Stretches the window to full width with content height once the dialog is shown.
            dialog!!.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Adds the fragment through a transaction that tolerates saved host state. An
            // IllegalStateException is only printed, and the dialog is then not shown.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Receives the label built by the save button, not a timestamp.
     */
    interface DateDialogListener {
        fun onDateSelected(date: String)
    }
}
