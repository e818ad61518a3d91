/*
 * Shows the diagnostics info layout in a bottom sheet that opens fully expanded. onCreate()
 * applies the bottom-sheet style before the dialog is made. onCreateDialog() then builds a
 * BottomSheetDialog whose show listener expands the sheet and skips the collapsed state.
 * setupDialog() puts the content into that dialog, makes its frame transparent and closes the
 * sheet on the back key.
 */
package ru.telribex.driver.screen.dialogs

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.telribex.driver.R

class DiagnosticsInfoDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * Used as a divisor, so it removes a tenth of the screen height.
         */
        const val HEIGHT_PERCENT_OFFSET_TOP = 10
    }

    private lateinit var root: View

    override fun setupDialog(dialog: Dialog, style: Int) {
        root = View.inflate(context, R.layout.dialog_diagnostics_info, null)
        dialog.setContentView(root)
        val parent = root.parent as View
        parent.setBackgroundColor(
                ResourcesCompat.getColor(
                        resources,
                        android.R.color.transparent,
                        requireActivity().theme
                )
        )
        // Reacts only on key release, so a single back press dismisses once.
        dialog.setOnKeyListener { dialog, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                dismiss()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener {
                // design_bottom_sheet is the frame that BottomSheetDialog wraps around the
                // content, so it is present by the time the dialog is shown.
                val bottomSheet =
                        (it as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
                BottomSheetBehavior.from(bottomSheet).apply {
                    // Skipping the collapsed state means a downward drag hides the sheet instead
                    // of stopping halfway.
                    skipCollapsed = true
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    private fun setupFullHeight(bottomSheet: View) {
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Leaves a top gap: for example, a 2000-pixel screen gives 2000 − 200 = 1800 pixels of
        // height.
        val height =
                displayMetrics.heightPixels - (displayMetrics.heightPixels / HEIGHT_PERCENT_OFFSET_TOP)
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = height
        bottomSheet.layoutParams = layoutParams
    }
}
