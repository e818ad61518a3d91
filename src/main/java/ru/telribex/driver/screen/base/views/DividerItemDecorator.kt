/*
 * Draws a horizontal divider under the visible RecyclerView children. Each divider starts at the
 * child's bottom margin, is as tall as the drawable's intrinsic height, and can be inset by
 * getDp(16) on both sides.
 */
package ru.telribex.driver.screen.base.views

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import ru.telribex.driver.utils.ext.getDp

class DividerItemDecorator(
    private val divider: Drawable?,
    private val exceptEndPosition: Boolean,
    private val withSidePadding: Boolean
) : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dividerLeft = parent.paddingLeft + (if (withSidePadding) getDp(16) else 0)
        val dividerRight = parent.width - parent.paddingRight - (if (withSidePadding) getDp(16) else 0)

        // With 5 visible children, true gives endPosition 4, so all five get a divider, and false
        // gives 3, which skips the last visible child. These are visible children, not adapter
        // positions.
        val endPosition = parent.childCount - (if (exceptEndPosition) 1 else 2)

        for (i in 0..endPosition) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            val dividerTop = child.bottom + params.bottomMargin
            val dividerBottom = dividerTop + (divider?.intrinsicHeight ?: 0)

            divider?.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
            divider?.draw(canvas)
        }
    }
}
