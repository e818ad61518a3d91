/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.map;

public enum RotationType { NO_ROTATION, ROTATE }
