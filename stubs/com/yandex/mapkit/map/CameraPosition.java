/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

public final class CameraPosition {
    private final Point mTarget;
    private final float mZoom;
    private final float mAzimuth;
    private final float mTilt;

    public CameraPosition(Point target, float zoom, float azimuth, float tilt) {
        mTarget = target;
        mZoom = zoom;
        mAzimuth = azimuth;
        mTilt = tilt;
    }

    public Point getTarget() {
        return mTarget;
    }

    public float getZoom() {
        return mZoom;
    }

    public float getAzimuth() {
        return mAzimuth;
    }

    public float getTilt() {
        return mTilt;
    }
}
