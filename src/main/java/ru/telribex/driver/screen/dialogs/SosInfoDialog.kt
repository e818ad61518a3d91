/*
 * Shows the details of one SOS call in a bottom sheet that opens fully expanded at a fixed height.
 * setupDialog inflates the layout and wires the back key and the navigate and delete buttons. It
 * then fills the date, car, address and static map views from the listener's sosInfo. onCreate
 * applies the sheet style. The show listener registered in onCreateDialog sizes the sheet and
 * expands it once its container view exists.
 */
package ru.telribex.driver.screen.dialogs

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.DarkwingDuck
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.utils.MapHelper

/**
 * Bottom sheet with the details of an SOS call. All data comes from the listener; without one,
 * nothing is filled and the delete button only closes the sheet.
 */
class SosInfoDialog() : BottomSheetDialogFragment() {

    /**
     * Supplies every value the sheet shows. When sosInfo is null, the views stay unfilled and the
     * navigate button does nothing.
     */
    interface SosInfoListener {
        val sosInfo: DarkwingDuck?
        val mapType: Int
        val driverPosition: LatLng
        fun removeDriverInfo()
    }

    /**
     * Set only by the secondary constructor, so an instance made with the no-argument constructor
     * has no listener.
     */
    private var listener: SosInfoListener? = null
    private lateinit var root: View

    constructor(listener: SosInfoListener) : this() {
        this.listener = listener
    }

    /**
     * The sheet's parent container gets a transparent background so that only the inflated
     * layout's own background is drawn.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        root = View.inflate(context, R.layout.dialog_sos_info, null)
        dialog.setContentView(root)
        (root.parent as View).setBackgroundColor(
            ResourcesCompat.getColor(resources, android.R.color.transparent, requireActivity().theme)
        )
        // Only the release of the back key dismisses the sheet and consumes the event. The key
        // press and all other keys return false and get default handling.
        dialog.setOnKeyListener { _, keyCode: Int, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dismiss()
                true
            } else false
        }

        root.findViewById<Button>(R.id.btn_navigate).setOnClickListener {
            // The sheet is dismissed first. MapHelper then gets the driver position and a
            // one-element list holding the SOS coordinates, converted to strings because Point
            // takes them in that form.
            listener?.sosInfo?.let { sosInfo ->
                dismiss()
                MapHelper.intentToNavigator(
                    requireActivity(),
                    listener!!.mapType,
                    listener!!.driverPosition,
                    listOf(Point(sosInfo.lat.toString(), sosInfo.lon.toString()))
                )
            }
        }
        // Dismisses even when there is no listener, so with no listener the delete button only
        // closes the sheet.
        root.findViewById<ImageButton>(R.id.btn_delete).setOnClickListener {
            listener?.removeDriverInfo()
            dismiss()
        }
        listener?.sosInfo?.let { sosInfo ->
            root.findViewById<TextView>(R.id.tv_date).text =
                SimpleDateFormat("dd MMMM в HH:mm", Locale.getDefault())
                    .format(Date(sosInfo.timerHelp))
            root.findViewById<TextView>(R.id.tv_car).text = sosInfo.carData
            root.findViewById<TextView>(R.id.tv_address).text = sosInfo.address
            // The listener is non-null inside this block, because the let runs only after
            // listener?.sosInfo yields a value.
            root.findViewById<SimpleDraweeView>(R.id.iv_map).setImageURI(
                MapHelper.yandexStaticMap(
                    null,
                    listener!!.driverPosition,
                    listOf(Point(sosInfo.lat.toString(), sosInfo.lon.toString())),
                    2
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, or it has no
        // effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener {
                // The design_bottom_sheet container is looked up only when the dialog is shown.
                // The !! throws if the container is absent.
                val bottomSheet = (it as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
                val behavior = BottomSheetBehavior.from(bottomSheet)

                setupFullHeight(bottomSheet)
                // With collapsing skipped, a drag down from the expanded state hides the sheet
                // instead of stopping at a peek height.
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun setupFullHeight(bottomSheet: View) {
        @Suppress("DEPRECATION")
        val displayMetrics = DisplayMetrics().also { requireActivity().windowManager.defaultDisplay.getMetrics(it) }
        val screenHeight = displayMetrics.heightPixels
        // The offset is a divisor. For a 2000 px screen, 2000 - 2000 / 10 = 1800 px, which leaves
        // a tenth of the height free at the top.
        val targetHeight = screenHeight - screenHeight / HEIGHT_PERCENT_OFFSET_TOP
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = targetHeight
        bottomSheet.layoutParams = layoutParams
    }

    companion object {
        const val HEIGHT_PERCENT_OFFSET_TOP = 10
    }
}
