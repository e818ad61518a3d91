/*
 * ViewPager whose swipe paging starts disabled. While swipeEnable is false, both touch handlers
 * return false without delegating, so swipes neither turn pages nor are intercepted from child
 * views. setPagingEnabled switches this on or off.
 */
package ru.telribex.driver.screen.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var swipeEnable = false

    override fun onTouchEvent(event: MotionEvent): Boolean = if (!swipeEnable) false else super.onTouchEvent(event)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        if (!swipeEnable) false else super.onInterceptTouchEvent(event)

    fun setPagingEnabled(enabled: Boolean) {
        this.swipeEnable = enabled
    }
}
