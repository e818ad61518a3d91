/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.map;

import android.graphics.PointF;

public final class IconStyle {
    private PointF mAnchor;
    private RotationType mRotationType;

    public PointF getAnchor() {
        return mAnchor;
    }

    public IconStyle setAnchor(PointF anchor) {
        mAnchor = anchor;
        return this;
    }

    public RotationType getRotationType() {
        return mRotationType;
    }

    public IconStyle setRotationType(RotationType rotationType) {
        mRotationType = rotationType;
        return this;
    }
}
