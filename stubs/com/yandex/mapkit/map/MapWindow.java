/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.map;

/** The window of a MapView that the user location and traffic layers attach to. */
public final class MapWindow {
}
