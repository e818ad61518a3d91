/*
 * Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: it keeps what the
 * app puts on the map and draws nothing. 
 */
package com.yandex.mapkit;

import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.traffic.TrafficLayer;
import com.yandex.mapkit.user_location.UserLocationLayer;

public final class MapKit {
    MapKit() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public UserLocationLayer createUserLocationLayer(MapWindow mapWindow) {
        return new UserLocationLayer();
    }

    public TrafficLayer createTrafficLayer(MapWindow mapWindow) {
        return new TrafficLayer();
    }
}
