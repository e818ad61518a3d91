/*
 * Runs a guided car photo inspection: for each photo type in the intent it shows a back-camera
 * preview with a contour overlay, saves each shot as a JPEG in the photocontrol folder and links
 * it to its type, then lists the shots in a gallery where any one can be retaken. Sending uploads
 * the photos one at a time through the presenter, which reports each finished upload so the next
 * can start. currentIndex is the cursor shared by capture, frame refresh and gallery updates. The
 * camera is opened on resume or surface creation and released on pause.
 */
package ru.telribex.driver.screen.photocontrol

import android.app.Activity
import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.hardware.Camera
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.View

import dagger.hilt.android.AndroidEntryPoint

import java.io.File

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.activity_car_inspection.*

import moxy.ktx.moxyPresenter

import org.greenrobot.eventbus.EventBus

import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.photocontrol.PhotoType
import ru.telribex.driver.data.events.chat.SockedEvent
import ru.telribex.driver.screen.base.views.CustomToast
import ru.telribex.driver.screen.photocontrol.list.GalleryAdapter
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.media.FileUtils
import ru.telribex.driver.utils.media.MediaTools

import timber.log.Timber

@AndroidEntryPoint
class CarInspectionActivity : Hilt_CarInspectionActivity(), CarInspectionView, SurfaceHolder.Callback {

    /**
     * Null while paused or when opening failed; each camera call checks or skips on null.
     */
    private var camera: Camera? = null

