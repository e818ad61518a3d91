/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing. It has no location source, so it reports no user
 * object and no user position.
 */
package com.yandex.mapkit.user_location;

import android.graphics.PointF;

import com.yandex.mapkit.map.CameraPosition;

public final class UserLocationLayer {
    private boolean mHeadingEnabled;
    private boolean mVisible;
    private UserLocationObjectListener mObjectListener;
    private PointF mAnchorNormal;
    private PointF mAnchorCourse;

    public boolean isHeadingEnabled() {
        return mHeadingEnabled;
    }

    public void setHeadingEnabled(boolean headingEnabled) {
        mHeadingEnabled = headingEnabled;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void setObjectListener(UserLocationObjectListener objectListener) {
        mObjectListener = objectListener;
    }

    /** Pins the user mark to a point of the view: anchorNormal when standing, anchorCourse when moving. */
    public void setAnchor(PointF anchorNormal, PointF anchorCourse) {
        mAnchorNormal = anchorNormal;
        mAnchorCourse = anchorCourse;
    }

    public void resetAnchor() {
        mAnchorNormal = null;
        mAnchorCourse = null;
    }

    public boolean isAnchorEnabled() {
        return mAnchorNormal != null;
    }

    /** The camera position centred on the user, or null while the position is unknown. */
    public CameraPosition cameraPosition() {
        return null;
    }
}
