/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing. 
 */
package com.yandex.mapkit;

import android.content.Context;

public final class MapKitFactory {
    private static final MapKit sInstance = new MapKit();

    private MapKitFactory() {
    }

    public static void setApiKey(String apiKey) {
    }

    public static void initialize(Context context) {
    }

    public static MapKit getInstance() {
        return sInstance;
    }
}
