/*
 * Builds the work-shift map screen. initViews starts the presenter and embeds a YandexMapFragment
 * in map_container, giving it this fragment's arguments. It then binds debounced listeners to the
 * map and filter buttons. Map commands and the data that WorkContainerView receives go out as
 * EventBus events, never as direct calls on the map fragment. A layout listener on the parking
 * label is registered only between onResume and onPause.
 */
package ru.telribex.driver.screen.workshiftscreen.main

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_workshift.view.*

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.EventBus

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.entity.workshift.WorkersResult
import ru.telribex.driver.data.entity.workshift.parking.ParkingPolygon
import ru.telribex.driver.data.events.maps.ShowDistrictsEvent
import ru.telribex.driver.data.events.maps.ShowPositionEvent
import ru.telribex.driver.data.events.maps.ShowWorkersEvent
import ru.telribex.driver.screen.base.maps.yandex.YandexMapFragment

import timber.log.Timber

@AndroidEntryPoint
class WorkContainerFragment : Hilt_WorkContainerFragment(), WorkContainerView {

	/**
	 * Hilt injects this provider, and moxyPresenter below calls get() only when Moxy has to create
	 * the presenter.
	 */
	@Inject
	lateinit var presenterProvider: Provider<WorkContainerPresenter>

	/**
	 * Hides the first child of the parking label's LinearLayout parent while the label wraps:
	 * lineCount 2 gives GONE, 1 gives VISIBLE. It then unregisters itself, so it runs for one
	 * layout pass after each onResume.
	 */
	private val parkingListener = object : ViewTreeObserver.OnGlobalLayoutListener {
		override fun onGlobalLayout() {
			val tvParking = requireView().tv_workshift_parking
			val fl = (tvParking.parent as LinearLayout).getChildAt(0)
			if (tvParking.lineCount > 1) {
				fl.visibility = View.GONE
			} else {
				fl.visibility = View.VISIBLE
			}
			tvParking.viewTreeObserver.removeOnGlobalLayoutListener(this)
		}
	}

	val presenter by moxyPresenter { presenterProvider.get() }

	override fun initViews() {
		presenter.init()
		// replace drops any fragment already in map_container, and the map child gets this
		// fragment's own arguments bundle.
		childFragmentManager.beginTransaction()
				.replace(R.id.map_container, YandexMapFragment.newInstance().apply { arguments = this@WorkContainerFragment.arguments }, "ftYandexMap")
				.commit()
		// Every listener shares the delay 400L. The map buttons only post events, while the filter
		// and parking listeners get this fragment so they can reach its presenter and snackbar.
		requireView().map_zoom_p.setOnClickListener(ZoomInClickListener(400L))
		requireView().map_zoom_m.setOnClickListener(ZoomOutClickListener(400L))
		requireView().map_gps.setOnClickListener(GpsClickListener(400L))
		requireView().map_traffic.setOnClickListener(TrafficClickListener(400L))
		requireView().map_3d.setOnClickListener(AnchorClickListener(400L))
		requireView().fab_filter_orders.setOnClickListener(OrderFilterClickListener(400L, this))
		requireView().fl_parking.setOnClickListener(ParkingClickListener(400L, this))
	}

	override fun layoutResId(): Int = R.layout.fragment_workshift

	override fun showDefaultData(cityLocation: LatLng?, withShowDistrict: Boolean) {
		// Posted sticky, so a subscriber that registers later still receives the last city
		// position. A null location posts nothing.
		cityLocation?.let { EventBus.getDefault().postSticky(ShowPositionEvent(it)) }
		requireView().fl_parking.visibility = if (withShowDistrict) View.VISIBLE else View.GONE
	}

	override fun showCurrentTime(hour: String, minutes: String, sec: String) {
		requireView().tv_workshift_timer.text = getString(R.string.current_time, hour, minutes, sec)
	}

	override fun showWorkers(result: List<WorkersResult>) {
		EventBus.getDefault().post(ShowWorkersEvent(result))
	}

	override fun showDistricts(parkingList: List<ParkingPolygon>) {
		EventBus.getDefault().post(ShowDistrictsEvent(parkingList))
	}

	fun showStatus(status: String) {
		// Posting to the main looper lets callers on any thread use this. The check skips the
		// update if the fragment was detached before the post ran.
		Handler(Looper.getMainLooper()).post {
			if (activity != null && isAdded) {
				requireView().tv_workshift_status.text = status
			}
		}
	}

	fun showParking(parking: Parking?) {
		try {
			if (activity != null && isAdded && requireView().tv_workshift_parking != null) {
				if (parking != null) {
					// A null parking leaves the previous name on screen, while a null parkingName
					// clears the label to an empty string.
					requireView().tv_workshift_parking.post {
						val tvParking = requireView().tv_workshift_parking
						if (tvParking != null) tvParking.text = parking.parkingName ?: ""
					}
				}
			} else {
				Timber.e("ShowParking error found: ${view!!.tv_workshift_parking == null}")
			}
		} catch (e: Exception) {
			// An exception from the checks or from the view access is sent to Crashlytics together
			// with the parking value, and it is not rethrown.
			FirebaseCrashlytics.getInstance().log("Parking is: $parking")
			FirebaseCrashlytics.getInstance().recordException(e)
			e.printStackTrace()
		}
	}

	override fun onResume() {
		super.onResume()
		// The listener is added again on every resume, so the wrap check runs after the next
		// layout; onPause removes it if it has not fired yet.
		view!!.tv_workshift_parking.viewTreeObserver.addOnGlobalLayoutListener(parkingListener)
	}

	override fun onPause() {
		super.onPause()
		view!!.tv_workshift_parking.viewTreeObserver.removeOnGlobalLayoutListener(parkingListener)
	}

	fun showAnchor(show: Boolean) {
		requireView().map_gps.setImageResource(if (show) R.drawable.position else R.drawable.follow)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Once the view is gone, the presenter first gets dismissOtherCarsRequest and then
		// dispose.
		presenter.dismissOtherCarsRequest()
		presenter.dispose()
	}

	companion object {

		/**
		 * 1000 * 60 = 60000, which is one minute if read as milliseconds.
		 */
		const val TIME_TO_RE_RECEIVE_DRIVERS = 1000L * 60L
	}
}
