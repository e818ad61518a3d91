/*
 * Shows the details of one earned order: `initViews` reads the order id from the arguments and
 * hands it to the Moxy presenter, whose view callbacks then fill the screen. `showOrderData` puts
 * always-visible payment rows into `ll_payment_container` and the tariff breakdown into
 * `expandableLayout`, then asks the presenter for the route; `showTrack` appends a static map
 * image to the same expandable layout. `showAddresses` draws route points using themed marker
 * drawables, which exist only between `initViews` and `onDestroyView`. Back, exit and error paths
 * all leave the screen through the host activity.
 */
package ru.telribex.driver.screen.income.earnings.detail_data

import android.content.res.TypedArray
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import dagger.hilt.android.AndroidEntryPoint

import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.android.synthetic.main.fragment_income_detail.*

import moxy.ktx.moxyPresenter

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.transactions.OrderDataInfo
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity
import ru.telribex.driver.utils.DebouncingOnClickListener
import ru.telribex.driver.utils.business_utils.BusinessUtils
import ru.telribex.driver.utils.ext.hide
import ru.telribex.driver.utils.ext.show
import ru.telribex.driver.utils.ui.UiUtils

import timber.log.Timber

@AndroidEntryPoint
class OrderDetailFragment : Hilt_OrderDetailFragment(), OrderDetailView {

    @Inject
    lateinit var presenterProvider: Provider<OrderDetailPresenter>

    /**
     * Built through the injected provider only when Moxy first asks for a presenter, so a
     * presenter Moxy has kept alive is reused rather than injected again.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Stays 0 until `initViews` reads it from the arguments; the same id is later used to request
     * the routes.
     */
    private var orderId: Long = 0
    /**
     * These four arrays each hold one themed marker drawable at index 0 and are non-null only
     * between `initViews` and `onDestroyView`.
     */
    private var _mini_circle: TypedArray? = null
    private var _mini_circle1: TypedArray? = null
    private var _mini_circle2: TypedArray? = null
    private var _mini_circle3: TypedArray? = null

    override fun layoutResId(): Int = R.layout.fragment_income_detail

