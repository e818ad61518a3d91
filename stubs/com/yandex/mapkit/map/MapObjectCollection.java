/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing. getChildren() is the stand-in's own way to read what
 * a collection holds.
 */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polygon;
import com.yandex.mapkit.geometry.Polyline;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MapObjectCollection extends MapObject {
    private final List<MapObject> mChildren = new ArrayList<>();

    MapObjectCollection() {
    }

    public List<MapObject> getChildren() {
        return Collections.unmodifiableList(mChildren);
    }

    private <T extends MapObject> T add(T child) {
        mChildren.add(child);
        return child;
    }

    public MapObjectCollection addCollection() {
        return add(new MapObjectCollection());
    }

    public PlacemarkMapObject addPlacemark(Point point) {
        return add(new PlacemarkMapObject(point));
    }

    public PlacemarkMapObject addPlacemark(Point point, ImageProvider image, IconStyle style) {
        PlacemarkMapObject placemark = add(new PlacemarkMapObject(point));
        placemark.setIcon(image);
        placemark.setIconStyle(style);
        return placemark;
    }

    public PolygonMapObject addPolygon(Polygon polygon) {
        return add(new PolygonMapObject(polygon));
    }

    public PolylineMapObject addPolyline(Polyline polyline) {
        return add(new PolylineMapObject(polyline));
    }

    public void remove(MapObject mapObject) {
        mChildren.remove(mapObject);
    }

    public void clear() {
        mChildren.clear();
    }
}
