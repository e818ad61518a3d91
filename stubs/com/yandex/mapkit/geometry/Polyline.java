/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.geometry;

import java.util.List;

public final class Polyline {
    private final List<Point> mPoints;

    public Polyline(List<Point> points) {
        mPoints = points;
    }

    public List<Point> getPoints() {
        return mPoints;
    }
}
