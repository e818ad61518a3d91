/*
 * Moxy MVP counterpart of the styled bottom sheet. It uses the same BottomSheetDialogStyle theme
 * and sets the same light navigation bar flag on start, so presenters can drive a sheet that looks
 * like the plain one.
 */
package ru.telribex.driver.screen.base.dialog

import android.os.Build
import android.os.Bundle
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import moxy.MvpBottomSheetDialogFragment

import ru.telribex.driver.R

open class BottomSheetStyledMvpDialog : MvpBottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        // Builds the sheet with getTheme() rather than the default bottom sheet theme.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogStyle
    }

    override fun onStart() {
        // Waits for super.onStart so the window is created; OR-ing keeps any visibility flags
        // already set.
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
