/*
 * Plain bottom sheet dialog fragment that builds its BottomSheetDialog with the app's bottom sheet
 * style. On Android O and newer it also turns on a light navigation bar each time the dialog
 * starts.
 */
package ru.telribex.driver.screen.base.dialog

import android.os.Build
import android.os.Bundle
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ru.telribex.driver.R

open class BottomSheetStyledDialog : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        // Passes the theme from getTheme(), so the sheet is built with BottomSheetDialogStyle.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogStyle
    }

    override fun onStart() {
        // Runs after super.onStart so the dialog's window exists; the flag is OR-ed in so the
        // other visibility bits already set are kept.
        super.onStart()
        try {
            if (dialog != null) {
                if (dialog!!.window != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        dialog!!.window!!.decorView.systemUiVisibility = dialog!!
                            .window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
