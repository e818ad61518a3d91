/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.geometry;

public final class BoundingBoxHelper {
    private BoundingBoxHelper() {
    }

    public static BoundingBox getBounds(Point point) {
        return new BoundingBox(point, point);
    }

    /** The smallest box holding every point of the line. */
    public static BoundingBox getBounds(Polyline polyline) {
        BoundingBox box = null;
        for (Point point : polyline.getPoints()) {
            box = box == null ? getBounds(point) : getBounds(box, getBounds(point));
        }
        return box;
    }

    /** The smallest box holding both boxes. */
    public static BoundingBox getBounds(BoundingBox first, BoundingBox second) {
        return new BoundingBox(
                new Point(Math.min(first.getSouthWest().getLatitude(), second.getSouthWest().getLatitude()),
                        Math.min(first.getSouthWest().getLongitude(), second.getSouthWest().getLongitude())),
                new Point(Math.max(first.getNorthEast().getLatitude(), second.getNorthEast().getLatitude()),
                        Math.max(first.getNorthEast().getLongitude(), second.getNorthEast().getLongitude())));
    }
}
