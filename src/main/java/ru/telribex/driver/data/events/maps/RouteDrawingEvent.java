/*
 * Event object that carries a list of map coordinates for route drawing, and hands the list back
 * exactly as it was given.
 */
package ru.telribex.driver.data.events.maps;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class RouteDrawingEvent {

    private final List<LatLng> latLngList;

    /**
     * The reference is stored as passed, so later changes to the caller's list show through
     * getLatLngList.
     */
    public RouteDrawingEvent(List<LatLng> latLngList) {
        this.latLngList = latLngList;
    }

    public List<LatLng> getLatLngList() {
        return latLngList;
    }

}
