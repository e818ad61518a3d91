/*
 * Stand-in for expandable-layout (com.github.aakira.expandablelayout), which no registry serves:
 * a LinearLayout whose content is shown or hidden by toggle(), without animation. It starts
 * collapsed.
 */
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    private boolean mExpanded;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /** Applies the expanded state again, e.g. after the content changed. */
    public void initLayout() {
        setVisibility(mExpanded ? VISIBLE : GONE);
    }

    public void toggle() {
        mExpanded = !mExpanded;
        initLayout();
    }
}
