/*
 * An AppCompatEditText that lets any number of listeners follow selection changes. Each registered
 * listener receives only the selection end whenever the platform reports a change.
 */
package ru.telribex.driver.screen.base.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import java.util.ArrayList

class TouchableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var selectionChangedListeners: ArrayList<ISelectionChangedListener>? = ArrayList()

    fun addOnSelectionChangedListener(listener: ISelectionChangedListener) {
        selectionChangedListeners?.add(listener)
    }

    /**
     * If the base constructor reports a selection before the list property is initialised, the
     * list is still null and the safe call skips notifying.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        selectionChangedListeners?.forEach {
            it.selectionChanged(selEnd)
        }
    }

    interface ISelectionChangedListener {
        fun selectionChanged(selection: Int)
    }
}
