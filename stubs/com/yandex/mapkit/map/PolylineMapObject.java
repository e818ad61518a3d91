/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Polyline;

public final class PolylineMapObject extends MapObject {
    private final Polyline mGeometry;
    private int mStrokeColor;

    PolylineMapObject(Polyline geometry) {
        mGeometry = geometry;
    }

    public Polyline getGeometry() {
        return mGeometry;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }
}
