/*
 * Shows the start screen of the car photo inspection and either offers a new inspection or
 * switches to a recapture review list. On initViews the presenter loads photo types and answers
 * through initPassButton, which stores the list, or close, which replaces the main fragment of
 * WorkShiftActivity. The pass button sends the stored list to CarInspectionActivity when camera
 * access is granted and otherwise requests it. A RequestPermissionsEvent from EventBus clicks the
 * button again after a 200 ms delay when no entry was denied. Pending delayed clicks are removed
 * in onDestroyView.
 */
package ru.telribex.driver.screen.workshiftscreen.photocontrol

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_photocontrol_info.*

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.photocontrol.PhotoType
import ru.telribex.driver.data.events.system.RequestPermissionsEvent
import ru.telribex.driver.screen.photocontrol.CarInspectionActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.screen.workshiftscreen.photocontrol.list.PhotoReviewAdapter
import ru.telribex.driver.utils.ext.hasPermissions
import ru.telribex.driver.utils.ext.getDrawableCompat

@AndroidEntryPoint
class PhotocontrolFragment: Hilt_PhotocontrolFragment(), PhotocontrolView {

    @Inject
    lateinit var presenterProvider: Provider<PhotocontrolPresenter>
    private val presenter: PhotocontrolPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * Set by initPassButton and read by both the pass button click and recapture, so it stays
     * empty until the presenter delivers photo types.
     */
    private var photoList: ArrayList<PhotoType> = arrayListOf()

    override fun layoutResId(): Int = R.layout.fragment_photocontrol_info

    override fun initViews() {
        btn_pass.setOnClickListener {
            // With camera access, starts CarInspectionActivity for a result, passing the photo
            // types and the current orientation; without it, only the camera permission is
            // requested.
            if (it.context.hasPermissions(Manifest.permission.CAMERA)) {
                val intent = Intent(activity, CarInspectionActivity::class.java)
                intent.putExtra("types_array", photoList)
                intent.putExtra("orientation", activity?.resources?.configuration?.orientation)
                activity?.startActivityForResult(
                    intent,
                    2566
                )
            } else {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
            }
        }
        // Loads the photo types, and the presenter answers through initPassButton or close.
        presenter.init()
    }

    override fun initPassButton(photoList: ArrayList<PhotoType>, isNew: Boolean) {
        this.photoList = photoList

        tv_notify.text = if (isNew) getString(R.string.photocontrol_info) else getString(R.string.photocontrol_recapture_title)
        rv_review.isVisible = !isNew

        // Recapture mode pins the text to the top of its constraints, drops its drawables and
        // fills the review list.
        if (!isNew) {
            (tv_notify.layoutParams as ConstraintLayout.LayoutParams).also {
                (tv_notify.layoutParams as ConstraintLayout.LayoutParams).verticalBias = 0f
            }.let { tv_notify.layoutParams = it }

            tv_notify.setCompoundDrawables(null, null, null, null)
            recapture()
        }
    }

    private fun recapture() {
        val manager: RecyclerView.LayoutManager
        val divider: DividerItemDecoration
        // Landscape shows the reviews in two columns with horizontal dividers, and portrait uses a
        // single list with vertical dividers.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            manager = GridLayoutManager(activity, 2)
            rv_review.layoutManager = manager
            divider = DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
        } else {
            manager = LinearLayoutManager(activity)
            rv_review.layoutManager = manager
            divider = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        }
        try {
            // If the drawable is missing, the !! throws and the error is only logged, so the
            // decoration keeps its default drawable.
            divider.setDrawable(rv_review.context.getDrawableCompat(R.drawable.divider)!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // A divider is added only for two or more photos; a single photo gets none.
        if (photoList.size > 1) {
            rv_review.addItemDecoration(divider)
        }
        val adapter = PhotoReviewAdapter(activity, photoList)
        rv_review.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    @Subscribe
    fun onEvent(requestPermissionsEvent: RequestPermissionsEvent) {
        // Only the first denied entry is reported, and then the retry is skipped. The camera is
        // asked for last, alone or after the two storage permissions, so the last index maps to
        // the camera message and indices 0 and 1 before it to the storage message.
        requestPermissionsEvent.result.forEachIndexed { index, value ->
            if (value == PackageManager.PERMISSION_DENIED) {
                when (index) {
                    requestPermissionsEvent.result.lastIndex -> showSnackbar(getString(R.string.photocontrol_error_camera_permission))
                    0, 1 -> showSnackbar(getString(R.string.photocontrol_error_memory_permission))
                }
                return
            }
        }

        // No entry was denied, so the pass button is clicked again after a delay.
        btnClickRunnable.run()
    }

    private val btnClickRunnable: Runnable = Runnable {
        // Posts delayedClickRunnable with a 200 ms delay.
        handler.postDelayed(delayedClickRunnable, 200)
    }

    private val delayedClickRunnable: Runnable = Runnable {
        try {
            // Any exception from the click is only logged.
            btn_pass.performClick()
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    override fun close() {
        (activity as WorkShiftActivity).replaceMainFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending delayed click so that it cannot fire after the view is torn down.
        handler.removeCallbacks(delayedClickRunnable)
    }

    override fun onStart() {
        super.onStart()
        // onCreate already registers, so onStart registers only when the fragment is not
        // registered yet, because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // The only unregistration, matching the one in onCreate, so events still arrive while the
        // fragment is stopped.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
