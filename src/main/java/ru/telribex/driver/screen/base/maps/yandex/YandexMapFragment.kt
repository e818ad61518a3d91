/*
 * Shows a Yandex MapKit map whose content is driven by EventBus events: worker positions, district
 * polygons, SOS marks and camera commands. onStart registers the fragment with EventBus and starts
 * MapKit, and onStop undoes both, so the @Subscribe handlers only run while the fragment is
 * started. initViews builds the user-location layer, the traffic layer and two object collections
 * that the handlers then add placemarks and polygons to. A follow mode (isAnchorEnabled) keeps the
 * user mark pinned at the view centre. The "position" command toggles it, and any user gesture on
 * the camera turns it off. Each change is reported to a parent WorkContainerFragment.
 */
package ru.telribex.driver.screen.base.maps.yandex

import android.graphics.PointF

import androidx.core.content.ContextCompat
import androidx.core.util.Pair

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.LinearRing
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polygon
import com.yandex.mapkit.layers.ObjectEvent
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.RotationType
import com.yandex.mapkit.traffic.TrafficLayer
import com.yandex.mapkit.user_location.UserLocationLayer
import com.yandex.mapkit.user_location.UserLocationObjectListener
import com.yandex.mapkit.user_location.UserLocationView
import com.yandex.runtime.i18n.I18nManagerFactory
import com.yandex.runtime.image.ImageProvider

import java.util.Locale

import kotlinx.android.synthetic.main.fragment_map_yandex.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import ru.telribex.driver.R
import ru.telribex.driver.data.events.maps.MapControlEvent
import ru.telribex.driver.data.events.maps.ShowDarkwingDuckEvent
import ru.telribex.driver.data.events.maps.ShowDistrictsEvent
import ru.telribex.driver.data.events.maps.ShowPositionEvent
import ru.telribex.driver.data.events.maps.ShowWorkersEvent
import ru.telribex.driver.data.events.maps.SosMapEvent
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.screen.base.fragments.BaseFragment
import ru.telribex.driver.screen.workshiftscreen.main.WorkContainerFragment
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.getDrawableCompat
import ru.telribex.driver.utils.media.MediaTools
import ru.telribex.driver.utils.ui.UiUtils

import timber.log.Timber

open class YandexMapFragment : BaseFragment(), UserLocationObjectListener, CameraListener {
    /**
     * Created in initViews and shown at once; the "traffic" command toggles its visibility.
     */
    private var trafficLayer: TrafficLayer? = null
    /**
     * Reports user location objects to this fragment through UserLocationObjectListener;
     * enableAnchor and resetAnchor act on it.
     */
    private var userLocationLayer: UserLocationLayer? = null
    /**
     * Holds the worker, SOS and ShowDarkwingDuckEvent placemarks; removing a placemark from this
     * collection removes it from the map.
     */
    private var mapObjects: MapObjectCollection? = null
    /**
     * Separate collection for district polygons; it is set to null in onStop, and safe calls then
     * skip drawing.
     */
    private var shopAddressPolygonCollection: MapObjectCollection? = null
    /**
     * True while the camera follows the user; set by changeAnchorState and read by the "position"
     * command to toggle it.
     */
    private var isAnchorEnabled = false

    /**
     * Smooth one-second animation for recentering and tilt or azimuth changes; animFast (0.3 s) is
     * used for single zoom steps.
     */
    private val animSlow = Animation(Animation.Type.SMOOTH, 1f)
    private val animFast = Animation(Animation.Type.SMOOTH, 0.3f)
    /**
     * Pairs of call sign and SOS placemark; the same call sign can be added more than once, and
     * removal drops every matching pair.
     */
    private val sosList = ArrayList<Pair<String, PlacemarkMapObject?>>()
    /**
     * Placemarks from the last ShowWorkersEvent, cleared and rebuilt on each new event.
     */
    private val activeWorkersList = ArrayList<PlacemarkMapObject?>()

    companion object {
        fun newInstance() = YandexMapFragment()
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_map_yandex
    }

    /**
     * The map view and MapKit must be started before the map renders; the locale makes map labels
     * follow the device language.
     */
    override fun onStart() {
        requireView().mapview.onStart()

        EventBus.getDefault().register(this)
        MapKitFactory.getInstance().onStart()
        I18nManagerFactory.setLocale(Locale.getDefault().language)

        super.onStart()
    }

