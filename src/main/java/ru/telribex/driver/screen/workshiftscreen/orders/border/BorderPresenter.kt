/*
 * Drives the screen where a driver starts an order on the spot: it loads the client tariffs and
 * their extra options, shows an estimated cost for the entered points, creates the order on the
 * server and then stores it locally. Every server call goes through a RequestCallbackListener
 * whose callbacks toggle progress indicators and report errors to BorderView. Order creation
 * chains three requests. startBorder creates the order, and OrderLoadedListener fetches it and
 * fills tariffCity, tariffTrack, their JSON strings, pointList and optionsList. It then calls
 * saveOrder, which reads that shared state to fill and persist the order before the status request
 * goes out, so saveOrder must run only after those fields are set.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.border

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.Disposable

import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.Date
import java.util.Objects

import javax.inject.Inject

import moxy.MvpPresenter

import org.json.JSONArray
import org.json.JSONObject

import ru.telribex.driver.App
import ru.telribex.driver.R
import ru.telribex.driver.data.AppParams
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.Client
import ru.telribex.driver.data.entity.order.CostData
import ru.telribex.driver.data.entity.order.Options
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.border.BorderOption
import ru.telribex.driver.data.entity.order.border.TariffInfo
import ru.telribex.driver.data.entity.order.tariff.ClientTariff
import ru.telribex.driver.data.entity.profile.City
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.Parking
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.response.order.tariff.TariffInfoResult
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.utils.ErrorUtils
import ru.telribex.driver.utils.business_utils.BusinessUtils

/**
 * Hilt builds it with the application context, and Moxy gives it a BorderView view state whose
 * commands reach the attached view.
 */
class BorderPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    internal val orderRepository: OrderRepository,
    private val profileRepository: ProfileRepository,
    private val currentDriverRepository: CurrentDriverRepository
) : MvpPresenter<BorderView>() {

    /**
     * City and track tariffs parsed from the fetched order by OrderLoadedListener; saveOrder reads
     * both and throws at the non-null assertions if tariffTrack is null.
     */
    internal var tariffCity: ClientTariff? = null
    internal var tariffTrack: ClientTariff? = null
    /**
     * JSON text of the two tariffs as Gson wrote it, stored on the order in saveOrder.
     */
    internal var tariffCityStr: String = ""
    internal var tariffTrackStr: String = ""
    var phoneNumber: String? = null
    /**
     * Id of the tariff to preselect; when empty, loadTariffList and onClickTariff use the first
     * loaded tariff.
     */
    var currentTariffId: String = ""

    /**
     * Built during construction; it stays empty while App.getWorkerLocation() is still null.
     */
    var addressList: ArrayList<Point> =
        if (App.workerLocation != null) arrayListOf(prepareDefaultPoint()) else arrayListOf()

    // Список дополнительных опций
    var tariffOptionList: ArrayList<BorderOption> = arrayListOf()

    /**
     * Filled by OrderLoadedListener from the fetched order and saved with it in saveOrder.
     */
    internal val pointList: MutableList<Point> = ArrayList()
    internal val optionsList: MutableList<Options> = ArrayList()

    /**
     * Computed once on first access from the driver's active orders; later changes to that list
     * are not reflected.
     */
    val workerOnOrder: Boolean by lazy {
        orderRepository.activeOrderList(currentDriver).isNotEmpty()
    }
    /**
     * Lazy and non-null asserted, so the first access throws NullPointerException if no current
     * driver is stored; profile and every request depend on it.
     */
    val currentDriver: CurrentDriver by lazy {
        currentDriverRepository.getCurrentDriver()!!
    }
    val profile: Profile by lazy {
        profileRepository.getProfile(currentDriver)!!
    }

    /**
     * Tariffs from the last non-empty server response; an empty response leaves earlier entries in
     * place.
     */
    private val tariffList: ArrayList<TariffInfo> = arrayListOf()
    /**
     * Parking zone of the order's first point, set in saveOrder only when the parking ratio
     * applies.
     */
    private var parkingStart: Parking? = null

    /**
     * Applies the saved language and starts loading tariffs; a missing location only adds an error
     * message, and the tariff request is sent regardless.
     */
    fun init() {
        viewState.initLanguage(AppPreferencesRepository(context).getText("favorite_lang"))
        loadTariffList()

        if (!App.isLocationExist) {
            viewState.showNetworkError(R.string.error_empty_current_location)
        }
    }

    /**
     * Makes the starting point from the worker location, adds the city name and id when the
     * repository has a city, and sets a fixed street label; the caller checks the location for
     * null first.
     */
    private fun prepareDefaultPoint(): Point {
        val point = Point(App.workerLocation!!)
        getCity()?.let {
            point.city = it.name
            point.cityId = it.cityId
        }
        point.street = context.resources.getString(R.string.orders_to_coord)
        return point
    }

    private fun loadTariffList() {
        orderRepository.loadClientTariffs(currentDriver, object : RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onNetworkError(throwable: Throwable) {
                viewState.showNetworkError(ErrorUtils.getJavaErrorDescription(throwable))
            }

            // Server errors clear the shown tariff; unknown-host errors are not printed.
            override fun onError(throwable: Throwable) {
                if (throwable is ResponseError) {
                    viewState.showTariff(null)
                } else if (throwable !is UnknownHostException) {
                    throwable.printStackTrace()
                }
            }

            // Accepts the list only when every item is a TariffInfoResult and drops items whose
            // tariffInfo is null. With tariffs A and B and currentTariffId B, B is shown and its
            // options are loaded; with currentTariffId X not in the list, no tariff is shown and
            // no options load.
            override fun onSuccess(tariffList: List<Any>) {
                if (tariffList.isNotEmpty()) {
                    this@BorderPresenter.tariffList.clear()
                    val item = if (tariffList.all { it is TariffInfoResult })
                        tariffList else null
                    if (item != null) {
                        item.forEach {
                            (it as TariffInfoResult).tariffInfo?.let { info ->
                                this@BorderPresenter.tariffList.add(info)
                            }
                        }

                        if (this@BorderPresenter.tariffList.isEmpty()) {
                            viewState.showTariff(null)
                        } else if (currentTariffId.isEmpty()) {
                            val selectedTariff = this@BorderPresenter.tariffList[0]
                            viewState.showTariff(selectedTariff)
                            getAdditionalOptions(selectedTariff.tariffId)
                        } else {
                            val selectedTariff = this@BorderPresenter.tariffList.filter {
                                it.tariffId == currentTariffId
                            }.let {
                                if (it.isNotEmpty()) it[0] else null
                            }
                            selectedTariff?.let {
                                viewState.showTariff(it)
                                getAdditionalOptions(it.tariffId)
                            } ?: viewState.showTariff(null)
                        }
                    } else {
                        viewState.showTariff(null)
                    }
                } else {
                    viewState.showTariff(null)
                }
            }
        })
    }

    /**
     * Opens the tariff picker with the current tariff highlighted; with ids A, B, C and current C,
     * index 2 is passed.
     */
    fun onClickTariff() {
        var selectedTariffIndex = 0

        if (currentTariffId.isNotEmpty()) {
            // Falls back to the first tariff when the current one is not in the list
            selectedTariffIndex = tariffList.indexOfFirst { it.tariffId == currentTariffId }.coerceAtLeast(0)
        }
        viewState.showTariffsDialog(
            tariffList,
            context.resources.getString(R.string.dialog_tariff_title),
            selectedTariffIndex
        )
    }

    /**
     * Shows the tariff only when its label is non-empty and returns it unchanged; it does not
     * change currentTariffId or reload options.
     */
    fun onSelectedTariff(tariff: TariffInfo): TariffInfo {
        if (tariff.tariffLabel.isNotEmpty()) {
            viewState.showTariff(tariff)
        }
        return tariff
    }

    /**
     * Clears the previous options before the request, so the list stays empty while it runs; a
     * null tariffId throws at the assertion after the list is cleared.
     */
    fun getAdditionalOptions(tariffId: String?) {
        tariffOptionList.clear()
        viewState.showOptionsLoading(true, false)
        orderRepository.getAdditionalOptions(
            currentDriver, tariffId!!,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressBar(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressBar(false)
                }

                override fun onNetworkError(throwable: Throwable) {
                    viewState.showOptionsLoading(false, false)
                    viewState.showNetworkError(ErrorUtils.getJavaErrorDescription(throwable))
                }

                override fun onError(throwable: Throwable) {
                    viewState.showOptionsLoading(false, false)
                    if (throwable is ResponseError) {
                        viewState.showSnackbar(ErrorUtils.description(throwable.info))
                    } else if (throwable !is UnknownHostException) {
                        throwable.printStackTrace()
                    }
                }

                override fun onSuccess(data: List<Any>) {
                    // If any item is not a BorderOption the whole response is ignored; the second
                    // showOptionsLoading argument tells the view whether any options exist.
                    val optionsList = if (data.all { it is BorderOption })
                        data as List<BorderOption> else emptyList()
                    this@BorderPresenter.tariffOptionList.addAll(optionsList)
                    viewState.showOptionsLoading(false, tariffOptionList.isNotEmpty())
                }
            })
    }

    private fun getCity(): City? {
        return currentDriverRepository.getCity()
    }

    fun addPoint() {
        viewState.showAutocompleteDialog(profile, this.currentDriver)
    }

    /**
     * Does nothing until tariffs are loaded; an empty tariffId falls back to the first loaded
     * tariff.
     */
    fun getEstimatedCost(addressList: ArrayList<Point>, tariffId: String) {
        if (tariffList.isEmpty()) return

        var tariffInfo = tariffId

        if (tariffId.isEmpty()) tariffInfo = tariffList[0].tariffId

        orderRepository.getEstimatedCost(
            currentDriver, addressList, tariffInfo,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showEstimatedCostBar(true)
                }

                override fun onPostExecute() {
                    viewState.showEstimatedCostBar(false)
                }

                override fun onError(throwable: Throwable) {
                    if (throwable !is UnknownHostException) {
                        throwable.printStackTrace()
                    }
                }

                // Builds text such as "<cost with currency>, 12.5 <distance label>, 20 <minutes
                // label>"; the first argument tells the view whether more than one point was
                // given.
                override fun onSuccess(data: CostData) {
                    val costData =
                        BusinessUtils.getCostWithCurrency(
                            context,
                            data.summaryCost,
                            currentDriver.currency ?: ""
                        ) +
                                ", " +
                                data.summaryDistance +
                                " " + context.getString(R.string.text_dis) +
                                ", " +
                                data.summaryTime +
                                " " +
                                context.getString(R.string.text_time_min)
                    viewState.showEstimatedCost(addressList.size > 1, costData)
                }
            })
    }

    /**
     * Sends only options whose selectedCount is above zero, as a URL-encoded JSON array, then
     * creates the order; on success the order is fetched by id and handled by OrderLoadedListener.
     */
    fun startBorder(addressList: ArrayList<Point>, phone: String, tariffInfo: String) {
        var options = ""
        try {
            val optionsArray = JSONArray()
            tariffOptionList.forEach {
                val option = JSONObject()
                option.put("option_id", it.uniqueId)
                option.put("quantity", it.selectedCount.toString())
                if (it.selectedCount > 0) {
                    optionsArray.put(option)
                }
            }

            if (optionsArray.length() > 0) {
                // Spaces become %20 instead of +, and every encoded backslash (%5C) is removed.
                options = URLEncoder.encode(optionsArray.toString(), "UTF-8")
                options = options.replace("+", "%20")
                options = options.replace("%5C".toRegex(), "")
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        orderRepository.createOrder(
            currentDriver,
            addressList,
            phone,
            options,
            tariffInfo,
            object : RequestCallbackListener {
                override fun onPreExecute(disposable: Disposable) {
                    viewState.showProgressDialog(true)
                }

                override fun onPostExecute() {
                    viewState.showProgressDialog(false)
                }

                override fun onNetworkError(throwable: Throwable) {
                    viewState.showNetworkError(ErrorUtils.getJavaErrorDescription(throwable))
                }

                override fun onError(throwable: Throwable) {
                    if (throwable is ResponseError) {
                        viewState.showError(ErrorUtils.description(throwable.info))
                    } else if (throwable !is UnknownHostException) {
                        throwable.printStackTrace()
                    }
                }

                // The listener stores the fetched order locally and then sets its status.
                override fun onSuccess(orderId: String) {
                    orderRepository.getOrderForId(
                        currentDriver, false, orderId,
                        OrderLoadedListener(this@BorderPresenter)
                    )
                }
            })
    }

    /**
     * Fills the fetched order from tariffCity, tariffTrack and its cost data, persists it with its
     * related records, then starts the order in the view. Throws NullPointerException with the
     * message "Order is null" when tariffCity or its order is missing.
     */
    fun saveOrder() {
        Objects.requireNonNull(tariffCity?.order, "Order is null")
        tariffCity?.let {
            val thisOrder = it.order!!
            thisOrder.currentDriver = currentDriver
            thisOrder.stage = 2
            thisOrder.handBrake = thisOrder.tariff!!.autoDowntime
            thisOrder.jsonCityTariff = tariffCityStr
            thisOrder.jsonTrackTariff = tariffTrackStr
            thisOrder.timeBeginWait = Date().time
            thisOrder.timeBeginOrder = Date().time
            // Wait counters start negative: a city waitTime of 5 gives -5 * 60 * 1000 = -300000,
            // and a waitDrivingTime of 30 gives -30000 on the lines below.
            thisOrder.timeWaitCityClient = -1L * tariffCity!!.waitTime * 60 * 1000
            thisOrder.timeWaitTrackClient = -1L * tariffTrack!!.waitTime * 60 * 1000
            thisOrder.timeWaitCityInOrder = -1L * tariffCity!!.waitDrivingTime * 1000
            thisOrder.timeWaitTrackInOrder = -1L * tariffTrack!!.waitDrivingTime * 1000

            // Reads the order's own enableParkingRatio, which is replaced from costData a few
            // lines below.
            if (thisOrder.enableParkingRatio == 1 && !AppParams.USE_INTERVALS) {
                parkingStart =
                    BusinessUtils.getParkingByLocation(thisOrder.address[0].getLocation())
            }
            val costData = thisOrder.costData
            if (costData != null) {
                thisOrder.startPoint = costData.startPointLocation
                thisOrder.enableParkingRatio = costData.enableParkingRatio
                thisOrder.calculationPoint = costData.tariffInfo?.calculationPoint!!
                // A null or non-numeric fixed cost is printed and skipped; when the city cost
                // fails, fixOutCityCost is not set either.
                try {
                    thisOrder.fixCityCost = costData.cityCost!!.toDouble()
                    thisOrder.fixOutCityCost = costData.outCityCost!!.toDouble()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

                if (thisOrder.costData != null && thisOrder.costData!!.isFix == 1 && thisOrder.promoCodeDiscount > 0) {
                    val cost = if (costData.summaryCostNoDiscount != null){
                        costData.summaryCostNoDiscount!!.toDoubleOrNull() ?: 0.0
                    } else { 0.0 }
                    if (parkingStart != null) {
                        thisOrder.summaryCost =
                            BusinessUtils.addParkingCost(parkingStart!!, cost, 0).toString()
                    } else {
                        thisOrder.summaryCost = cost.toString()
                    }
                } else {
                    val cost = costData.summaryCost.toDouble()
                    if (parkingStart != null) {
                        thisOrder.summaryCost =
                            BusinessUtils.addParkingCost(parkingStart!!, cost, 0).toString()
                    } else {
                        thisOrder.summaryCost = cost.toString()
                    }
                }
                // A start point of "in" takes planting price, minimum price and rounding from the
                // city tariff; any other value takes them from the track tariff.
                if ("in" == costData.startPointLocation) {
                    tariffCity?.run {
                        if (parkingStart != null) {
                            thisOrder.districtCostStart =
                                BusinessUtils.getParkingCost(
                                    parkingStart!!,
                                    plantingPrice, 0
                                ).toString()
                        }
                        thisOrder.plantingCost = plantingPrice
                        thisOrder.minPrice = minPrice
                        thisOrder.rounding = rounding
                        thisOrder.roundingType = roundingType!!
                    }
                } else {
                    tariffTrack?.run {
                        if (parkingStart != null) {
                            thisOrder.districtCostStart =
                                BusinessUtils.getParkingCost(
                                    parkingStart!!,
                                    plantingPrice, 0
                                ).toString()
                        }
                        thisOrder.plantingCost = plantingPrice
                        thisOrder.minPrice = minPrice
                        thisOrder.rounding = rounding
                        thisOrder.roundingType = roundingType!!
                    }
                }
                thisOrder.dopCost = costData.additionalsCost.toDouble()
                thisOrder.additionalsCost = costData.additionalsCost
                thisOrder.summaryTime = costData.summaryTime
                thisOrder.summaryDistance = costData.summaryDistance
            }
            // The order is saved before its children, and each fine, point, option, tariff, bonus
            // and cost record gets this order as its parent before its own save.
            thisOrder.comment = ""
            thisOrder.save()
            if (thisOrder.fineList.isNotEmpty()) {
                thisOrder.fineList.forEach { fines ->
                    fines.order = thisOrder
                    fines.save()
                }
            }
            pointList.forEach { point ->
                point.order = thisOrder
                point.save()
            }
            optionsList.forEach { option ->
                option.order = thisOrder
                option.save()
            }
            thisOrder.tariff?.order = thisOrder
            thisOrder.tariff?.save()
            thisOrder.bonusData?.run {
                order = thisOrder
                save()
            }
            costData?.run {
                order = thisOrder
                save()
            }
            // A missing client is replaced by one whose last name is the border-order label; an
            // existing client is saved as it is.
            val client: Client? = if (thisOrder.client == null) {
                val newClient = Client()
                newClient.lastName = context.getString(R.string.orders_border)
                newClient.order = thisOrder
                newClient
            } else {
                thisOrder.client
            }
            client?.run { save() }
            tariffCity?.save()
            tariffTrack?.save()

            // A fixed price set by the dispatcher shows operatorCost, other fixed prices show
            // summaryCost, and non-fixed orders show costOrder; a null result becomes "0.0".
            val operatorCost =  if (costData != null && costData.isFix == 1 ){
                if (costData.isFixByDispatcher == 1){
                    thisOrder.operatorCost
                } else {
                    thisOrder.summaryCost
                }
            } else {
                thisOrder.costOrder.toString()
            }
            viewState.beginOrder(profile, operatorCost ?: "0.0")
        }

    }

}
