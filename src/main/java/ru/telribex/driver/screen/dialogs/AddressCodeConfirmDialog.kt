/*
 * Shows a bottom sheet in which the user types a code and confirms it, passing the trimmed text to
 * an OnCodeConfirmedListener. setupDialog inflates the layout into root and wires the keyboard's
 * done action, a clear icon and the confirm button, with both the done action and the button
 * funneling into checkInputData. onCreateDialog adds back-key handling and, once the sheet is
 * shown, pins it open and expanded. The soft keyboard is hidden on confirm, on any drag of the
 * sheet and on cancel.
 */
package ru.telribex.driver.screen.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import ru.telribex.driver.R
import ru.telribex.driver.screen.base.dialog.BottomSheetStyledDialog
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ui.UiUtils

class AddressCodeConfirmDialog : BottomSheetStyledDialog {

    /**
     * Receives the non-empty, trimmed code just before the dialog dismisses itself.
     */
    interface OnCodeConfirmedListener {
        fun onCodeConfirmed(code: String)
    }

    /**
     * Assigned in setupDialog; checkInputData and onCancel read it, so they rely on that having
     * run.
     */
    lateinit var root: View
    /**
     * When null, a confirmed code is dropped but the dialog still closes.
     */
    var listener: OnCodeConfirmedListener? = null

    /**
     * The framework recreates fragments through this constructor, which leaves listener null until
     * it is set again.
     */
    constructor()

    constructor(listener: OnCodeConfirmedListener) {
        this.listener = listener
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        root = View.inflate(requireContext(), R.layout.dialog_address_code, null)
        dialog.setContentView(root)
        // The parent exists only after setContentView, because the dialog wraps root in its sheet
        // container; making that container transparent lets the layout's own background show.
        val bottomSheet = root.parent as View
        bottomSheet.setBackgroundColor(
            dialog.context.getColorCompat(R.color.transparent)
        )
        root.findViewById<EditText>(R.id.ed_code).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkInputData()
                true
            } else false
        }
        root.findViewById<EditText>(R.id.ed_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Icon 0 removes the end drawable while the field is empty, which also makes the
                // touch handler below skip clearing.
                val icon = if (s?.isEmpty() == true) 0 else R.drawable.close_gray
                root.findViewById<EditText>(R.id.ed_code)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // Tapping the clear icon at the right edge empties the field
        root.findViewById<EditText>(R.id.ed_code).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN &&
                root.findViewById<EditText>(R.id.ed_code).compoundDrawables[2] != null
            ) {
                // The hit zone is twice the icon's width back from the field's right edge: with
                // right 600 and icon width 48, touches at rawX 504 or beyond clear the text.
                if (event.rawX >= root.findViewById<EditText>(R.id.ed_code).right -
                    root.findViewById<EditText>(R.id.ed_code).compoundDrawables[2].bounds.width() * 2
                ) {
                    root.findViewById<EditText>(R.id.ed_code).text?.clear()
                }
            }
            // Returning false leaves the touch to the EditText, so focus and cursor placement
            // still work after a clear.
            false
        }
        root.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            checkInputData()
        }
    }

    private fun checkInputData() {
        // Surrounding whitespace is trimmed, so "  A12 " yields "A12" and a field of only spaces
        // counts as empty.
        val code = root.findViewById<EditText>(R.id.ed_code).text.trim().toString()
        if (code.isNotEmpty()) {
            UiUtils.hideKeyboard(requireActivity(), root.findViewById<EditText>(R.id.ed_code))
            listener?.onCodeConfirmed(code)
            // The keyboard is hidden and the listener called before dismissing, while
            // requireActivity still resolves.
            dismiss()
        } else {
            // An empty code leaves the dialog open and shows the error on the field.
            root.findViewById<EditText>(R.id.ed_code).error = getString(R.string.error_edittext_empty)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Only the key-up of back is consumed, and it closes the dialog through dismiss.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dismiss()
                return@setOnKeyListener true
            }
            false
        }
        dialog.setOnShowListener { dlg ->
            val bottomSheetDialog = dlg as BottomSheetDialog
            // Without the material sheet frame, the sheet keeps its default behavior.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                ?: return@setOnShowListener
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Turning hiding off stops a downward swipe from closing the sheet, and expanding it
            // shows the whole layout at once.
            behavior.isHideable = false
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}
                // Any drag hides the keyboard for whichever view in the dialog currently has
                // focus.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    UiUtils.hideKeyboard(requireActivity(), dialog.currentFocus)
                }
            })
        }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        // Runs when the dialog is cancelled, for example by a tap outside it, so the keyboard does
        // not stay open over the screen below.
        UiUtils.hideKeyboard(requireActivity(), root.findFocus())
    }
}
