/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.geometry;

public final class BoundingBox {
    private final Point mSouthWest;
    private final Point mNorthEast;

    public BoundingBox(Point southWest, Point northEast) {
        mSouthWest = southWest;
        mNorthEast = northEast;
    }

    public Point getSouthWest() {
        return mSouthWest;
    }

    public Point getNorthEast() {
        return mNorthEast;
    }
}
