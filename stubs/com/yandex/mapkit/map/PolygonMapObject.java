/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Polygon;

public final class PolygonMapObject extends MapObject {
    private final Polygon mGeometry;
    private float mStrokeWidth;
    private int mStrokeColor;
    private int mFillColor;

    PolygonMapObject(Polygon geometry) {
        mGeometry = geometry;
    }

    public Polygon getGeometry() {
        return mGeometry;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
    }
}
