/*
 * Shows the active order's tariff details on a scrolling screen backed by TariffInfoPresenter,
 * which Hilt supplies through a Provider and moxyPresenter creates. showTariffLabel and
 * showTariffData work per area: "CITY" and "TRACK" each fill their own label and row list. Any
 * other area fills the additional block and hides the blocks beside it. The back and exit buttons
 * hand navigation to the hosting activity. While the fragment is resumed it listens to the scroll
 * view and raises the title's elevation once the content has scrolled.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Pair

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show

@AndroidEntryPoint
class TariffInfoFragment: Hilt_TariffInfoFragment(), TariffInfoView,
    ViewTreeObserver.OnScrollChangedListener {

    @Inject
    lateinit var presenterProvider: Provider<TariffInfoPresenter>

    /**
     * moxyPresenter asks the provider for a new presenter only when Moxy holds none for this
     * fragment, so the presenter can survive a view recreation.
     */
    private val presenter by moxyPresenter {
        presenterProvider.get()
    }

    override fun layoutResId(): Int = R.layout.fragment_tariff_view

    override fun initViews() {
        // The safe cast leaves activity null under any other host, and then both button handlers
        // below do nothing.
        val activity: WorkShiftActivity? = activity as? WorkShiftActivity

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Runs the activity's back handling first, then records "ftOrderInfo" as the fragment
            // being shown.
            activity?.onBackPressed()
            activity?.setShownFragment("ftOrderInfo")
        }

        requireView().findViewById<ImageView>(R.id.iv_exit).setOnClickListener {
            (activity as? BaseActivity)?.backToRootScreen()
        }
    }

    override fun showTariffLabel(tariffName: String, area: String, isDay: Boolean) {
        requireView().findViewById<TextView>(R.id.tv_tariff_name).text = tariffName
        // For example, isDay true with area "CITY" sets tv_city to the city panel string, a space,
        // and the day string. Other areas set only the tariff name.
        val daytime = requireActivity().getString(if (isDay) R.string.text_day else R.string.text_night)

        if (area == "CITY") {
            requireView().findViewById<TextView>(R.id.tv_city).text =
                requireActivity().getString(R.string.finish_order_distance_unit_city_panel) + " " + daytime
        } else if (area == "TRACK") {
            requireView().findViewById<TextView>(R.id.tv_track).text =
                requireActivity().getString(R.string.finish_order_distance_unit_track_panel) + " " + daytime
        }
    }

    override fun showTariffData(area: String, paramList: List<androidx.core.util.Pair<String, String>>) {
        try {
            if (area == "CITY") {
                // Clearing first makes a repeated call replace the rows instead of adding to them.
                requireView().findViewById<LinearLayout>(R.id.layout_city).removeAllViews()

                paramList.forEach {
                    // With a null root, the item's root layout attributes are not applied; addView
                    // then gives it the LinearLayout's default params.
                    val itemView = requireActivity().layoutInflater.inflate(R.layout.item_detail_tariff, null, false)

                    itemView.findViewById<TextView>(R.id.tv_param).text = it.first
                    itemView.findViewById<TextView>(R.id.tv_value).text = it.second

                    // Inserting at childCount appends, so the rows keep paramList's order.
                    requireView().findViewById<LinearLayout>(R.id.layout_city).addView(itemView, requireView().findViewById<LinearLayout>(R.id.layout_city).childCount)
                }

            } else if (area == "TRACK") {
                requireView().findViewById<LinearLayout>(R.id.layout_track).removeAllViews()

                paramList.forEach {
                    val itemView = requireActivity().layoutInflater.inflate(R.layout.item_detail_tariff, null, false)

                    itemView.findViewById<TextView>(R.id.tv_param).text = it.first
                    itemView.findViewById<TextView>(R.id.tv_value).text = it.second

                    requireView().findViewById<LinearLayout>(R.id.layout_track).addView(itemView, requireView().findViewById<LinearLayout>(R.id.layout_track).childCount)
                }
            } else {
                // Any area other than "CITY" or "TRACK" lands here, and the additional block is
                // made visible before it is filled.
                requireView().findViewById<LinearLayout>(R.id.layout_additional).show()
                requireView().findViewById<LinearLayout>(R.id.layout_additional).removeAllViews()

                paramList.forEach {
                    val itemView = requireActivity().layoutInflater.inflate(R.layout.item_detail_tariff, null, false)

                    itemView.findViewById<TextView>(R.id.tv_param).text = it.first
                    itemView.findViewById<TextView>(R.id.tv_value).text = it.second

                    requireView().findViewById<LinearLayout>(R.id.layout_additional).addView(itemView, requireView().findViewById<LinearLayout>(R.id.layout_additional).childCount)
                }

                // Hide every child of the parent layout except the first one.
                val parent = requireView().findViewById<LinearLayout>(R.id.layout_additional).parent as LinearLayout
                (1 until parent.childCount).forEach { index ->
                    parent.getChildAt(index).hide()
                }
            }
        } catch (e: Exception) {
            // Any exception, such as requireView failing when no view exists, is only logged; rows
            // added before the failure stay.
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Adding here and removing in onPause keeps registrations paired, so each resume registers
        // the listener once.
        requireView().findViewById<ScrollView>(R.id.scroll).viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<ScrollView>(R.id.scroll).viewTreeObserver.removeOnScrollChangedListener(this)
    }

    override fun onScrollChanged() {
        // scrollY and the 10 threshold are both in pixels, as is getDimension's result. At scrollY
        // 11 the title gets the space_small_ms elevation; at 10 or less it gets 0.
        requireView().findViewById<ConstraintLayout>(R.id.title).elevation =
            if (requireView().findViewById<ScrollView>(R.id.scroll).scrollY > 10)
                requireActivity().resources.getDimension(R.dimen.space_small_ms)
            else 0f
    }
}
