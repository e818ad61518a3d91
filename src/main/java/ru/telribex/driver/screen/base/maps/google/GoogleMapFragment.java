/*
 * Shows the worker's position on a Google map and reacts to location and map-control events from
 * EventBus. initViews requests the map asynchronously, and onMapReady stores it, applies the night
 * style, places the first marker and installs a click listener. Until then googleMap is null, and
 * the handlers skip their map work. Events arrive only between onStart and onStop. All handlers
 * share the position marker and the isAnchorEnabled follow flag, and the flag is mirrored to the
 * parent WorkContainerFragment.
 */
package ru.telribex.driver.screen.base.maps.google;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.telribex.driver.App;
import ru.telribex.driver.R;
import ru.telribex.driver.data.events.location.TrackingEvent;
import ru.telribex.driver.data.events.maps.MapControlEvent;
import ru.telribex.driver.data.events.maps.ShowPositionEvent;
import ru.telribex.driver.data.repositories.AppPreferencesRepository;
import ru.telribex.driver.screen.base.fragments.BaseFragment;
import ru.telribex.driver.screen.workshiftscreen.main.WorkContainerFragment;
import ru.telribex.driver.utils.Tools;

public class GoogleMapFragment extends BaseFragment implements OnMapReadyCallback {
    private GoogleMap googleMap;
    /**
     * Current-location marker; handlers that replace it remove the old one first.
     */
    private Marker position;
    /**
     * Follow mode: when true, each TrackingEvent moves the camera to the new fix.
     */
    private boolean isAnchorEnabled;
    @Override
    protected void initViews() {
        // getMapAsync returns at once; onMapReady runs later with the map.
        initMap();
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_map_google;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        try {
            // A theme value of 1 selects the night style. A non-numeric value makes parseInt
            // throw, and the catch then skips the initial marker and camera move too.
            int nightMode = Integer.parseInt(new AppPreferencesRepository(getActivity()).getText("theme"));
            if (nightMode == 1) {
                MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.mapstyle_night);
                this.googleMap.setMapStyle(style);
            }
            // With no stored location no marker is placed here, and the first TrackingEvent
            // creates it instead.
            if (App.Companion.isLocationExist()) {
                this.position = this.googleMap.addMarker(new MarkerOptions()
                        .position(App.Companion.getWorkerLocation())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.circle_green)));
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.position.getPosition(), 17.0f));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try, so map taps work even if styling failed. A tap turns follow mode
        // off and calls showAnchor(true) on the parent, which is cast to WorkContainerFragment.
        this.googleMap.setOnMapClickListener(lng -> {
            isAnchorEnabled = false;
            if (getParentFragment() != null) {
                ((WorkContainerFragment) getParentFragment()).showAnchor(!isAnchorEnabled);
            }        });

        isAnchorEnabled = false;

    }


    /**
     * Sticky, so EventBus delivers the last posted ShowPositionEvent as soon as onStart registers.
     * If the map is not ready yet, that delivery is dropped.
     */
    @Subscribe(sticky = true)
    public void onEvent(ShowPositionEvent location) {
        try {
            if (googleMap != null) {
                if (this.position != null) {
                    this.position.remove();
                }
                this.position = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLat(), location.getLon()))
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.circle_green)));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.position.getPosition(), 17));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(MapControlEvent event) {
        try {
            if (googleMap != null) {
                // "zoomm" and "zoomp" zoom around the marker by one level, e.g. 15 becomes 14 or
                // 16. "position" toggles follow mode, "anchor" toggles buildings, "azimuth" resets
                // the bearing and "traffic" toggles the traffic layer. Any other key does nothing.
                switch (event.getKey()) {
                    case "zoomm":
                        if (position != null) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position.getPosition(), googleMap.getCameraPosition().zoom - 1));
                        }
                        break;
                    case "zoomp":
                        if (position != null) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position.getPosition(), googleMap.getCameraPosition().zoom + 1));
                        }                    break;
                    case "position":
                        try {
                            changeAnchorState(!isAnchorEnabled);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "anchor":
                        googleMap.setBuildingsEnabled(!googleMap.isBuildingsEnabled());
                        break;
                    case "azimuth":
                        // Copies the current camera so target, zoom and tilt stay unchanged and
                        // only the bearing becomes 0 (north).
                        CameraPosition cameraPosition = new CameraPosition.Builder(googleMap.getCameraPosition())
                                .bearing(0)
                                .build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        break;
                    case "traffic":
                        googleMap.setTrafficEnabled(!googleMap.isTrafficEnabled());
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches recreate the marker at the stored worker location and animate to zoom 17. In
     * follow mode the icon is centred with anchor(0.5, 0.5) and the flag becomes true. The parent
     * then receives showAnchor(!isAnchorEnabled), which is true when follow mode is off.
     */
    private void changeAnchorState(boolean isAnchor) {
        try {
            if (!isAnchor) {

                if (this.position != null) {
                    this.position.remove();
                }
                this.position = this.googleMap.addMarker(new MarkerOptions()
                        .position(App.Companion.getWorkerLocation())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.circle_green)));
                this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.position.getPosition(), 17.0f));
                isAnchorEnabled = false;
            } else {
                if (this.position != null) {
                    this.position.remove();
                }
                this.position = this.googleMap.addMarker(new MarkerOptions()
                        .position(App.Companion.getWorkerLocation())
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.circle_green)));
                this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.position.getPosition(), 17.0f));
                isAnchorEnabled = true;
            }
            if (getParentFragment() != null) {
                ((WorkContainerFragment) getParentFragment()).showAnchor(!isAnchorEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(TrackingEvent location) {

        // Without a stored location the camera jumps to the first fix at zoom 17, so the worker
        // becomes visible even outside follow mode.
        if (!App.Companion.isLocationExist()) {
            if (googleMap != null) {
                this.position = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLat(), location.getLon()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.circle_green)));
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.position.getPosition(), 17.0f));
            }

        }
        if (this.position != null) {
            this.position.remove();
        }
        if (googleMap != null) {
            this.position = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(location.getLat(), location.getLon()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.circle_green)));
        }
        // Follow mode keeps the current zoom, so a user's zoom level survives each update.
        if (isAnchorEnabled) {
            if (googleMap != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.position.getPosition(), googleMap.getCameraPosition().zoom));

            }
        }

    }


    /**
     * Отключение слоя Мое местоположение и его кнопки
     */
    private void showLocation() {
        if (!Tools.isLocationPermissionsGranted(getActivity())) {
            return;
        }
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }


    public static GoogleMapFragment newInstance() {
        GoogleMapFragment claimsMapFragment = new GoogleMapFragment();
        return claimsMapFragment;
    }

    /**
     * Инициализация карты
     */
    private void initMap() {
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    /**
     * Registering here delivers any sticky ShowPositionEvent at once. Unregistering in onStop
     * stops map updates while the fragment is not started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
