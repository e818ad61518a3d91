/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.traffic;

public final class TrafficLayer {
    private boolean mTrafficVisible;

    public boolean isTrafficVisible() {
        return mTrafficVisible;
    }

    public void setTrafficVisible(boolean trafficVisible) {
        mTrafficVisible = trafficVisible;
    }
}
