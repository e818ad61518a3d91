package ru.telribex.driver.screen.base.views

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

/**
 * A row of one-character cells for an SMS code. Typing moves the focus to the next cell, DEL clears
 * the focused cell or, when it is already empty, the one before it. The listener hears about it
 * once every cell is filled.
 */
class PinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnKeyListener {

    interface PinViewEventListener {
        fun onDataEntered(pinView: PinView, fromUser: Boolean, count: Int)
    }

    val pinLength = 6

    private val cells = ArrayList<EditText>()
    private var listener: PinViewEventListener? = null
    /**
     * Set while value is written from code, so the cell watchers neither move the focus nor report
     * each cell as typed by the user.
     */
    private var isSettingValue = false

    var value: String
        get() = cells.joinToString("") { it.text.toString() }
        set(newValue) {
            isSettingValue = true
            cells.forEachIndexed { index, cell ->
                cell.setText(if (index < newValue.length) newValue[index].toString() else "")
            }
            isSettingValue = false
            cells[minOf(newValue.length, pinLength - 1)].requestFocus()
            notifyIfFilled(false)
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        for (index in 0 until pinLength) {
            val cell = EditText(context).apply {
                gravity = Gravity.CENTER
                inputType = InputType.TYPE_CLASS_NUMBER
                filters = arrayOf(InputFilter.LengthFilter(1))
                setEms(1)
                setOnKeyListener(this@PinView)
            }
            cell.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (isSettingValue || s.isNullOrEmpty()) return
                    if (index < pinLength - 1) cells[index + 1].requestFocus()
                    notifyIfFilled(true)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            cells.add(cell)
            addView(cell, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setPinViewEventListener(listener: PinViewEventListener?) {
        this.listener = listener
    }

    /**
     * Only DEL on key up is handled; DEL on key down is consumed so the cell does not delete on its
     * own. Called by hand with a null view it acts on the last cell.
     */
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) return true
        if (keyCode != KeyEvent.KEYCODE_DEL || event.action != KeyEvent.ACTION_UP) return false
        var index = cells.indexOf(view)
        if (index == -1) index = pinLength - 1
        if (cells[index].text.isEmpty() && index > 0) index--
        isSettingValue = true
        cells[index].setText("")
        isSettingValue = false
        cells[index].requestFocus()
        return true
    }

    private fun notifyIfFilled(fromUser: Boolean) {
        val count = value.length
        if (count == pinLength) listener?.onDataEntered(this, fromUser, count)
    }
}
