/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

public final class PlacemarkMapObject extends MapObject {
    private final Point mGeometry;
    private ImageProvider mIcon;
    private IconStyle mIconStyle = new IconStyle();
    private float mDirection;

    PlacemarkMapObject(Point geometry) {
        mGeometry = geometry;
    }

    public Point getGeometry() {
        return mGeometry;
    }

    public void setIcon(ImageProvider icon) {
        mIcon = icon;
    }

    public void setIconStyle(IconStyle iconStyle) {
        mIconStyle = iconStyle;
    }

    public float getDirection() {
        return mDirection;
    }

    public void setDirection(float direction) {
        mDirection = direction;
    }
}
