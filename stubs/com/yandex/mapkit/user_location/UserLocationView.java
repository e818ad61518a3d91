/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.user_location;

import com.yandex.mapkit.map.PlacemarkMapObject;

/** The user's mark on the map: a pin when standing, an arrow when moving. */
public final class UserLocationView {
    private final PlacemarkMapObject mPin;
    private final PlacemarkMapObject mArrow;

    public UserLocationView(PlacemarkMapObject pin, PlacemarkMapObject arrow) {
        mPin = pin;
        mArrow = arrow;
    }

    public PlacemarkMapObject getPin() {
        return mPin;
    }

    public PlacemarkMapObject getArrow() {
        return mArrow;
    }
}