    companion object {
        /**
         * Kept in the companion, so it is shared by all instances; initViews resets it to 0 for
         * each new screen.
         */
        private var currentIndex = 0
        /**
         * Returns null instead of throwing when the camera cannot be opened, for example when
         * another app holds it.
         */
        fun getCameraInstance(): Camera? {
            var c: Camera? = null
            try {
                c = Camera.open()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return c
        }
    }

    override fun layoutResId() = R.layout.activity_car_inspection

    override fun initViews() {
        // The caller must pass a serializable list of PhotoType under types_array; the cast fails
        // otherwise.
        photoList = intent.getSerializableExtra("types_array") as ArrayList<PhotoType>

        adapter = GalleryAdapter(object : GalleryAdapter.GalleryListener {
            override fun onCaptureRequired(photo: PhotoType) {
                layout_frame.show()
                layout_gallery.hide()

                // Marks a single retake, so the capture callback goes back to the gallery instead
                // of moving on to the next type.
                isRecapture = true
                currentIndex = photoList.indexOf(photo)
                // The old file must be deleted before it is retaken; if it is null or cannot be
                // deleted, the screen closes.
                if (deleteIncorrectPhoto(photoList[currentIndex].file)) {
                    prepareFrame(photo)
                } else this@CarInspectionActivity.finish()
            }
        }, photoList)
        rv_gallery.adapter = adapter

        surface_view.holder.addCallback(this)
        surface_view.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // Stores the first back-facing camera id, which the pre-6.0 path in surfaceCreated opens.
        cameraId = findCamera()

        isRecapture = false
        currentIndex = 0

        btn_send.setOnClickListener { sendPhotosToReview() }
        btn_light.setOnClickListener {
            light = !light
            try {
                setParams()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fab_capture.setOnClickListener {
            // Swaps the button for a spinner so that a second tap cannot start another capture
            // while one is running.
            fab_capture.hide()
            tv_capture.hide()
            pbar_capture.show()
            try {
                camera?.takePicture(null, null, Camera.PictureCallback { data: ByteArray?, c: Camera ->
                    val photoName = photoList[currentIndex].typeName + ".jpg"
                    val photoFile: File? = MediaTools.writeFile(this, "photocontrol", photoName, data!!)
                    photoList[currentIndex].file = photoFile
                    // The preview stops after takePicture, so it is restarted before the next
                    // frame is shown.
                    c.startPreview()
                    // After the last type the index equals the list size. With four types, a shot
                    // at index 3 makes it 4, and onRefreshFrame then opens the gallery.
                    if (photoList.size > currentIndex) currentIndex++
                    if (!isRecapture) {
                        onRefreshFrame(photoList, currentIndex)
                    } else {
                        // A retake ends with the torch off, since the gallery is shown next.
                        light = false
                        setParams()
                        onCaptureCompleted()
                    }
                })
            } catch (e: RuntimeException) {
                // takePicture throws RuntimeException when capture fails; the button is restored
                // so the user can try again.
                e.printStackTrace()
                pbar_capture.hide()
                tv_capture.show()
                fab_capture.show()
            }
        }
    }

    private var adapter: GalleryAdapter? = null
    private var downloadProgress = 0
    private var isRecapture = false
    private var light = false
    private var progressBarDialog: ProgressDialog? = null
    private var photoList = arrayListOf<PhotoType>()

    /**
     * Created lazily from the injected provider, so it must not be read before Hilt has injected
     * presenterProvider.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    @Inject

    lateinit var presenterProvider: Provider<CarInspectionPresenter>
    /**
     * Expects every entry to have a file; it shows a non-cancelable bar whose maximum is the photo
     * count and starts the chain with photo 0.
     */
    private fun sendPhotosToReview() {
        progressBarDialog = ProgressDialog(this)
        progressBarDialog?.setIcon(R.mipmap.ic_launcher)
        progressBarDialog?.setTitle(getString(R.string.network_download_data))
        progressBarDialog?.setCancelable(false)
        progressBarDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressBarDialog?.max = photoList.size
        // A null format hides the numeric current/max text under the bar.
        progressBarDialog?.setProgressNumberFormat(null)
        progressBarDialog?.progress = 0
        progressBarDialog?.show()

        // The upload starts only when the first type has an id; the later steps are started from
        // setLoadingProgress.
        photoList[0].typeId?.let { presenter.sendPhoto(photoList[0].file!!, it, 0, photoList.size) }
    }

    override fun breakDownloading() {
        // Resets the counter so that a new send counts again from zero.
        downloadProgress = 0
        if (progressBarDialog?.isShowing == true) {
            progressBarDialog?.dismiss()
        }
    }

    /**
     * Called after each upload with the index just sent and the total. With three photos: current
     * 0 gives count 1 and sends photo 1, current 1 gives count 2 and sends photo 2, current 2
     * gives count 3, sends nothing, and 3 equals the total, so completion is requested.
     */
    override fun setLoadingProgress(current: Int, progress: Int) {
        downloadProgress++
        progressBarDialog?.incrementProgressBy(downloadProgress)
        // Sets the bar to the number of finished uploads.
        progressBarDialog?.progress = downloadProgress
        if (current + 1 != progress) {
            presenter.sendPhoto(
                photoList[current + 1].file!!,
                photoList[current + 1].typeId!!,
                current + 1,
                photoList.size
            )
        }

        if (downloadProgress == progress) presenter.sendPhotoComplete()

    }

    /**
     * Reapplies the camera settings, redraws the overlay for the current index and restarts the
     * preview after a size or format change.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        setParams()
        onRefreshFrame(photoList, currentIndex)
        camera?.startPreview()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            // On 6.0 and newer the camera opened in onResume is reused; older versions release any
            // open camera and open it again by the stored back-camera id.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { // Android 6.0 and newer
                camera = camera ?: Camera.open()
            } else { // for older version
                try {
                    releaseCameraAndPreview()
                    camera = Camera.open(findCamera())
                } catch (e: Exception) {
                    Timber.e("failed to open Camera")
                    e.printStackTrace()
                }
            }
            camera?.startPreview()
            camera?.setPreviewDisplay(surface_view.holder)
            setParams()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPhotocontrolComplete(name: String, car: String, currentDriver: CurrentDriver) {
        // Posting to the UI thread allows this callback to be made from a background thread.
        runOnUiThread {
            CustomToast.showMessage(
                this,
                getString(R.string.photocontrol_photo_send_succesful)
            )
            // The chat message with the driver name and car is posted over EventBus ten seconds
            // later, after the activity has already finished.
            Handler(Looper.getMainLooper()).postDelayed({
                EventBus.getDefault()
                    .post(
                        SockedEvent.ChatEmitNewMessage(
                            "worker",
                            String.format(
                                getString(R.string.photocontrol_required_text_message),
                                name,
                                car
                            )
                        )
                    )
            }, 10000L)

        }
        // Deletes the uploaded files from the photocontrol folder.
        clearDirectory()
        if (progressBarDialog?.isShowing == true) {
            progressBarDialog?.dismiss()
        }
        // If the caller asked for portrait (the default), portrait is requested again before
        // closing.
        if (intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        if (intent.getIntExtra(
                "orientation",
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Leaving by Back reports RESULT_CANCELED, and no upload is started.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun clearDirectory() {
        FileUtils.clearFolder(this, "photocontrol")
    }

    /**
     * Shows the frame for the given index, or the gallery once the index is past the last type.
     */
    private fun onRefreshFrame(photoList: ArrayList<PhotoType>, current: Int) {
        when {
            (current < photoList.size) -> {
                val photo: PhotoType = photoList[current]
                prepareFrame(photo)
            }
            else -> onCaptureCompleted()
        }
    }

    private fun prepareFrame(photo: PhotoType) {
        pbar_capture.hide()
        tv_capture.show()
        fab_capture.show()
        // The contour and the text come from the photo type, so each step shows its own guide.
        frame_image.setImageResource(BusinessConstants.getPhotoContour(photo))
        type_name.text = BusinessConstants.getPhotoDescription(this, photo)
    }

    private fun setParams() {
        if (camera != null) {
            val params = camera!!.parameters
            if (params != null) {
                // Passes back the preview size the camera already has.
                params.setPreviewSize(params.previewSize.width, params.previewSize.height)
                // 640x480 is used only when the camera lists it; otherwise its current picture
                // size stays.
                if (params.supportedPictureSizes?.any { it.width == 640 && it.height == 480 } == true) {
                    params.setPictureSize(640, 480)
                }
                // The torch button is shown only when the camera reports a flash mode.
                btn_light.visibility = if (params.flashMode != null) View.VISIBLE else View.GONE
                if (light) {
                    light_label.setText(R.string.photocontrol_light_turn_off)
                    params.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                } else {
                    light_label.setText(R.string.photocontrol_light_turn_on)
                    params.flashMode = Camera.Parameters.FLASH_MODE_OFF
                }
                // Continuous focus is set only when supported, because setting an unsupported mode
                // can make the parameters update throw.
                if (params.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                }
                if (camera != null) {
                    camera!!.parameters = params
                }
            }
        }
    }

    /**
     * Returns true only when a file existed and was removed.
     */
    private fun deleteIncorrectPhoto(photo: File?): Boolean {
        return if (photo != null && photo.delete()) {
            Timber.i("Incorrect photo was deleted")
            true
        } else {
            Timber.e("Error on deleting photo!")
            false
        }
    }

    override fun onResume() {
        super.onResume()
        // Reopens the camera that onPause released; the camera stays null if the open fails.
        if (camera == null) {
            camera = getCameraInstance()
        }
    }

    override fun onPause() {
        super.onPause()
        if (progressBarDialog?.isShowing == true) {
            progressBarDialog?.dismiss()
        }
        // Stops the preview and releases the camera so that other apps can use it while this
        // screen is hidden.
        if (camera != null) {
            camera!!.stopPreview()
            camera!!.release()
        }
        camera = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes any captured photos that were not sent when the screen is destroyed.
        clearDirectory()
    }

    private fun releaseCameraAndPreview() {
        if (camera != null) {
            camera!!.release()
        }
        camera = null
    }

    /**
     * Stays -1 until findCamera finds a back-facing camera.
     */
    private var cameraId = -1

    private fun onCaptureCompleted() {
        layout_frame.hide()
        layout_gallery.show()
        // The torch is switched off when the gallery is shown.
        if (light) {
            light = false
            setParams()
        }

        if (!isRecapture) {
            // The first time the gallery opens it adds spacing between items and loads the whole
            // list; a retake refreshes only the retaken item.
            rv_gallery.addItemDecoration(
                GalleryAdapter.ItemDecorationGalleryColumns(
                    resources.getDimensionPixelSize(
                        R.dimen.space_small_m
                    ), 200
                )
            )
            adapter?.setItems(photoList)
        } else {
            // The capture callback has already moved the index past the retaken item, so it is one
            // lower.
            adapter?.notifyItemChanged(currentIndex - 1)
        }
    }

    /**
     * Returns the index of the first back-facing camera; if there is none, the previous cameraId
     * is kept, which is -1 at first.
     */
    private fun findCamera(): Int {
        val cameraCount: Int = Camera.getNumberOfCameras()
        for (camIdx in 0 until cameraCount) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(camIdx, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = camIdx
                break
            }
        }
        return cameraId
    }
}