    override fun initViews() {
        // MapKit has to be initialized before the user-location and traffic layers are created
        // from it below.
        MapKitFactory.initialize(activity)

        userLocationLayer =
            MapKitFactory.getInstance().createUserLocationLayer(requireView().mapview.mapWindow)
        userLocationLayer?.isHeadingEnabled = true
        userLocationLayer?.setObjectListener(this)
        userLocationLayer?.isVisible = true
        // Before the view is measured its size is 0, which puts the anchor at the top-left;
        // onObjectAdded calls enableAnchor again once the location object exists.
        enableAnchor()
        isAnchorEnabled = true
        mapObjects = requireView().mapview.map.mapObjects.addCollection()

        // The theme is stored as text. Only "1" turns on night mode, and a non-numeric value makes
        // toInt throw.
        val themeMode: Int =
            AppPreferencesRepository(requireActivity()).getText("theme")
                .toInt()
        val `is` = themeMode == 1
        requireView().mapview.map.isNightModeEnabled = `is`

        trafficLayer =
            MapKitFactory.getInstance().createTrafficLayer(requireView().mapview.mapWindow)
        trafficLayer?.setTrafficVisible(true)

        // When arguments are present, markSosObject only moves the camera to their lat/lon; it
        // adds no placemark.
        arguments?.apply {
            markSosObject(this?.getFloat("lat")!!, this.getFloat("lon"))
        }

        shopAddressPolygonCollection = requireView().mapview.map.mapObjects.addCollection()
    }

    // Pins the user location mark to the center of the map view
    private fun enableAnchor() {
        // Example: a 1080x1920 view gives the centre (540, 960), which is used for both anchor
        // points.
        val center = PointF(
            (requireView().mapview.width * 0.5).toFloat(),
            (requireView().mapview.height * 0.5).toFloat()
        )
        userLocationLayer?.setAnchor(center, center)
    }

    @Subscribe
    fun onEvent(showWorkersEvent: ShowWorkersEvent) {
        // Entries can be null because addPlacemark returns null through the safe call while
        // mapObjects is null.
        for (placemarkMapObject in activeWorkersList) {
            if (placemarkMapObject != null) {
                mapObjects?.remove(placemarkMapObject)
            }
        }
        activeWorkersList.clear()

        // The loop requires a non-null result; here a null throws outside any try block.
        for (work in showWorkersEvent.result!!.iterator()) {
            // A status of exactly "FREE" gets the green icon; any other status, including null,
            // gets the red one.
            val id = if (work.status == "FREE")
                R.drawable.active_worker_green
            else
                R.drawable.active_worker_red

            val bitmap = ContextCompat.getDrawable(requireActivity(), id)!!
            val bitmapToProvider = ImageProvider.fromBitmap(MediaTools.drawableToBitmap(bitmap))
            // Missing coordinates fall back to 0.0, so that worker is drawn at (0, 0).
            val placemarkMapObject = mapObjects?.addPlacemark(
                Point(
                    work.carLat?.toDouble() ?: 0.0,
                    work.carLon?.toDouble() ?: 0.0
                )
            )
            placemarkMapObject?.setIcon(bitmapToProvider)
            // ROTATE lets the icon turn by direction; a null or unparseable degree string gives 0.
            placemarkMapObject?.setIconStyle(IconStyle().setRotationType(RotationType.ROTATE))
            placemarkMapObject?.direction = work.degree?.toFloatOrNull() ?: 0f
            // Null placemarks are stored too, so the next event's removal loop must skip them.
            activeWorkersList.add(placemarkMapObject)
        }
    }

