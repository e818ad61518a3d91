/*
 * Builds one row per worker tariff in three separate groups (active, once and sub tariffs) and
 * puts each group into its own container layout, formatting the rows as HTML with colours resolved
 * from the theme. The presenter comes from Moxy through an injected provider and drives the view
 * through the TariffView callbacks. The show methods read the two TypedValue fields that initViews
 * assigns, so they must not run before those fields are set. Each row view is tagged with its
 * tariff id and handed back to presenter.setTariff when tapped.
 */
package ru.telribex.driver.screen.workscreen.tariff

import android.text.Html
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dagger.hilt.android.AndroidEntryPoint
import moxy.ktx.moxyPresenter
import javax.inject.Inject
import javax.inject.Provider
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.WorkerTariff
import ru.telribex.driver.screen.workscreen.WorkActivity
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.show

@AndroidEntryPoint
class TariffFragment : Hilt_TariffFragment(), TariffView {

    /**
     * A Provider rather than a presenter instance: get() is called only inside the moxyPresenter
     * factory lambda, when Moxy needs to create the presenter.
     */
    @Inject
    lateinit var presenterProvider: Provider<TariffPresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Holds the resolved theme colour for a row's title line, and typedValueSubscribe holds the
     * colour for the detail line under it; only the low 24 bits of data are used. Reading either
     * field before initViews assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var typedValueMain: TypedValue
    private lateinit var typedValueSubscribe: TypedValue

    override fun layoutResId(): Int {
        return R.layout.fragment_tariffs
    }

