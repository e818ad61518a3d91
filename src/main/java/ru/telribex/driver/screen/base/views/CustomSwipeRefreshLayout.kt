/*
 * Swipe-to-refresh layout that takes its spinner background from the theme attribute bg_second,
 * falling back to white, and cycles its spinner through three app colors.
 */
package ru.telribex.driver.screen.base.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.telribex.driver.R

class CustomSwipeRefreshLayout : SwipeRefreshLayout {
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs) {
        // Index 0 in getColor refers to the only attribute in the array requested here.
        context.theme.obtainStyledAttributes(
            intArrayOf(R.attr.bg_second)
        ).run {
            setProgressBackgroundColorSchemeColor(getColor(0, Color.WHITE))
            recycle()
        }

        setColorSchemeResources(
            R.color.colorAccent,
            R.color.text_timer_red,
            R.color.text_button_light
        )
    }
}
