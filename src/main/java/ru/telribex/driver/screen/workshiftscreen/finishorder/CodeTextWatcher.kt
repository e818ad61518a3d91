/*
 * Checks the code field's text against the point's confirmation code after every edit and shows a
 * matching or non-matching status icon. On a match it locks the field and saves the typed value on
 * the point, so a correct code is recorded once.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.utils.ext.getDrawableCompat

class CodeTextWatcher(private val point: Point,
                      private val status: ImageView,
                      private val finishFragment: FinishFragment,
                      private val etCode: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // This is an exact, case-sensitive string comparison, and a null Editable turns into the
        // text "null" through Kotlin's toString.
        if (point.confirmationCode == s.toString()) {
            status.setImageDrawable(finishFragment.requireActivity().getDrawableCompat(R.drawable.ok_ok))
            // Disabling the field blocks later edits, so the saved confirmation input cannot be
            // changed after a match.
            etCode.isEnabled = false
            point.confirmationInput = s.toString()
            point.save()
        } else {
            status.setImageDrawable(finishFragment.requireActivity().getDrawableCompat(R.drawable.ok_neok_day))
        }
    }
}