    @Subscribe
    fun onEvent(showDistrictsEvent: ShowDistrictsEvent) {
        for (parking in showDistrictsEvent.parkingList) {
            // Each parking area becomes a closed outer ring with no holes; the empty list is the
            // inner rings.
            val points = parking.polygon.map {
                Point(it.latitude, it.longitude)
            }
            val polygon =
                shopAddressPolygonCollection?.addPolygon(Polygon(LinearRing(points), arrayListOf()))
            polygon?.apply {
                // Uses the accent color with 50% alpha for the stroke and 40% for the fill, so
                // overlapping areas stay visible.
                strokeWidth = 2f
                strokeColor = UiUtils.getColorWithAlpha(
                    requireActivity().getColorCompat(R.color.colorAccent), 0.5f
                )
                fillColor = UiUtils.getColorWithAlpha(
                    requireActivity().getColorCompat(R.color.colorAccent), 0.4f
                )
            }
        }
    }

    @Subscribe
    fun onEvent(controlEvent: MapControlEvent) {
        try {
            // Returns without effect if the map view has no map; unknown keys also do nothing.
            val map = requireView().mapview.map ?: return
            val cameraPosition = map.cameraPosition

            when (controlEvent.key) {
                "anchor" -> {
                    // Toggles between flat and tilted: tilt 0 becomes 60 and tilt 60 becomes 0;
                    // any tilt under 10 counts as flat.
                    val tilt = if (cameraPosition.tilt < 10.0f) 60f else 0f
                    map.move(
                        CameraPosition(
                            cameraPosition.target,
                            cameraPosition.zoom,
                            cameraPosition.azimuth,
                            tilt
                        ), animSlow, null
                    )
                }
                "traffic" -> {
                    trafficLayer?.let {
                        it.isTrafficVisible = !it.isTrafficVisible
                    }
                }
                "azimuth" -> {
                    // Turns the map north-up and keeps the target, zoom and tilt.
                    map.move(
                        CameraPosition(
                            cameraPosition.target,
                            cameraPosition.zoom,
                            0f,
                            cameraPosition.tilt
                        ), animSlow, null
                    )
                }
                "zoomm" -> {
                    // Steps one zoom level out, for example from 15 to 14; "zoomp" below steps one
                    // level in.
                    map.move(
                        CameraPosition(
                            cameraPosition.target,
                            cameraPosition.zoom - 1,
                            cameraPosition.azimuth,
                            cameraPosition.tilt
                        ), animFast, null
                    )
                }
                "zoomp" -> {
                    map.move(
                        CameraPosition(
                            cameraPosition.target,
                            cameraPosition.zoom + 1,
                            cameraPosition.azimuth,
                            cameraPosition.tilt
                        ), animFast, null
                    )
                }
                "position" -> {
                    try {
                        // Flips follow mode from its current state; failures are recorded here and
                        // do not reach the outer catch.
                        changeAnchorState(!isAnchorEnabled)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Turning follow mode on moves the camera to the user (or keeps its current target) at zoom 16
     * and pins the mark at the centre. Turning it off releases the pin so the camera moves freely.
     * Either way, the parent is told to show its anchor control only while follow mode is off.
     * Example: a drag gesture calls this with false, and the parent gets showAnchor(true).
     */
    private fun changeAnchorState(state: Boolean) {
        try {
            requireView().mapview?.map?.let { map ->
                val cameraPosition = map.cameraPosition
                if (state) {    //anchor enabled
                    //user location, or the current camera target if unknown
                    val track = userLocationLayer?.cameraPosition()?.target
                        ?: cameraPosition.target

                    map.move(
                        CameraPosition(
                            track,
                            16.0f,
                            cameraPosition.azimuth,
                            cameraPosition.tilt
                        ), animSlow, null
                    )

                    enableAnchor()
                } else {
                    userLocationLayer?.resetAnchor()
                }
            }

            isAnchorEnabled = state

            // Only logged; the safe cast below then does nothing.
            if (parentFragment == null)
                Timber.e("Parent fragment is null")

            (parentFragment as? WorkContainerFragment)?.showAnchor(!isAnchorEnabled)

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * EventBus delivers on the posting thread by default, so map changes are posted to the UI
     * thread; the catch covers only the posting, not the block itself.
     */
    @Subscribe
    fun onEvent(sosMapEvent: SosMapEvent) {
        try {
            activity?.runOnUiThread {
                if (sosMapEvent.isActive) {
                    var placemarkMapObject: PlacemarkMapObject? = null
                    placemarkMapObject =
                        mapObjects?.addPlacemark(Point(sosMapEvent.lat.toDouble(), sosMapEvent.lon.toDouble()))
                    placemarkMapObject?.setIcon(
                        ImageProvider.fromResource(
                            activity,
                            R.drawable.sos_map
                        )
                    )
                    // Each active event adds another entry, even when the call sign is already in
                    // the list.
                    sosList.add(Pair(sosMapEvent.callSign, placemarkMapObject))
                } else {
                    // An explicit iterator allows removing matching pairs during the loop without
                    // a ConcurrentModificationException.
                    val iterator = sosList.iterator()
                    while (iterator.hasNext()) {
                        val sos = iterator.next()
                        if (sos.first == sosMapEvent.callSign) {
                            sos.second?.let { mapObjects?.remove(it) }
                            iterator.remove()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Sticky, so on register the last ShowPositionEvent posted earlier is delivered at once. It
     * jumps without animation to zoom 13, north-up and flat. The method is open so subclasses can
     * override it.
     */
    @Subscribe(sticky = true)
    open fun onEvent(showPositionEvent: ShowPositionEvent) {
        requireView().mapview.map.move(
            CameraPosition(
                Point(showPositionEvent.lat, showPositionEvent.lon),
                13.0f, 0f, 0f
            )
        )
    }

    @Subscribe
    fun onEvent(darkwingDuckEvent: ShowDarkwingDuckEvent) {
        try {
            val point = Point(darkwingDuckEvent.lat.toDouble(), darkwingDuckEvent.lon.toDouble())
            // The placemark uses the SOS icon but is kept in no list, so no handler here removes
            // it.
            val placemarkMapObject = mapObjects?.addPlacemark(point)
            placemarkMapObject?.setIcon(
                ImageProvider.fromResource(
                    activity,
                    R.drawable.sos_map
                )
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    private fun markSosObject(lat: Float, lon: Float) {
        val point = Point(lat.toDouble(), lon.toDouble())
        try {
            // Keeps the current azimuth and tilt and moves only the target, at zoom 16.
            requireView().mapview.map?.let { map ->
                val cameraPosition = map.cameraPosition
                map.move(
                    CameraPosition(
                        point,
                        16.0f,
                        cameraPosition.azimuth,
                        cameraPosition.tilt
                    ), animSlow, null
                )
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

    }

    /**
     * The camera listener is added only once the user location object appears, and only if the
     * fragment is still added. Each further call adds the listener again.
     */
    override fun onObjectAdded(userLocationView: UserLocationView) {
        try {
            if (!isAdded) {
                Timber.w("Fragment is not added!")
            } else {
                // Pins the mark again now that the view has a real size, but only if the layer
                // reports its anchor as enabled.
                if (userLocationLayer?.isAnchorEnabled == true)
                    enableAnchor()
                requireView().mapview.map?.addCameraListener(this)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

    }

    override fun onObjectRemoved(userLocationView: UserLocationView) {
    }

    /**
     * Sets the green circle as the pin and the driver arrow as the heading icon on every update;
     * errors are only printed, not sent to Crashlytics.
     */
    override fun onObjectUpdated(userLocationView: UserLocationView, objectEvent: ObjectEvent) {
        try {
            activity?.let { activity ->
                val bitmap = MediaTools.drawableToBitmap(
                    activity.getDrawableCompat(R.drawable.arrow_driver)!!
                )
                userLocationView.pin.setIcon(
                    ImageProvider.fromResource(
                        activity,
                        R.drawable.circle_green
                    )
                )
                userLocationView.arrow.setIcon(
                    ImageProvider.fromBitmap(
                        bitmap
                    )
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Reverses onStart; after unregistering, no handler runs until the next onStart.
     */
    override fun onStop() {
        requireView().mapview.onStop()
        shopAddressPolygonCollection = null
        MapKitFactory.getInstance().onStop()
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onCameraPositionChanged(
        map: com.yandex.mapkit.map.Map,
        cameraPosition: CameraPosition,
        cameraUpdateReason: CameraUpdateReason,
        finished: Boolean
    ) {
        // Only user gestures end follow mode; camera moves made by this code through map.move have
        // another update reason and leave it on.
        if (cameraUpdateReason == CameraUpdateReason.GESTURES) {
            changeAnchorState(false)
        }
    }
}
