/*
 * Stand-in for the MAPS.ME API (com.mapswithme.maps.api), which no registry serves: a point to
 * hand to the MAPS.ME app.
 */
package com.mapswithme.maps.api;

public final class MWMPoint {
    private final double mLat;
    private final double mLon;
    private final String mName;

    public MWMPoint(double lat, double lon, String name) {
        mLat = lat;
        mLon = lon;
        mName = name;
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }

    public String getName() {
        return mName;
    }
}
