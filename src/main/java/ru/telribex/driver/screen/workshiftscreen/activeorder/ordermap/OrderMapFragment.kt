/*
 * Shows an active order on a Yandex map with the driver's location, lettered placemarks for the
 * order addresses and a route polyline, plus buttons for zoom, follow mode, traffic and tilt. The
 * Moxy presenter sends data in through showDefaultData, showAddresses and showRouteList. EventBus
 * events reload the route, jump to a position or reframe the camera on each location update.
 * Follow mode (isAnchorEnabled) is shared state: the GPS button toggles it, the zoom buttons
 * switch it off, and tracking updates move the camera only while it is on. Tracking can frame
 * nothing until showRouteList has set addressList and polylineMapObject.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap

import android.graphics.PointF
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.BoundingBoxHelper
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.PolylineBuilder
import com.yandex.mapkit.layers.ObjectEvent
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.PolylineMapObject
import com.yandex.mapkit.map.RotationType
import com.yandex.mapkit.traffic.TrafficLayer
import com.yandex.mapkit.user_location.UserLocationLayer
import com.yandex.mapkit.user_location.UserLocationView
import com.yandex.runtime.image.ImageProvider
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.fragment_order_map.*
import moxy.ktx.moxyPresenter
import org.greenrobot.eventbus.Subscribe
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.RoutePoint
import ru.telribex.driver.data.entity.order.Point as OrderPoint
import ru.telribex.driver.data.events.PushOrderEvent
import ru.telribex.driver.data.events.location.TrackingEvent
import ru.telribex.driver.data.events.maps.ShowPositionEvent
import ru.telribex.driver.utils.Tools
import ru.telribex.driver.utils.ext.dp
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.getColorFromAttr
import ru.telribex.driver.utils.ext.getDrawableCompat
import ru.telribex.driver.utils.media.MediaTools
import timber.log.Timber

@AndroidEntryPoint
class OrderMapFragment : Hilt_OrderMapFragment(), OrderMapView {
    @Inject
    lateinit var presenterProvider: Provider<OrderMapPresenter>

    /**
     * Moxy creates the presenter through the Hilt provider and keeps it in its own presenter store
     * instead of a fresh one per view instance.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    private var userLocationLayer: UserLocationLayer? = null
    private var trafficLayer: TrafficLayer? = null
    private var currentLocation: Point? = null
    private var mapObjects: MapObjectCollection? = null
    /**
     * Read from the "stage" argument, defaulting to 0. Below 1, tracking frames the driver and the
     * first address with a GPS heading; from 1 up, it frames the whole route north-up.
     */
    private var stage = 0

    private var isAnchorEnabled = false
    private var polylineMapObject: PolylineMapObject? = null
    /**
     * Lets only one follow-mode camera animation run at a time: set false when a move starts, true
     * again in its completion callback.
     */
    private var anchorMoveFinished = true

    override fun layoutResId(): Int = R.layout.fragment_order_map

    /**
     * The addresses from the last showRouteList call. Tracking reframes only when this holds more
     * than one entry.
     */
    private var addressList: List<OrderPoint> = emptyList()

    override fun initViews() {
        presenter.init()
        stage = arguments?.getInt("stage", 0) ?: 0
        // The first anchor is used in normal mode and the second in course mode: horizontally
        // centred, at 50% and 83% of the map height.
        userLocationLayer = MapKitFactory.getInstance().createUserLocationLayer(mapview.mapWindow).apply {
            isHeadingEnabled = true
            setObjectListener(this@OrderMapFragment)
            isVisible = true
            setAnchor(
                PointF((mapview.width * 0.5f), (mapview.height * 0.5f)),
                PointF((mapview.width * 0.5f), (mapview.height * 0.83f))
            )
        }
        mapObjects = mapview.map.mapObjects.addCollection()

        // A "theme" preference equal to 1 switches the map to night mode.
        mapview.map.isNightModeEnabled = appPreferences.getText("theme").toInt() == 1

        trafficLayer = MapKitFactory.getInstance().createTrafficLayer(mapview.mapWindow).apply {
            isTrafficVisible = true
        }

        // Keeps target, azimuth and tilt and changes only the zoom. Follow mode is switched off so
        // the next tracking update does not undo the manual zoom.
        map_zoom_p.setOnClickListener {
            isAnchorEnabled = false
            mapview?.map?.apply {
                val cPos = cameraPosition
                this.move(
                    CameraPosition(cPos.target, cPos.zoom + 1, cPos.azimuth, cPos.tilt),
                    Animation(Animation.Type.SMOOTH, 0.5f),
                    null
                )
            }
        }

        map_zoom_m.setOnClickListener {
            isAnchorEnabled = false
            mapview?.map?.apply {
                val cPos = cameraPosition
                this.move(
                    CameraPosition(cPos.target, cPos.zoom - 1, cPos.azimuth, cPos.tilt),
                    Animation(Animation.Type.SMOOTH, 0.5f),
                    null
                )
            }
        }

        map_gps.setOnClickListener {
            changeAnchorState(!isAnchorEnabled)
        }

        // Flips traffic visibility on the layer created above.
        map_traffic.setOnClickListener {
            trafficLayer?.apply {
                trafficLayer?.isTrafficVisible = !(trafficLayer!!.isTrafficVisible)
            }
        }

        map_3d.setOnClickListener {
            val m = mapview.map
            val pos = m.cameraPosition
            // Toggles between flat and tilted views: a tilt under 10 degrees becomes 60, anything
            // else becomes 0. For example, tilt 45 goes to 0.
            m.move(
                CameraPosition(pos.target, pos.zoom, pos.azimuth, if (pos.tilt < 10f) 60f else 0f),
                Animation(Animation.Type.SMOOTH, 1f),
                null
            )
        }

        iv_back.setOnClickListener {
            requireActivity().onBackPressed()
        }

    }

    /**
     * Switching off resets the user-location anchor and recentres north-up and flat on the last
     * known location. Switching on recentres there but keeps the zoom, azimuth and tilt. If no
     * TrackingEvent has arrived yet, currentLocation is null, so the camera stays put but the flag
     * and icon still change.
     */
    private fun changeAnchorState(value: Boolean) {
        try {
            if (!value) {
                userLocationLayer?.resetAnchor()
                isAnchorEnabled = false
                mapview?.map?.apply {
                    currentLocation?.let {
                        this.move(
                            CameraPosition(it, cameraPosition.zoom, 0f, 0f),
                            Animation(Animation.Type.SMOOTH, 1f), null
                        )
                    }
                }
                map_gps?.setImageResource(R.drawable.position)
            } else {
                mapview?.map?.apply {
                    cameraPosition?.let { cPos ->
                        currentLocation?.let {
                            mapview?.map?.move(
                                CameraPosition(it, cPos.zoom, cPos.azimuth, cPos.tilt),
                                Animation(Animation.Type.SMOOTH, 1f),
                                null
                            )
                        }
                    }
                }
                isAnchorEnabled = true
                map_gps?.setImageResource(R.drawable.follow)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * When the user-location object appears while following, both anchors are pinned to the map
     * centre. The fragment also registers itself as a camera listener.
     */
    override fun onObjectAdded(userLocationView: UserLocationView) {
        mapview?.let {
            if (isAnchorEnabled) {
                val anchor = PointF((it.width * 0.5).toFloat(), (it.height * 0.5).toFloat())
                userLocationLayer?.setAnchor(anchor, anchor)
            }
            it.map.addCameraListener(this)
        }
    }

    override fun onObjectRemoved(userLocationView: UserLocationView) {
        Timber.i("onObjectRemoved")

    }

    override fun onObjectUpdated(userLocationView: UserLocationView, objectEvent: ObjectEvent) {
        try {
            // The pin and arrow icons are set again on every location update, because the layer
            // reports each update here.
            userLocationView.pin.setIcon(ImageProvider.fromResource(activity, R.drawable.circle_green))
            userLocationView.arrow.setIcon(
                ImageProvider.fromBitmap(
                    MediaTools.drawableToBitmap(
                        requireActivity().getDrawableCompat(R.drawable.arrow_driver)!!
                    )
                )
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

    }

    override fun showDefaultData(location: LatLng) {
        userLocationLayer?.resetAnchor()
        val cPos = CameraPosition(Point(location.latitude, location.longitude), 13f, 0f, 0f)
        mapview?.map?.move(cPos, Animation(Animation.Type.SMOOTH, 1f), null)
    }

    override fun showAddresses(addressList: List<OrderPoint>) {
        // Clearing removes everything in the collection, including a polyline that showRouteList
        // added to it.
        mapObjects?.clear()
        try {
            addressList.forEachIndexed { counter, address ->
                val frameLayout = FrameLayout(requireContext())
                val tv = TextView(requireActivity()).apply {
                    background = this@OrderMapFragment.context?.let { it.getDrawableCompat(R.drawable.pointer_empty) }
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    setTextColor(this@OrderMapFragment.context?.let { it.getColorFromAttr(R.attr.bg_main) } ?: 0)
                    // Each label comes from Tools.getAlphabetChar with the address's index in the
                    // list.
                    text = Tools.getAlphabetChar(counter)
                    gravity = Gravity.CENTER
                    // The larger bottom padding moves the text up within the pointer background.
                    setPadding(4.dp, 4.dp, 4.dp, 14.dp)
                }

                frameLayout.addView(tv)
                val iconStyle = IconStyle().apply {
                    // The icon's point at 50% across and 90% down sits on the coordinate, and the
                    // icon turns with the map.
                    this.anchor = PointF(0.5f, 0.9f)
                    this.rotationType = RotationType.ROTATE
                }

                val provider = ImageProvider.fromBitmap(MediaTools.createDrawableFromView(requireActivity(), frameLayout))
                // An address with a missing latitude or longitude is placed at 0.0 for that value.
                mapObjects?.addPlacemark(
                    Point(address.lat?.toDouble() ?: 0.0, address.lon?.toDouble() ?: 0.0),
                    provider,
                    iconStyle
                )

            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Converts the route's LatLng points to MapKit points and draws them as one polyline, but only
     * when there are at least two addresses. Each call adds a new polyline, and polylineMapObject
     * keeps the latest one.
     */
    override fun showRouteList(route: List<RoutePoint>, addressList: List<OrderPoint>) {
        this.addressList = addressList

        val yandexRout = ArrayList<LatLng>()
        for (i in route.indices) {
            yandexRout.add(route[i].location)
        }

        if (mapview != null && addressList.size > 1) {
            val polylineBuilder = PolylineBuilder()
            yandexRout.forEach {
                polylineBuilder.append(Point(it.latitude, it.longitude))
            }

            polylineMapObject = mapObjects?.addPolyline(polylineBuilder.build())
            polylineMapObject?.strokeColor = context?.let {
                it.getColorCompat(
                    R.color.colorAccent
                )
            }!!

        }

    }

    @Subscribe
    fun onEvent(pushOrderEvent: PushOrderEvent) {
        // Only the "order_is_updated" command makes the presenter request the route again; other
        // commands are ignored.
        when (pushOrderEvent.command) {
            "order_is_updated" -> {
                presenter.requestOrderRoute()
            }
        }
    }

    /**
     * Because it is sticky, this also receives the last posted event when the subscriber
     * registers. The camera jumps with a zero-length animation to zoom 13, north-up and flat.
     */
    @Subscribe(sticky = true)
    override fun onEvent(showPositionEvent: ShowPositionEvent) {
        val cPos = CameraPosition(Point(showPositionEvent.lat, showPositionEvent.lon), 13f, 0f, 0f)
        mapview.map.move(cPos, Animation(Animation.Type.SMOOTH, 0f), null)
    }

    @Subscribe
    fun onEvent(trackingEvent: TrackingEvent) {
        val track = Point(trackingEvent.lat, trackingEvent.lon)
        currentLocation = track

        if (addressList.size > 1) {
            polylineMapObject?.let { polyLine ->
                if (!isAnchorEnabled) return
                val polylineBBox = BoundingBoxHelper.getBounds(polyLine.geometry)
                val trackBBox = BoundingBoxHelper.getBounds(track)

                // The first address is the target framed together with the driver before stage 1.
                val ptBBox = BoundingBoxHelper.getBounds(
                    Point(addressList[0].lat!!.toDouble(), addressList[0].lon!!.toDouble())
                )

                // Before the first stage, frame the driver and the first address; later, the whole route
                val bb = if (stage < 1) {
                    BoundingBoxHelper.getBounds(trackBBox, ptBBox)
                } else {
                    polylineBBox
                }

                // Asks the map for the camera position that fits the box. The zoom is then lowered
                // by 0.5 to leave a margin around it.
                val az = mapview.map.cameraPosition(bb)
                // Before stage 1 the GPS bearing is used, with 0 treated as unknown. For example,
                // bearing 90 gives 90, while bearing 0 falls back to the fitted azimuth. Later
                // stages stay north-up.
                val bearing = if (stage <= 0) {
                    if (trackingEvent.bearing == 0f) {
                        az.azimuth
                    } else {
                        trackingEvent.bearing
                    }
                } else {
                    0f
                }
                val cPos = CameraPosition(az.target, az.zoom - 0.5f, bearing, az.tilt)

                // Updates that arrive during a running animation are dropped rather than queued.
                // The flag is cleared after move() is called and is set again by the completion
                // callback.
                if (anchorMoveFinished) {
                    mapview.map.move(cPos, Animation(Animation.Type.SMOOTH, 0.7f)) {
                        anchorMoveFinished = true
                    }
                    anchorMoveFinished = false
                }
            }
        }
    }
}
