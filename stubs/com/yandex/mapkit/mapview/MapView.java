/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing.
 */
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapWindow;

public class MapView extends View {
    private final Map mMap = new Map(this);
    private final MapWindow mMapWindow = new MapWindow();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Map getMap() {
        return mMap;
    }

    public MapWindow getMapWindow() {
        return mMapWindow;
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
