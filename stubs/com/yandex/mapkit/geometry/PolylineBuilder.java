/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.geometry;

import java.util.ArrayList;
import java.util.List;

public final class PolylineBuilder {
    private final List<Point> mPoints = new ArrayList<>();

    public void append(Point point) {
        mPoints.add(point);
    }

    public Polyline build() {
        return new Polyline(new ArrayList<>(mPoints));
    }
}
