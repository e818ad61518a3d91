/*
 * Makes the Checkable views found among added children, including those inside nested ViewGroups,
 * act as one single-choice group kept in a flat list. A click checks that view, unchecks the rest
 * and reports its list index, and checkedItem reads back the same list.
 */
package ru.telribex.driver.screen.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout

class CustomRadioGroup : LinearLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var onCheckListener: OnCheckListener? = null

    private val checkableList: ArrayList<View> = ArrayList()

    fun setOnCheckListener(listener: OnCheckListener?) {
        onCheckListener = listener
    }

    /**
     * The other addView overloads route here, so children inflated from XML are registered too.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        parseChild(child)
    }

    override fun removeAllViews() {
        super.removeAllViews()
        checkableList.clear()
    }

    /**
     * Falls back to 0 when nothing is checked, which is the same result as the first item being
     * checked.
     */
    fun checkedItem(): Int {
        checkableList.forEachIndexed { index, view ->
            if ((view as Checkable).isChecked) {
                return index
            }
        }
        return 0
    }

    private fun parseChildren(child: ViewGroup) {
        for (i in 0 until child.childCount) {
            parseChild(child.getChildAt(i))
        }
    }

    private fun parseChild(child: View) {
        // Setting this replaces any click listener the child already had.
        if (child is Checkable) {
            checkableList.add(child)
            // Checks only the clicked item and notifies the listener about it
            child.setOnClickListener { view ->
                checkableList.forEachIndexed { index, viewCheckable ->
                    (viewCheckable as Checkable).apply {
                        if (this == view) {
                            isChecked = true
                        } else {
                            isChecked = false
                            // This ends only the current iteration, so the later views are still
                            // unchecked.
                            return@forEachIndexed
                        }
                        onCheckListener?.onChecked(this, index)
                    }
                }
            }
        } else if (child is ViewGroup) {
            // Views added to this nested group after this point are not registered.
            parseChildren(child)
        }
    }

    interface OnCheckListener {
        fun onChecked(view: Checkable?, index: Int?)
    }


}
