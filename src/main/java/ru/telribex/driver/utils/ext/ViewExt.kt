package ru.telribex.driver.utils.ext

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import ru.telribex.driver.utils.DebouncingOnClickListener

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * A debounced click: a second tap within DebouncingOnClickListener's interval is dropped.
 */
fun View.onClick(action: () -> Unit) {
    setOnClickListener(object : DebouncingOnClickListener() {
        override fun doClick(v: View) = action()
    })
}

/**
 * True when the field holds nothing but blanks.
 */
fun EditText.checkIsEmpty(): Boolean = text.toString().isBlank()

/**
 * True for no dialog, or one not added to a fragment manager (never shown, or dismissed).
 */
fun DialogFragment?.isNotShowing(): Boolean = this?.isAdded != true

val DialogFragment?.isNotShowing: Boolean
    @JvmName("isNotShowingProperty") get() = isNotShowing()

@JvmName("isNotShowingDialog")
fun isNotShowing(dialog: DialogFragment?): Boolean = dialog.isNotShowing()

@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("hideView")
fun hide(view: View) = view.hide()