    override fun initViews() {
        // presenter.init() runs before the TypedValue fields are assigned, so any show call it
        // makes synchronously would reach the still-unset lateinit fields.
        presenter.init()
        typedValueMain = TypedValue()
        typedValueSubscribe = TypedValue()
        // Passing true for resolveRefs follows attribute references, so data ends up holding the
        // final colour value and not a resource reference.
        requireActivity().theme.resolveAttribute(R.attr.text_main, typedValueMain, true)
        requireActivity().theme.resolveAttribute(
            R.attr.text_subscribe,
            typedValueSubscribe,
            true
        )

        val exit = requireView().findViewById<ImageView>(R.id.iv_exit)
        exit.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Only reveals the placeholder text; it does not hide any tariff container.
     */
    override fun showEmptyList() {
        val tv = requireView().findViewById<TextView>(R.id.tv_empty_tariff)
        tv.show()
    }

    /**
     * The cast throws ClassCastException if the host activity is not a WorkActivity.
     */
    override fun closeTariffWindow() {
        (activity as WorkActivity).replaceMainFragment()
    }

    /*
     * Отображаем список активный тарифов
     */
    override fun showActiveTariffs(tariffs: ArrayList<WorkerTariff>, currentDriver: CurrentDriver) {
        // On an empty list nothing is inflated and the container keeps whatever visibility it
        // already had.
        if (tariffs.size > 0) {
            for (tariff in tariffs) {
                val vi = layoutInflater
                // Inflating with a null root drops the row's own root layout params, so addView
                // later gives it default LinearLayout params.
                val v = vi.inflate(R.layout.detail_layout_tariff, null, false)

                var countShift = ""
                // workerCountShift is a string in which the literal text "null" and the empty
                // string both mean there is no shift count. For active tariffs the line shows
                // used/total, e.g. active "2" and total "5" give "<br>label: 2/5".
                if (tariff.workerCountShift != "null") {
                    if (tariff.workerCountShift.isNotEmpty()) {
                        countShift =
                            "<br>" + getString(R.string.text_tariff_countshift) + ": " + tariff.workerCountActiveShift + "/" + tariff.workerCountShift
                    }
                }

                var typePeriod = ""
                // Only the period type "HOURS" adds a unit word; any other type leaves the period
                // info alone.
                if (tariff.workerTariffPeriodType == "HOURS") {
                    typePeriod = getString(R.string.text_time_hour)
                }

                // Masking with 0xFFFFFF drops the alpha byte before the colour is formatted as
                // hex, e.g. data 0xFF212121 becomes "#212121", the form a font colour attribute
                // accepts.
                v.findViewById<TextView>(R.id.textview_tariff_detail).text = Html.fromHtml(
                    "<big><font color='" + String.format(
                        "#%06X",
                        0xFFFFFF and typedValueMain.data
                    ) + "'>" + tariff.workerTariffName + "</font></big>" +
                            "<br><font color='" + String.format(
                        "#%06X",
                        0xFFFFFF and typedValueSubscribe.data
                    ) + "'>" + getString(R.string.text_tariff_period) + ": " + tariff.workerTariffPeriodInfo + " " + typePeriod + countShift + "</font>"
                )

                var getComissionValue = ""
                // "PERCENT" shows the raw value with a percent sign, e.g. "10" gives "label 10%
                // suffix". Any other type treats the value as an amount and formats it with the
                // driver's currency; currency!! throws NullPointerException if the currency is
                // null.
                if (tariff.workerOrderComissionType == "PERCENT") {
                    getComissionValue =
                        getString(R.string.text_tariff_commision_label) + " " + tariff.workerOrderComission + "% " + getString(
                            R.string.text_tariff_commision
                        )
                } else {
                    getComissionValue =
                        getString(R.string.text_tariff_commision_label) + " " + BusinessUtils.getCostWithCurrency(
                            requireContext(),
                            tariff.workerOrderComission,
                            currentDriver.currency!!
                        ) + " " + getString(R.string.text_tariff_commision)
                }

                v.findViewById<TextView>(R.id.textview_tariff_detail_green).text =
                    Html.fromHtml(
                        getString(R.string.text_tariff_cost) + " " +
                                BusinessUtils.getCostWithCurrency(
                                    requireContext(), tariff.workerTariffCost, currentDriver.currency!!
                                ) + "<br>" + getComissionValue
                    )
                // The clicked view is passed to setTariff as it is, so the tag is how the
                // presenter learns which tariff was chosen.
                v.tag = tariff.workerTariffId
                v.setOnClickListener {
                    presenter.setTariff(it)
                }
                (requireView().findViewById<LinearLayout>(R.id.linearlayout_tariff1)
                    .getChildAt(1) as LinearLayout).addView(v)
                // The row is added to the child at index 1 of the container, which must be a
                // LinearLayout or the cast throws. Nothing clears earlier rows, so calling this
                // again appends a second copy; show() runs on every pass but only matters the
                // first time.
                requireView().findViewById<LinearLayout>(R.id.linearlayout_tariff1).show()
            }
        }
    }

    /*
     * Отображаем разовые тарифы
     */
    override fun showOnceTariffs(tariffs: ArrayList<WorkerTariff>, currentDriver: CurrentDriver) {
        // Same row building as showActiveTariffs, except the shift count shows only the total and
        // the rows go into linearlayout_tariff2.
        if (tariffs.size > 0) {
            for (tariff in tariffs) {
                val vi = layoutInflater
                val v = vi.inflate(R.layout.detail_layout_tariff, null, false)

                var countShift = ""
                if (tariff.workerCountShift != "null") {
                    if (tariff.workerCountShift.isNotEmpty()) {
                        // One-time tariffs have no active-shift count, so "5" renders as
                        // "<br>label: 5".
                        countShift =
                            "<br>" + getString(R.string.text_tariff_countshift) + ": " + tariff.workerCountShift
                    }
                }

                var typePeriod = ""
                if (tariff.workerTariffPeriodType == "HOURS") {
                    typePeriod = getString(R.string.text_time_hour)
                }

                v.findViewById<TextView>(R.id.textview_tariff_detail).text = Html.fromHtml(
                    "<big><font color='" + String.format(
                        "#%06X",
                        0xFFFFFF and typedValueMain.data
                    ) + "'>" + tariff.workerTariffName + "</font></big>" +
                            "<br><font color='" + String.format(
                        "#%06X",
                        0xFFFFFF and typedValueSubscribe.data
                    ) + "'>" + getString(R.string.text_tariff_period) + ": " + tariff.workerTariffPeriodInfo + " " + typePeriod + countShift + "</font>"
                )

                var getComissionValue = ""
                if (tariff.workerOrderComissionType == "PERCENT") {
                    getComissionValue =
                        getString(R.string.text_tariff_commision_label) + " " + tariff.workerOrderComission + "% " + getString(
                            R.string.text_tariff_commision
                        )
                } else {
                    getComissionValue =
                        getString(R.string.text_tariff_commision_label) + " " + BusinessUtils.getCostWithCurrency(
                            requireContext(),
                            tariff.workerOrderComission,
                            currentDriver.currency!!
                        ) + " " + getString(R.string.text_tariff_commision)
                }

                v.findViewById<TextView>(R.id.textview_tariff_detail_green).text =
                    Html.fromHtml(
                        getString(R.string.text_tariff_cost) + " " +
                                BusinessUtils.getCostWithCurrency(
                                    requireContext(), tariff.workerTariffCost, currentDriver.currency!!
                                ) + "<br>" + getComissionValue
                    )
                // As in the active list, the tariff id travels on the view tag so the presenter
                // can identify the tapped row.
                v.tag = tariff.workerTariffId
                v.setOnClickListener {
                    presenter.setTariff(it)
                }
                (requireView().findViewById<LinearLayout>(R.id.linearlayout_tariff2)
                    .getChildAt(1) as LinearLayout).addView(v)
                // Revealed only once a row exists, so an empty list leaves this container in its
                // layout-defined visibility.
                requireView().findViewById<LinearLayout>(R.id.linearlayout_tariff2).show()
            }
        }
    }

    /**
     * Third group, built the same way as the one-time tariffs (shift total only) and added to
     * linearlayout_tariff3.
     */
    override fun showSubTariffs(tariffs: ArrayList<WorkerTariff>, currentDriver: CurrentDriver) {
        if (tariffs.size > 0) {
            for (tariff in tariffs) {
                val vi = layoutInflater
                val v = vi.inflate(R.layout.detail_layout_tariff, null, false)

                var countShift = ""
                if (tariff.workerCountShift != "null") {
                    if (tariff.workerCountShift.isNotEmpty()) {
                        countShift =
                            "<br>" + getString(R.string.text_tariff_countshift) + ": " + tariff.workerCountShift
                    }
                }

                var typePeriod = ""
                if (tariff.workerTariffPeriodType == "HOURS") {
                    typePeriod = getString(R.string.text_time_hour)
                }

                v.findViewById<TextView>(R.id.textview_tariff_detail).text = Html.fromHtml(
                    "<big><font color='" + String.format(
                        "#%06X",
                        0xFFFFFF and typedValueMain.data
                    ) + "'>" + tariff.workerTariffName + "</font></big>" +
                            "<br><font color='" + String.format(
                        "#%06X",
                        0xFFFFFF and typedValueSubscribe.data
                    ) + "'>" + getString(R.string.text_tariff_period) + ": " + tariff.workerTariffPeriodInfo + " " + typePeriod + countShift + "</font>"
                )

                var getComissionValue = ""
                if (tariff.workerOrderComissionType == "PERCENT") {
                    getComissionValue =
                        getString(R.string.text_tariff_commision_label) + " " + tariff.workerOrderComission + "% " + getString(
                            R.string.text_tariff_commision
                        )
                } else {
                    // Non-"PERCENT" commission is formatted as a currency amount, which needs a
                    // non-null driver currency just as the cost line below does.
                    getComissionValue =
                        getString(R.string.text_tariff_commision_label) + " " + BusinessUtils.getCostWithCurrency(
                            requireContext(),
                            tariff.workerOrderComission,
                            currentDriver.currency!!
                        ) + " " + getString(R.string.text_tariff_commision)
                }

                v.findViewById<TextView>(R.id.textview_tariff_detail_green).text =
                    Html.fromHtml(
                        getString(R.string.text_tariff_cost) + " " +
                                BusinessUtils.getCostWithCurrency(
                                    requireContext(), tariff.workerTariffCost, currentDriver.currency!!
                                ) + "<br>" + getComissionValue
                    )
                v.tag = tariff.workerTariffId
                v.setOnClickListener {
                    presenter.setTariff(it)
                }
                (requireView().findViewById<LinearLayout>(R.id.linearlayout_tariff3)
                    .getChildAt(1) as LinearLayout).addView(v)
                // Added rows accumulate across calls here too, because no child is removed first.
                requireView().findViewById<LinearLayout>(R.id.linearlayout_tariff3).show()
            }
        }
    }
}
