/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.geometry;

import java.util.List;

public final class Polygon {
    private final LinearRing mOuterRing;
    private final List<LinearRing> mInnerRings;

    public Polygon(LinearRing outerRing, List<LinearRing> innerRings) {
        mOuterRing = outerRing;
        mInnerRings = innerRings;
    }

    public LinearRing getOuterRing() {
        return mOuterRing;
    }

    public List<LinearRing> getInnerRings() {
        return mInnerRings;
    }
}