    override fun initViews() {
        // Throws only when the arguments bundle itself is missing; a bundle without the "orderId"
        // key yields 0 from `getLong`.
        orderId = arguments?.getLong("orderId") ?: throw IllegalArgumentException("Unknown order id")
        // Flips the arrow between 270 and 90 degrees; any other starting rotation animates to 270.
        ll_details_title.setOnClickListener {
            //animate rotate arrow
            iv_down.animate()
                .rotation(if (iv_down.rotation == 270f) 90f else 270f)
                .setInterpolator(AccelerateDecelerateInterpolator())
            expandableLayout.toggle()
        }
        iv_back.setOnClickListener {
            // After popping back, the host is told the income pager is the fragment now shown;
            // `showError` repeats this step.
            activity?.onBackPressed()
            if (activity is WorkShiftActivity) (activity as WorkShiftActivity).setShownFragment("ftIncomePager")
        }
        iv_exit.setOnClickListener(object : DebouncingOnClickListener(400) {
            override fun doClick(v: View) {
                (activity as? BaseActivity)?.backToRootScreen()
            }
        })

        // Each attribute is resolved against the activity theme, so the markers follow the current
        // theme.
        _mini_circle = requireActivity().theme.obtainStyledAttributes(intArrayOf(R.attr.mini_circle))
        _mini_circle1 = requireActivity().theme.obtainStyledAttributes(intArrayOf(R.attr.mini_circle1))
        _mini_circle2 = requireActivity().theme.obtainStyledAttributes(intArrayOf(R.attr.mini_circle2))
        _mini_circle3 = requireActivity().theme.obtainStyledAttributes(intArrayOf(R.attr.mini_circle3))

        // Called last, so the marker arrays are already filled when the presenter's callbacks
        // reach `showAddresses`.
        presenter.init(orderId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The arrays are recycled here and then nulled, so a later `showAddresses` gets null
        // drawables through the safe calls instead of reading recycled arrays.
        _mini_circle?.recycle()
        _mini_circle1?.recycle()
        _mini_circle2?.recycle()
        _mini_circle3?.recycle()
        _mini_circle = null
        _mini_circle1 = null
        _mini_circle2 = null
        _mini_circle3 = null
    }

    /**
     * Hiding the content happens at once, but showing it again is delayed by 500 ms; the delayed
     * block has its own try because it can run after this view is gone.
     */
    override fun showProgressDialog(enabled: Boolean) {
        try {
            if (enabled) {
                sv_detail.hide()
                fullscreen_dialog.show()
            } else {
                handler.postDelayed({
                    try {
                        sv_detail.show()
                        fullscreen_dialog.hide()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marker choice: a single point uses `mini_circle`; otherwise index 0 uses `mini_circle1`, the
     * last index uses `mini_circle3` and the rest use `mini_circle2`. For example, with 3 points
     * the indices 0, 1 and 2 map to 1, 2 and 3; with 2 points they map to 1 and 3.
     */
    override fun showAddresses(pointList: List<Point>) {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        ll_addresses.removeAllViews()
        for (i in 0 until pointList.size) {
            val addressView = layoutInflater.inflate(R.layout.item_point, ll_addresses, false)
            addressView.background = null

            val addressImage = addressView.findViewById<ImageView>(R.id.address_image)
            // The size check runs before the `when` because with one point index 0 is also the
            // last index.
            if (pointList.size == 1) addressImage.setImageDrawable(_mini_circle?.getDrawable(0))
            else {
                when (i) {
                    0 -> addressImage.setImageDrawable(_mini_circle1?.getDrawable(0))
                    pointList.size - 1 -> addressImage.setImageDrawable(_mini_circle3?.getDrawable(0))
                    else -> addressImage.setImageDrawable(_mini_circle2?.getDrawable(0))
                }
                addressImage.scaleType = ImageView.ScaleType.FIT_XY
            }

            val addressLabel = addressView.findViewById<TextView>(R.id.address_label)
            addressLabel.text = UiUtils.parseAddress(requireActivity(), pointList[i])
            addressLabel.textSize = 18f

            ll_addresses.addView(addressView, ll_addresses.childCount)
        }
    }

    override fun showFirstBlock(date: String, summaryCost: String?, currency: String?) {
        // `currency` must be non-null here, while `summaryCost` is passed on as it is.
        tv_summary_cost.text = BusinessUtils.getCostWithCurrency(requireContext(), summaryCost, currency!!)
        tv_order_date.text = date
    }

    override fun showOrderData(orderDetailData: OrderDataInfo, currency: String) {
        try {
            tv_title.text = getString(R.string.incomedet_title) + " №" + orderDetailData.orderNumber
            // Route loading is started from here, so the map is requested only after the order
            // data has arrived.
            presenter.getOrderRoutes(orderId)
            val res = requireActivity().resources
            try {
                ll_payment_container.removeAllViews()
                // This also removes any map added earlier, so a repeated call rebuilds the
                // breakdown cleanly.
                expandableLayout.removeAllViews()
                // For fixed-price orders ("1"), the header that toggles the breakdown is hidden.
                if (orderDetailData.isFix == "1") ll_details_title.hide()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            //Вид платежа
            showOrderField(res.getString(R.string.incomedet_payment_type),
                    BusinessUtils.paymentDescription(requireActivity(), orderDetailData.paymentType))
            //Сумма заказа
            val costTitle = if (orderDetailData.isFix == "1")
                res.getString(R.string.fixed_cost)
            else res.getString(R.string.text_tariff_cost)
            showOrderField(costTitle,
                    BusinessUtils.getCostWithCurrency(requireContext(), orderDetailData.summaryCost, currency))
            //Надбавка
            showOrderField(res.getString(R.string.incomedet_surcharge),
                    BusinessUtils.getCostWithCurrency(requireContext(), orderDetailData.surcharge, currency))
            //Комиссия
            showOrderField(res.getString(R.string.incomedet_commission),
                    BusinessUtils.getCostWithCurrency(requireContext(), orderDetailData.commission, currency))

            try {
                //Тариф
                showOrderExpandableField(res.getString(R.string.incomedet_tariff), orderDetailData.tariffName)
                //Дата заказа
                showOrderExpandableField(res.getString(R.string.incomedet_date),
                        SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(orderDetailData.createTime * 1000L))
                //Подача по городу
                showOrderExpandableField(res.getString(R.string.finish_order_landing_panel),
                        BusinessUtils.getCostWithCurrency(requireContext(), orderDetailData.plantingPrice, currency))
                //Дистанция по городу
                if (!TextUtils.isEmpty(orderDetailData.cityDistance)) {
                    // The label is "city <distance> <unit>,<minutes>". The cost adds `cityCost`
                    // and `cityCostTime`, with negatives clamped to 0; for example, 120.0 and -5.0
                    // give "120.0".
                    showOrderExpandableField(res.getString(R.string.work_main_city) + " " + orderDetailData.cityDistance
                            + " " + res.getString(R.string.text_dis) + ","
                            + UiUtils.getMinutesFromSeconds(orderDetailData.cityTime, requireActivity()),
                            BusinessUtils.getCostWithCurrency(requireContext(),
                                    ((if (orderDetailData.cityCost > 0) orderDetailData.cityCost else 0.0)
                                            + (if (orderDetailData.cityCostTime > 0) orderDetailData.cityCostTime else 0.0))
                                            .toString(), currency))
                }
                //Дистанция за городом
                if (orderDetailData.outCityDistance > 0 && orderDetailData.outCityTime > 0 && orderDetailData.outCityCost > 0) {
                    showOrderExpandableField(res.getString(R.string.text_reportorder_track) + " "
                            + orderDetailData.outCityDistance + " " + res.getString(R.string.text_dis) +
                            "," + UiUtils.getMinutesFromSeconds(orderDetailData.outCityTime, requireActivity()),
                            BusinessUtils.getCostWithCurrency(requireContext(),
                                    ((if (orderDetailData.outCityCost > 0) orderDetailData.outCityCost else 0.0) +
                                            (if (orderDetailData.outCityCostTime > 0) orderDetailData.outCityCostTime else 0.0))
                                            .toString(), currency))
                }

                //Дополнительные расходы
                showOrderExpandableField(res.getString(R.string.text_reportorder_dop),
                        BusinessUtils.getCostWithCurrency(requireContext(), orderDetailData.additionalCost, currency))
                //Ожидание под заказом
                if (orderDetailData.beforeTimeWait > 0 && orderDetailData.beforeTimeWaitCost > 0) {
                    showOrderExpandableField(res.getString(R.string.incomedet_before_waiting_time) +
                            UiUtils.getMinutesFromSeconds(orderDetailData.beforeTimeWait, requireActivity()),
                            BusinessUtils.getCostWithCurrency(requireContext(),
                                    orderDetailData.beforeTimeWaitCost.toString(), currency))
                }
                //Ожидание по заказу
                if ((orderDetailData.cityTimeWait > 0 || orderDetailData.outTimeWait > 0) &&
                        (orderDetailData.cityWaitCost > 0 || orderDetailData.outWaitCost > 0)) {
                    val waitingTime = orderDetailData.cityTimeWait.toDouble() + orderDetailData.outTimeWait
                    showOrderExpandableField(res.getString(R.string.activeorder_info_waiting) +
                            UiUtils.getMinutesFromSeconds(waitingTime, requireActivity()),
                            BusinessUtils.getCostWithCurrency(requireContext(),
                                    (orderDetailData.cityWaitCost + orderDetailData.outWaitCost).toString(), currency))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Re-measures the expandable layout after its rows change; `showTrack` calls it again
            // after adding the map.
            expandableLayout.initLayout()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * `trackList` must be non-empty, because `trackList[0]` is read unconditionally. With points A
     * and B the URL becomes
     * "…pl=w:4,c:009245,Alon,Alat,Blon,Blat&pt=Blon,Blat,flag,pm2am~Alon,Alat,pm2am&l=map,trf".
     * With one point it becomes "pt=lon,lat,pm2am~lon,lat,pm2am".
     */
    override fun showTrack(trackList: MutableList<Point>) {
        //build static map URL: route line (or single point), finish flag and start marker
        var YandexApiLoad = StringBuilder()
        YandexApiLoad.append("https://static-maps.yandex.ru/1.x/?l=map&size=450,450&")
        YandexApiLoad.append(if (trackList.size > 1) "pl=w:4,c:009245," else "pt=")
        for (i in 0 until trackList.size) {
            YandexApiLoad.append(trackList[i].lon)
            YandexApiLoad.append(",")
            YandexApiLoad.append(trackList[i].lat)
            YandexApiLoad.append(",")
        }
        // Drops the comma left after the last coordinate pair.
        YandexApiLoad.deleteCharAt(YandexApiLoad.length - 1)
        if (trackList.size > 1) {
            YandexApiLoad.append("&pt=")
            YandexApiLoad.append(trackList[trackList.size - 1].lon)
            YandexApiLoad.append(",")
            YandexApiLoad.append(trackList[trackList.size - 1].lat)
            YandexApiLoad.append(",flag")
        }
        // `~` separates marker entries: the start point gets its marker after the finish flag, or
        // after the lone point.
        YandexApiLoad.append(",pm2am~")
        YandexApiLoad.append(trackList[0].lon)
        YandexApiLoad.append(",")
        YandexApiLoad.append(trackList[0].lat)
        YandexApiLoad.append(",pm2am")
        YandexApiLoad.append("&l=map,trf")

        //add map to list
        val staticMapView = layoutInflater.inflate(R.layout.item_staticmap_view, expandableLayout, false)
        Timber.tag("YandexStaticAPI").v("Order route: %s", YandexApiLoad.toString())
        // Fresco's drawee view fetches and shows the image from this URL.
        staticMapView.findViewById<SimpleDraweeView>(R.id.sdv_static_map).setImageURI(YandexApiLoad.toString())
        // Appended after any breakdown rows already present, so when order data came first the map
        // sits at the bottom.
        expandableLayout.addView(staticMapView, expandableLayout.childCount)
        expandableLayout.initLayout()
    }

    /**
     * This matches `showOrderField` except for the parent: passing the parent to `inflate` gives
     * correct layout params, while `false` defers attaching until `addView` appends the row at the
     * end.
     */
    private fun showOrderExpandableField(leftField: String, rightField: String) {
        val addItemView = layoutInflater.inflate(R.layout.item_detailorder, expandableLayout, false)

        val leftFieldLabel = addItemView.findViewById<TextView>(R.id.tv_param)
        leftFieldLabel.text = leftField
        leftFieldLabel.textSize = 18f

        val rightFieldLabel = addItemView.findViewById<TextView>(R.id.tv_value)
        rightFieldLabel.text = rightField
        rightFieldLabel.textSize = 18f

        expandableLayout.addView(addItemView, expandableLayout.childCount)
    }

    private fun showOrderField(leftField: String, rightField: String) {
        val addItemView = layoutInflater.inflate(R.layout.item_detailorder, ll_payment_container, false)

        val leftFieldLabel = addItemView.findViewById<TextView>(R.id.tv_param)
        leftFieldLabel.text = leftField
        leftFieldLabel.textSize = 18f

        val rightFieldLabel = addItemView.findViewById<TextView>(R.id.tv_value)
        rightFieldLabel.text = rightField
        rightFieldLabel.textSize = 18f

        ll_payment_container.addView(addItemView, ll_payment_container.childCount)
    }

    /**
     * The 800 ms delay leaves the snackbar visible briefly before the screen pops back and the
     * income pager is marked as shown.
     */
    override fun showError(message: Int) {
        showSnackbar(message)
        handler.postDelayed({
            try {
                activity?.onBackPressed()
                if (activity is WorkShiftActivity) (activity as WorkShiftActivity).setShownFragment("ftIncomePager")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 800)
    }

}
