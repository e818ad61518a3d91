/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/** The camera and the objects of one MapView. */
public final class Map {
    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    private static final float MAX_ZOOM = 21f;

    private final View mView;
    private final MapObjectCollection mMapObjects = new MapObjectCollection();
    private final List<CameraListener> mCameraListeners = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new Point(0, 0), 0f, 0f, 0f);
    private boolean mNightModeEnabled;

    public Map(View view) {
        mView = view;
    }

    public MapObjectCollection getMapObjects() {
        return mMapObjects;
    }

    public boolean isNightModeEnabled() {
        return mNightModeEnabled;
    }

    public void setNightModeEnabled(boolean nightModeEnabled) {
        mNightModeEnabled = nightModeEnabled;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void addCameraListener(CameraListener listener) {
        if (!mCameraListeners.contains(listener)) mCameraListeners.add(listener);
    }

    public void move(CameraPosition position) {
        mCameraPosition = position;
        for (CameraListener listener : new ArrayList<>(mCameraListeners)) {
            listener.onCameraPositionChanged(this, position, CameraUpdateReason.APPLICATION, true);
        }
    }

    /** Moves the camera; the callback runs on the main thread once the animation time is over. */
    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        move(position);
        if (callback != null) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> callback.onMoveFinished(true), (long) (animation.getDuration() * 1000));
        }
    }

    /** The north-up, flat position that shows the whole box in this view (Web Mercator, 256 px tiles). */
    public CameraPosition cameraPosition(BoundingBox box) {
        Point sw = box.getSouthWest();
        Point ne = box.getNorthEast();
        double width = (ne.getLongitude() - sw.getLongitude()) / 360;
        double height = mercatorY(ne.getLatitude()) - mercatorY(sw.getLatitude());
        double scale = Math.min(Math.max(mView.getWidth(), 1) / (256 * width),
                Math.max(mView.getHeight(), 1) / (256 * height));
        float zoom = (float) Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2));
        Point center = new Point((sw.getLatitude() + ne.getLatitude()) / 2, (sw.getLongitude() + ne.getLongitude()) / 2);
        return new CameraPosition(center, zoom, 0f, 0f);
    }

    private static double mercatorY(double latitude) {
        double radians = Math.toRadians(latitude);
        return Math.log(Math.tan(radians) + 1 / Math.cos(radians)) / (2 * Math.PI);
    }
}
