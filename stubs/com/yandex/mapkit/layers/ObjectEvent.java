/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.layers;

/** An update of a layer object, handed to UserLocationObjectListener.onObjectUpdated. */
public class ObjectEvent {
}
