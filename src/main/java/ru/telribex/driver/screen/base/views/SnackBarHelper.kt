/*
 * Restyles an already built Snackbar in place. configSnackbar applies margins first, then swaps in
 * a rounded background with the padding cleared, then sets an 18sp message text and an elevation
 * of 100 pixels, all on the snackbar's own view.
 */
package ru.telribex.driver.screen.base.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.google.android.material.snackbar.Snackbar

import ru.telribex.driver.R
import ru.telribex.driver.utils.ext.getDrawableCompat

object SnackBarHelper {

    fun configSnackbar(context: Context, snack: Snackbar) {
        addMargins(snack)
        setRoundBordersBg(context, snack)
        val textView = snack.view.findViewById<View>(R.id.snackbar_text) as TextView
        textView.textSize = 18f
        ViewCompat.setElevation(snack.view, 100f)
    }

    private fun addMargins(snack: Snackbar) {
        val params = snack.view.layoutParams as ViewGroup.MarginLayoutParams
        // These values are raw pixels, so the gap around the bar changes with screen density.
        params.setMargins(22, 22, 22, 22)
        snack.view.layoutParams = params
    }

    private fun setRoundBordersBg(context: Context, snackbar: Snackbar) {
        snackbar.view.setPadding(0, 0, 0, 0)
        snackbar.view.background = context.getDrawableCompat(R.drawable.snackbar_corner)
    }
}
