/*
 * Gives the driver app one place for order data. It reads, updates and deletes ActiveAndroid rows
 * for orders and their related records on the device, and it sends signed order requests to the
 * server through the injected ApiHelper. Each network method builds a string map, signs it with
 * HashMD5.getSignature and the driver's workerSecretKey, and then either runs an RxJava chain
 * whose outcome reaches a RequestCallbackListener or, as a suspend function, returns the
 * RequestResult from safeApiCall on Dispatchers.IO. Rx results go through handleResponse, which
 * picks the listener callback by response type and code, and Rx failures go through handleError
 * before the listener's onError.
 */
package ru.telribex.driver.data.repositories

import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.query.Update
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Date
import java.util.Locale
import java.util.TreeMap
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.telribex.driver.App
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.currentdriver.RefillCarResponse
import ru.telribex.driver.data.entity.order.BonusData
import ru.telribex.driver.data.entity.order.Client
import ru.telribex.driver.data.entity.order.CostData
import ru.telribex.driver.data.entity.order.Fines
import ru.telribex.driver.data.entity.order.Options
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.order.OrderInterval
import ru.telribex.driver.data.entity.order.Point
import ru.telribex.driver.data.entity.order.Route
import ru.telribex.driver.data.entity.order.Tariff
import ru.telribex.driver.data.entity.order.delivery.Additive
import ru.telribex.driver.data.entity.order.delivery.Cart
import ru.telribex.driver.data.entity.order.delivery.CartItem
import ru.telribex.driver.data.entity.order.finisheddata.OrderRawCalcResponse
import ru.telribex.driver.data.entity.order.finisheddata.OrderRouteResponse
import ru.telribex.driver.data.entity.order.list.freeorders.FreeOrderListResponse
import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrderListResponse
import ru.telribex.driver.data.entity.order.list.preorders.PreOrderListResponse
import ru.telribex.driver.data.entity.order.orderstatus.OrderStatus
import ru.telribex.driver.data.entity.order.orderstatus.OrderWrongCarResult
import ru.telribex.driver.data.entity.order.tariff.ClientTariff
import ru.telribex.driver.data.entity.order.tariff.TariffDistrictCoefficient
import ru.telribex.driver.data.entity.trip.TripAddress
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.apis.ApiHelper
import ru.telribex.driver.data.network.response.RequestResult
import ru.telribex.driver.data.network.response.RequestResultResponse
import ru.telribex.driver.data.network.response.order.BorderOptionsResponse
import ru.telribex.driver.data.network.response.order.BorderResponse
import ru.telribex.driver.data.network.response.order.CallbackToClientResponse
import ru.telribex.driver.data.network.response.order.EstimatedCostResponse
import ru.telribex.driver.data.network.response.order.IntervalCostResponse
import ru.telribex.driver.data.network.response.order.OrderBonusDataResponse
import ru.telribex.driver.data.network.response.order.OrderDetailCostResponse
import ru.telribex.driver.data.network.response.order.OrderResponse
import ru.telribex.driver.data.network.response.order.OrderRouteFileResponse
import ru.telribex.driver.data.network.response.order.OrderStatusResponse
import ru.telribex.driver.data.network.response.order.OrderTrackResponse
import ru.telribex.driver.data.network.response.order.PaymentLinkResponse
import ru.telribex.driver.data.network.response.order.TransportContractResponse
import ru.telribex.driver.data.network.response.order.chat.GetOrderChatResponse
import ru.telribex.driver.data.network.response.order.chat.SendOrderMessageResponse
import ru.telribex.driver.data.network.response.order.tariff.TariffInfoListResponse
import ru.telribex.driver.data.repositories.base.HandleApiResponse
import ru.telribex.driver.utils.HashMD5
import ru.telribex.driver.utils.UriUtils
import timber.log.Timber

/**
 * The database methods run their ActiveAndroid queries synchronously on the calling thread. Each
 * Rx request is added to compositeDisposable, so whatever disposes that container also cancels
 * requests still in flight.
 */
class  OrderRepository @Inject constructor(val gootaxApi: ApiHelper) : BaseRepository(),
  HandleApiResponse {

  /**
   * Adds nothing of its own and passes all three arguments to the parent version.
   */
  override fun handleResponse(
    listener: RequestCallbackListener,
    response: BaseResponse,
    driver: CurrentDriver
  ) {
    super.handleResponse(listener, response, driver)
  }

  /**
   * The constructor takes city id, city, street, lat and lon, and then house, housing, label and
   * apt are set. Floor, intercom, phone and porch are not copied from the TripAddress here.
   */
  fun transformAddressToPoint(address: TripAddress): Point {
    val point = Point(address.cityId, address.city, address.street, address.lat, address.lon)
    point.house = address.house
    point.housing = address.housing
    point.label = address.label
    point.apt = address.apt
    return point
  }

  /**
   * Works in the other direction. The constructor takes apt, floor, intercom, phone and porch as
   * well, and a null house or housing becomes "" (a Point with housing null yields housing "").
   * The label is not carried over.
   */
  fun transformPointToAddress(point: Point): TripAddress {
    return TripAddress(point.cityId, point.city, point.street, point.lat, point.lon, point.apt, point.floor, point.intercom, point.phone, point.porch).apply {
      house = point.house ?: ""
      housing = point.housing ?: ""
    }
  }

  /**
   * Writes the column with a direct SQL UPDATE matched on the order's orderId, without loading the
   * row. The Order instance passed in keeps its old field value, so a caller that reuses it must
   * set the field as well. This holds for each set* method below.
   */
  fun setDistrictEndCost(order: Order, cost: String?) {
    Update(Order::class.java)
      .set("district_cost_end = ?", cost)
      .where("orderID = ?", order.orderId)
      .execute()
  }

  /**
   * Only stages 0 to 3 count as active for activeOrderList and getCurrentOrder, so writing any
   * other stage here takes the order out of both.
   */
  fun setOrderStage(order: Order, stage: Int) {
    Update(Order::class.java)
      .set("stage = ?", stage)
      .where("orderId = ?", order.orderId)
      .execute()
  }

  fun setOrderPayment(order: Order, payment: String) {
    Update(Order::class.java)
      .set("payment = ?", payment)
      .where("orderId = ?", order.orderId)
      .execute()
  }

  /**
   * The value is stored in timeBeginWait exactly as given, in whatever unit the caller uses.
   */
  fun setOrderTimeWait(order: Order, time: Long) {
    Update(Order::class.java)
      .set("timeBeginWait = ?", time)
      .where("orderId = ?", order.orderId)
      .execute()
  }

  /**
   * Logs and returns without writing when the interval has no order or that order has no orderId.
   * The WHERE clause matches on the order, so every OrderInterval row carrying that orderId gets
   * the same intervalCost, not just this interval.
   */
  fun setOrderIntervalPrice(interval: OrderInterval, price: Double) {
    val orderId = interval.order?.orderId
    if (orderId == null) {
      Timber.e("TEST111 Update interval order id is '$orderId'")
      return
    }
    Update(OrderInterval::class.java)
      .set("intervalCost = ?", price)
      .where("orderId = ?", orderId)
      .execute()
  }

  /**
   * Takes the driver's newest Order row (highest Id) whatever its stage and returns null when the
   * driver has none. A found order then gets options, addresses, client, tariff, cost data and
   * bonus data filled from their own tables, which means six more queries. These related lookups
   * match orderID against order.id.
   */
  fun getLastOrder(currentDriver: CurrentDriver): Order? {
    val order = Select().from(Order::class.java)
      .where("currentDriverID = ?", currentDriver.id)
      .orderBy("Id DESC")
      .executeSingle<Order>()
    if (order != null) {
      order.options = getOptions(order)
      order.address = getAddresses(order)
      order.client = getClientByOrder(order)
      order.tariff = getTariffByOrder(order)
      order.costData = getCostDataByOrder(order)
      order.bonusData = getBonusDataByOrder(order)
    }
    return order
  }

  /**
   * Returns the driver's orders in stages 0 to 3, newest first, or an empty list. Each order is
   * filled the same way as in getLastOrder, so N orders cost 6N extra queries.
   */
  fun activeOrderList(currentDriver: CurrentDriver): List<Order> {
    val list = Select().from(Order::class.java)
      .where("currentDriverID = ? AND stage IN (0,1,2,3)", currentDriver.id)
      .orderBy("Id DESC")
      .execute<Order>()
    for (order in list) {
      order.options = getOptions(order)
      order.address = getAddresses(order)
      order.client = getClientByOrder(order)
      order.tariff = getTariffByOrder(order)
      order.costData = getCostDataByOrder(order)
      order.bonusData = getBonusDataByOrder(order)
    }
    return list
  }

  /**
   * Works like activeOrderList but keeps only the newest active order. A null driver returns null
   * without running any query, and so does a driver with no order in stages 0 to 3.
   */
  fun getCurrentOrder(currentDriver: CurrentDriver?): Order? {
    var order: Order? = null
    if (currentDriver != null) {
      order = Select().from(Order::class.java)
        .where("currentDriverID = ? AND stage IN (0,1,2,3)", currentDriver.id)
        .orderBy("Id DESC")
        .executeSingle<Order>()
      if (order != null) {
        order.options = getOptions(order)
        order.address = getAddresses(order)
        order.client = getClientByOrder(order)
        order.tariff = getTariffByOrder(order)
        order.costData = getCostDataByOrder(order)
        order.bonusData = getBonusDataByOrder(order)
      }
    }
    return order
  }

  /**
   * Filters on both the order's row id and the given area and returns one match, or null when none
   * exists.
   */
  fun getClientTariff(area: String?, order: Order): ClientTariff? {
    return Select().from(ClientTariff::class.java)
      .where("orderID = ?", order.id)
      .where("area = ?", area)
      .executeSingle()
  }

  fun getTariffByOrder(order: Order): Tariff? {
    return Select().from(Tariff::class.java)
      .where("orderID = ?", order.id)
      .executeSingle()
  }

  /**
   * Looks the coefficient up by parking_id alone, with no order involved, and returns null when no
   * row exists for that parking.
   */
  fun getTariffCoefficient(parkingId: String): TariffDistrictCoefficient? {
    return Select().from(TariffDistrictCoefficient::class.java)
      .where("parking_id = ?", parkingId)
      .executeSingle()
  }

  /**
   * Returns an empty list when the order has no stored points. deletePoints deletes exactly this
   * set.
   */
  fun getAddresses(order: Order): List<Point> {
    return Select().from(Point::class.java)
      .where("orderID = ?", order.id)
      .execute()
  }

  fun getOptions(order: Order): List<Options> {
    return Select().from(Options::class.java)
      .where("orderID = ?", order.id)
      .execute()
  }

  /**
   * Private, because only the methods that fill an Order use it.
   */
  private fun getClientByOrder(order: Order): Client? {
    return Select().from(Client::class.java)
      .where("orderID = ?", order.id)
      .executeSingle()
  }

  fun getBonusDataByOrder(order: Order): BonusData? {
    return Select().from(BonusData::class.java)
      .where("orderID = ?", order.id)
      .executeSingle()
  }

  /**
   * Deletes without loading the rows, so no Model.delete hooks run for them.
   */
  fun deleteBonusData(order: Order) {
    Delete().from(BonusData::class.java)
      .where("orderID = ?", order.id)
      .execute<Model>()
  }

  /**
   * Returns whatever the ActiveAndroid delete yields, so callers can inspect it.
   */
  fun deleteCostData(order: Order): List<Model> {
    return Delete().from(CostData::class.java)
      .where("orderID = ?", order.id)
      .execute()
  }

  fun getCostDataByOrder(order: Order): CostData? {
    return Select().from(CostData::class.java)
      .where("orderID = ?", order.id)
      .executeSingle()
  }

  fun getFines(order: Order): List<Fines> {
    return Select().from(Fines::class.java)
      .where("orderID = ?", order.id)
      .execute()
  }

  /**
   * Sums each stored fine's sum as a Double. Fines of 100 and 50.5 give 150.5, and an order with
   * no fines gives 0.0.
   */
  fun getFineSum(order: Order): Double {
    var sum = 0.0
    for (fines in getFines(order)) {
      sum += fines.sum.toDouble()
    }
    return sum
  }

  /**
   * Matches the Order table's orderID column against the server-side id string. When several rows
   * share it, the highest Id wins. The result is filled like getLastOrder, and null is returned
   * when nothing matches.
   */
  fun getOrderFromDB(orderId: String?): Order? {
    val order = Select().from(Order::class.java)
      .where("orderID = ?", orderId)
      .orderBy("Id DESC")
      .executeSingle<Order>()
    if (order != null) {
      order.options = getOptions(order)
      order.address = getAddresses(order)
      order.client = getClientByOrder(order)
      order.tariff = getTariffByOrder(order)
      order.costData = getCostDataByOrder(order)
      order.bonusData = getBonusDataByOrder(order)
    }
    return order
  }

  /**
   * Returns bare Order rows with none of the related lists or objects filled in.
   */
  fun getAllOrders(): List<Order> {
    return Select().from(Order::class.java).execute()
  }

  fun getRoutes(order: Order): List<Route> {
    return Select().from(Route::class.java)
      .where("orderID = ?", order.id)
      .execute()
  }

  /**
   * The stage filter narrows the routes to one stage of the order. An order with no routes in that
   * stage gives an empty list.
   */
  fun getRoutes(order: Order, stage: Int): List<Route> {
    return Select().from(Route::class.java)
      .where("orderID = ? AND stage = ?", order.id, stage)
      .execute()
  }

  fun getIntervals(order: Order): List<OrderInterval> {
    return Select().from(OrderInterval::class.java)
      .where("orderID = ?", order.id)
      .execute()
  }

  /**
   * The newest interval is the one with the highest Id, and null is returned when the order has
   * none.
   */
  fun getLastInterval(order: Order): OrderInterval? {
    return Select().from(OrderInterval::class.java)
      .where("orderID = ?", order.id)
      .orderBy("Id DESC")
      .executeSingle()
  }

  /**
   * Unlike the lookups above, this one and the delivery-item queries match orderID against
   * order.orderId rather than order.id.
   */
  fun getOrderCart(order: Order): Cart {
    return Select().from(Cart::class.java)
      .where("orderID = ?", order.orderId)
      .executeSingle()
  }

  /**
   * Attaches each item's additives with one extra query per item. An order with no cart items
   * gives an empty list.
   */
  fun getDeliveryItems(order: Order): List<CartItem> {
    val list = Select().from(CartItem::class.java)
      .where("orderID = ?", order.orderId)
      .execute<CartItem>() ?: emptyList()
    if (list.isNotEmpty()) {
      for (item in list) {
        item.additives = getDeliveryItemAdditives(order, item)
      }
    }
    return list
  }

  /**
   * Matches both the order's orderId and the cart item's id, so additives of other items in the
   * same order are not included.
   */
  private fun getDeliveryItemAdditives(order: Order, cartItem: CartItem): List<Additive> {
    return Select().from(Additive::class.java)
      .where("orderID = ?", order.orderId)
      .where("item_id = ?", cartItem.id)
      .execute<Additive>() ?: emptyList()
  }

  /**
   * The query has no ORDER BY, so when several routes match, SQLite chooses which one is returned.
   */
  fun getFirstRouteInOrder(order: Order, stage: Int): Route? {
    return Select().from(Route::class.java)
      .where("orderID = ? AND stage = ?", order.id, stage)
      .executeSingle()
  }

  /**
   * Looks across all orders, not one, and returns the route row with the highest Id.
   */
  fun getLastRoute(): Route? {
    return Select().from(Route::class.java).orderBy("Id DESC").executeSingle()
  }

  /**
   * Returns true as soon as at least one Route row is stored for the order. Only the local table
   * is checked.
   */
  fun isRouteUploaded(order: Order): Boolean {
    return Select().from(Route::class.java)
      .where("orderID = ?", order.id)
      .executeSingle<Route>() != null
  }

  /**
   * Returns true when any interval of the order has intervalFix set. An order without intervals
   * returns false.
   */
  fun isOrderContainFixInterval(order: Order): Boolean {
    var containsFix = false
    if (ArrayList(Select().from(OrderInterval::class.java)
        .where("orderID = ?", order.id)
        .execute<OrderInterval>()).size > 0) {
      for (interval in ArrayList(Select().from(OrderInterval::class.java)
        .where("orderID = ?", order.id)
        .execute<OrderInterval>())) {
        if (interval.intervalFix) {
          containsFix = true
          break
        }
      }
    }
    return containsFix
  }

  /**
   * Filters on stop_id only, across all orders, and returns the newest match or null.
   */
  fun getLastRouteInterval(stopId: Int): Route? {
    return Select().from(Route::class.java)
      .where("stop_id = ?", stopId)
      .orderBy("Id DESC")
      .executeSingle()
  }

  /**
   * Deletes each interval through Model.delete, one row at a time.
   */
  fun deleteIntervals(order: Order) {
    for (interval in ArrayList(Select().from(OrderInterval::class.java)
      .where("orderID = ?", order.id)
      .execute<OrderInterval>())) {
      interval.delete()
    }
  }

  /**
   * A null order is ignored. Otherwise every Point row returned by getAddresses is deleted.
   */
  fun deletePoints(order: Order?) {
    if (order != null) {
      for (point in getAddresses(order)) {
        point.delete()
      }
    }
  }

  /**
   * Each item's additives are deleted before the item itself, so no additive is left pointing at a
   * removed item.
   */
  private fun deleteCartItems(order: Order?) {
    if (order != null) {
      for (item in getDeliveryItems(order)) {
        for (additive in getDeliveryItemAdditives(order, item)) {
          additive.delete()
        }
        item.delete()
      }
    }
  }

  /**
   * Removes only the cart items with their additives and the order row itself. Points, intervals,
   * routes, cost and bonus rows stay unless their own delete methods are called.
   */
  fun deleteOrder(order: Order?) {
    if (order != null) {
      deleteCartItems(order)
      order.delete()
    }
  }

  /**
   * Serialises the points into {"address":[...]}, with street, lat, lon, city_id, city, house and
   * porch for each point. It adds the phone, the optional options, the tariff and the two login
   * keys, signs the map and posts it. Keys go in alphabetical order. LinkedHashMap keeps insertion
   * order, so the map that is signed and sent iterates alphabetically.
   */
  fun createOrder(
    currentDriver: CurrentDriver,
    addressList: ArrayList<Point>,
    client_phone: String,
    options: String,
    tariffId: String,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    val address = JSONObject()
    val addresses = JSONArray()
    // A JSONException in this block skips everything after it, including client_phone, tariff_id
    // and both login keys. org.json throws one for a NaN or infinite lat or lon, for example.
    try {
      val addressitem = addressList.iterator()
      while (addressitem.hasNext()) {
        val point = JSONObject()
        val item = addressitem.next()
        point.put("street", item.street)
        point.put("lat", item.lat)
        point.put("lon", item.lon)
        point.put("city_id", item.cityId)
        point.put("city", item.city)
        point.put("house", item.house)
        point.put("porch", item.porch)
        addresses.put(point)
      }
      address.put("address", addresses)
      try {
        // URLEncoder turns spaces into "+", which is then rewritten as "%20", and every encoded
        // backslash (%5C) is removed. A street "Main St" in the JSON therefore travels as
        // Main%20St.
        val encoded = URLEncoder.encode(address.toString(), "UTF-8")
        val content = encoded.replace("+", "%20").replace("%5C".toRegex(), "")
        map["address"] = content
      } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
      }
      map["client_phone"] = client_phone

      try {
        // An empty options string leaves the options key out entirely instead of sending an empty
        // value.
        if (options.isNotEmpty()) {
          val con = URLEncoder.encode(options, "UTF-8")
          map["options"] = con.replace("+", "%20")
        }
      } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
      }
      map["tariff_id"] = tariffId

      map["tenant_login"] = currentDriver.tenant
      map["worker_login"] = currentDriver.driverSign
    } catch (e: JSONException) {
      e.printStackTrace()
    }

    // The signature covers exactly the keys in the map at this point. A key added afterwards would
    // be sent unsigned.
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "3.18.0"
    // The request is subscribed on a new thread and observed on the Android main thread.
    // onPreExecute receives the Disposable so the caller can cancel the request. doFinally calls
    // onPostExecute after success, error or disposal. A success goes to handleResponse.
    compositeDisposable.add(gootaxApi.createOrder(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) {
          // For a failure, doOnError has already run handleError, which may call onNetworkError
          // for an IOException, before this consumer calls onError. The listener can therefore
          // receive more than one error callback.
          throwable: Throwable -> listener.onError(throwable)
      })
  }

  /**
   * Uses the same signed Rx pattern as createOrder. A successful CallbackToClientResponse reaches
   * the listener as its inner result number, or 0 when that is absent.
   */
  fun callbackToClient(
    currentDriver: CurrentDriver, orderId: String,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["order_id"] = orderId
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "4.0.0"
    compositeDisposable.add(gootaxApi.callbackToClient(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * Signs tariff_id together with the login keys. The response reaches the listener through
   * handleResponse like the other Rx requests.
   */
  fun getAdditionalOptions(
    currentDriver: CurrentDriver,
    tariffId: String,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["tariff_id"] = tariffId
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "3.18.0"
    compositeDisposable.add(gootaxApi.getAdditionalOptions(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * Builds the same encoded address JSON as createOrder and adds order_date and tariff_id. A
   * successful EstimatedCostResponse is delivered as its costData. Unlike createOrder, a
   * JSONException here loses only the address key, because the other keys are added after the try.
   */
  fun getEstimatedCost(
    currentDriver: CurrentDriver, addressList: ArrayList<Point>, tariffId: String,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    val address = JSONObject()
    val addresses = JSONArray()
    try {
      val addressItem = addressList.iterator()
      while (addressItem.hasNext()) {
        val point = JSONObject()
        val item = addressItem.next()
        point.put("street", item.street)
        point.put("lat", item.lat)
        point.put("lon", item.lon)
        point.put("city_id", item.cityId)
        point.put("city", item.city)
        point.put("house", item.house)
        point.put("porch", item.porch)
        addresses.put(point)
      }
      address.put("address", addresses)
      try {
        val encoded = URLEncoder.encode(address.toString(), "UTF-8")
        val content = encoded.replace("+", "%20").replace("%5C".toRegex(), "")
        map["address"] = content
      } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
      }
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    // Converts milliseconds to whole seconds by integer division, so 12_345 ms becomes "12".
    map["order_date"] = (Date().time / 1000).toString()
    map["tariff_id"] = tariffId
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "4.0.0"
    compositeDisposable.add(gootaxApi.getEstimatedCost(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * A successful RefillCarResponse reaches the listener as its balance turned into a string. A
   * missing result gives "0.0".
   */
  fun carRefillRequest(
    currentDriver: CurrentDriver,
    carId: String,
    sum: String,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["car_id"] = carId
    map["sum"] = sum
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "4.0.0"
    compositeDisposable.add(gootaxApi.carRefillRequest(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * positionId must be set, because !! throws otherwise. Unlike the other Rx requests, this chain
   * has no doOnSubscribe or doFinally, so the listener never receives onPreExecute or
   * onPostExecute. A successful OwnOrderListResponse is handed over whole.
   */
  fun getOwnOrderList(currentDriver: CurrentDriver, listener: RequestCallbackListener) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["position_id"] = currentDriver.positionId!!
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "3.25.1"
    compositeDisposable.add(gootaxApi.getOwnOrderList(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * Coroutine form of getOwnOrderList. mutableMapOf returns a LinkedHashMap, so the keys keep the
   * alphabetical order they are added in. The same positionId precondition applies.
   */
  suspend fun ownOrderListRequest(currentDriver: CurrentDriver): RequestResult<OwnOrderListResponse> {
    val map = mutableMapOf<String, String>()
    map["position_id"] = currentDriver.positionId!!
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    return safeApiCall(Dispatchers.IO) {
      gootaxApi.ownOrderListRequest(
        HashMD5.getSignature(map, currentDriver.workerSecretKey),
        Locale.getDefault().language,
        "3.25.1",
        map
      )
    }
  }

  /**
   * A TreeMap sorts its keys, so order_id, page, tenant_login and worker_login are signed in that
   * order whatever order they are inserted in. The page is sent as a decimal string, so page 2
   * becomes "2".
   */
  suspend fun getOrderChatList(orderId: String, page: Int, currentDriver: CurrentDriver): RequestResult<GetOrderChatResponse> {
    val map: MutableMap<String, String> = TreeMap()
    map["order_id"] = orderId
    map["page"] = page.toString()
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    return safeApiCall(Dispatchers.IO) {
      gootaxApi.getOrderChatList(
        HashMD5.getSignature(map, currentDriver.workerSecretKey),
        Locale.getDefault().language,
        "4.0.0",
        map
      )
    }
  }

  /**
   * The text is passed through UriUtils.encode before signing, so the signature covers the encoded
   * form, not the raw message.
   */
  suspend fun sendChatMessage(orderId: String, text: String, currentDriver: CurrentDriver): RequestResult<SendOrderMessageResponse> {
    val map: MutableMap<String, String> = TreeMap()
    map["order_id"] = orderId
    map["tenant_login"] = currentDriver.tenant
    map["text"] = UriUtils.encode(text)
    map["worker_login"] = currentDriver.driverSign
    return safeApiCall(Dispatchers.IO) {
      gootaxApi.sendChatMessage(
        HashMD5.getSignature(map, currentDriver.workerSecretKey),
        Locale.getDefault().language,
        "4.0.0",
        map
      )
    }
  }

  /**
   * worker_lat and worker_lon are placed between the other keys so the map stays alphabetical.
   * When App.workerLocation is null, both keys are left out and only position, tenant and login
   * are signed.
   */
  fun getFreeOrderList(currentDriver: CurrentDriver, listener: RequestCallbackListener) {
    val location = App.workerLocation
    val map: MutableMap<String, String> = LinkedHashMap()
    map["position_id"] = currentDriver.positionId!!
    map["tenant_login"] = currentDriver.tenant
    if (location != null) map["worker_lat"] = location.latitude.toString()
    map["worker_login"] = currentDriver.driverSign
    if (location != null) map["worker_lon"] = location.longitude.toString()
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "3.25.1"
    compositeDisposable.add(gootaxApi.getOrdersOpenList(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * map.toMap() hands the API a separate read-only copy of the signed map.
   */
  fun getPreOrderList(currentDriver: CurrentDriver, listener: RequestCallbackListener) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["position_id"] = currentDriver.positionId!!
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "3.25.1"
    compositeDisposable.add(gootaxApi.getPreOrdersOpenList(signature, lang, appVersion, map.toMap())
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * needRouteLine becomes "1" or "0". With code 0, an OrderResponse delivers result.order. With
   * any other code it calls onSuccess with the info string, not onError.
   */
  fun getOrderForId(
    currentDriver: CurrentDriver,
    needRouteLine: Boolean,
    orderId: String,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["need_route_line"] = if (needRouteLine) "1" else "0"
    map["order_id"] = orderId
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "3.25.1"
    compositeDisposable.add(gootaxApi.getOrderForId(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * A successful OrderBonusDataResponse is unwrapped to its result before it reaches the listener.
   */
  fun getOrderBonusData(
    currentDriver: CurrentDriver,
    orderId: String,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["order_id"] = orderId
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "4.0.0"
    compositeDisposable.add(gootaxApi.getOrderBonusData(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * The numeric order id is sent in decimal form, so 42L becomes "42".
   */
  fun getOrderDetailData(
    currentDriver: CurrentDriver,
    orderId: Long,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["order_id"] = orderId.toString()
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "4.0.0"
    compositeDisposable.add(gootaxApi.getOrderDetailCost(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * A successful TransportContractResponse reaches the listener as its result object.
   */
  fun getTransportContract(
    currentDriver: CurrentDriver,
    orderId: String,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["order_id"] = orderId
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "4.0.0"
    compositeDisposable.add(gootaxApi.getTransportContract(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * A successful OrderTrackResponse reaches the listener as its result.
   */
  fun getOrderTrack(currentDriver: CurrentDriver, orderId: Long, listener: RequestCallbackListener) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["order_id"] = orderId.toString()
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "4.0.0"
    compositeDisposable.add(gootaxApi.getOrderTrack(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * The given uuid is sent as request_id. A successful RequestResultResponse delivers its
   * resultValue.
   */
  fun getResultRequest(
    currentDriver: CurrentDriver,
    uuid: String,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["request_id"] = uuid
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "3.16.0"
    compositeDisposable.add(gootaxApi.getRequestResult(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * A successful IntervalCostResponse reaches the listener as two values, the fix flag and the
   * cost.
   */
  fun getIntervalCost(
    currentDriver: CurrentDriver, orderId: String, start: Route, end: Route,
    listener: RequestCallbackListener
  ) {
    try {
      // Joins the two points as "lat,lon;lat,lon". For example, start 1.5/2.5 and end 3.5/4.5 give
      // "1.5,2.5;3.5,4.5".
      val cods = start.lat.toString() + "," + start.lon + ";" + end.lat + "," + end.lon
      // The signature is built from the raw coordinates that the request carries
      val signatureMap: MutableMap<String, String> = LinkedHashMap()
      signatureMap["coordinates"] = cods
      signatureMap["order_id"] = orderId
      signatureMap["tenant_login"] = currentDriver.tenant
      signatureMap["worker_login"] = currentDriver.driverSign
      val signature = HashMD5.getSignature(signatureMap, currentDriver.workerSecretKey)
      val lang = Locale.getDefault().language
      val appVersion = "4.0.0"
      compositeDisposable.add(gootaxApi.getIntervalCost(signature, lang, appVersion, signatureMap)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError { throwable: Throwable -> handleError(listener, throwable) }
        .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
        .doFinally { listener.onPostExecute() }
        .subscribe({ serviceRequest: BaseResponse ->
          handleResponse(listener, serviceRequest)
        },
          { throwable: Throwable -> listener.onError(throwable) }))
    } catch (ex: Exception) {
      // Only exceptions thrown while the request is being built end up here. Failures after
      // subscription go through handleError and onError.
      ex.printStackTrace()
    }
  }

  /**
   * The TreeMap keeps the signed keys sorted. The RequestResult from safeApiCall is returned as
   * is.
   */
  suspend fun paymentLinkRequest(currentDriver: CurrentDriver, orderId: String): RequestResult<PaymentLinkResponse> {
    val map: MutableMap<String, String> = TreeMap()
    map["order_id"] = orderId
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    return safeApiCall(Dispatchers.IO) {
      gootaxApi.paymentLinkRequest(
        HashMD5.getSignature(map, currentDriver.workerSecretKey),
        Locale.getDefault().language,
        "4.0.0",
        map
      )
    }
  }

  /**
   * The signature covers order_id, tenant_login and worker_login, but the request itself sends
   * them as text/plain multipart parts. The file goes as form field order_route named route.json,
   * and the part is null when no file is given. order.orderId must be non-null. A success is
   * reported only when the server's result equals 1.
   */
  fun setRouteFile(
    currentDriver: CurrentDriver,
    order: Order,
    file: File?,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["order_id"] = order.orderId!!
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    var part: MultipartBody.Part? = null
    if (file != null) {
      val requestFile = file.asRequestBody("*/*".toMediaTypeOrNull())
      part = MultipartBody.Part.createFormData("order_route", "route.json", requestFile)
    }
    val orderId = order.orderId!!.toRequestBody("text/plain".toMediaTypeOrNull())
    val tenant = currentDriver.tenant.toRequestBody("text/plain".toMediaTypeOrNull())
    val driverLogin = currentDriver.driverSign.toRequestBody("text/plain".toMediaTypeOrNull())
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "4.0.0"
    compositeDisposable.add(gootaxApi.setOrderRouteFile(signature, lang, appVersion, orderId, part, tenant, driverLogin)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * The uuid travels as its own argument and is not part of the signed map. With timeToClient 0
   * and waitTime "", the map holds only order_id, status_new_id, tenant_login and worker_login.
   */
  fun setOrderStatus(
    currentDriver: CurrentDriver,
    orderId: String,
    codeStatus: String,
    uuid: String,
    timeToClient: Int,
    waitTime: String,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["order_id"] = orderId
    map["status_new_id"] = codeStatus
    map["tenant_login"] = currentDriver.tenant
    // Zero or a negative value omits time_to_client, so no time is sent at all.
    if (timeToClient > 0) {
      map["time_to_client"] = timeToClient.toString()
    }
    if (waitTime.isNotEmpty()) {
      map["wait_time"] = waitTime
    }
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    compositeDisposable.add(gootaxApi.setOrderStatus(signature, lang, uuid, "3.13.0", map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * The encoded rawData, the repayment flag and the payment type are added depending on the status
   * code. For codeStatus "37", both payment and has_credit_repayment (when given) are sent. For
   * "38", neither is sent.
   */
  fun setOrderStatus(
    currentDriver: CurrentDriver,
    orderId: String,
    codeStatus: String,
    uuid: String,
    paymentType: String,
    rawData: String?,
    dbtPayment: String?,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    if (rawData != null) {
      try {
        val encoded = URLEncoder.encode(rawData, "UTF-8")
        // Spaces become %20 instead of "+". When encoding fails, detail_order_data is simply
        // absent.
        map["detail_order_data"] = encoded.replace("+", "%20")
      } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
      }
    }
    if (dbtPayment != null && "38" != codeStatus) map["has_credit_repayment"] =
      dbtPayment
    map["order_id"] = orderId
    if ("37" == codeStatus) map["payment"] = paymentType
    map["status_new_id"] = codeStatus
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    compositeDisposable.add(gootaxApi.setOrderStatus(signature, lang, uuid, "3.13.0", map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * A null comment is encoded as "", so the text key is always present.
   */
  fun setReview(
    currentDriver: CurrentDriver,
    orderId: String,
    rating: Int,
    comment: String?,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["grade"] = rating.toString()
    map["order_id"] = orderId
    map["tenant_login"] = currentDriver.tenant
    try {
      // After URL encoding, spaces appear as %20. "nice ride" is sent as nice%20ride.
      var `val` = URLEncoder.encode(comment ?: "", "UTF-8").replace(",", "&").replace("+", "%20")
      `val` = `val`.replace(";".toRegex(), "%3B")
      map["text"] = `val`
    } catch (e: UnsupportedEncodingException) {
      e.printStackTrace()
    }
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    compositeDisposable.add(gootaxApi.setReview(signature, lang, "4.0.0", map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * Signs only the two login keys. A TariffInfoListResponse reaches the listener as a copy of its
   * list.
   */
  fun loadClientTariffs(currentDriver: CurrentDriver, listener: RequestCallbackListener) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    val appVersion = "3.11.0"
    compositeDisposable.add(gootaxApi.getTariffInfoList(signature, lang, appVersion, map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * If encoding throws, runCatching logs the message to Crashlytics and the request is still sent
   * without order_calc_data.
   */
  suspend fun sendRawCalculationRequest(currentDriver: CurrentDriver, orderRawCalc: String, orderId: String): RequestResult<OrderRawCalcResponse> {
    val map = mutableMapOf<String, String>()
    runCatching {
      val rawData = URLEncoder
          .encode(orderRawCalc, "UTF-8")
      map["order_calc_data"] = rawData.replace("+", "%20")
    }.onFailure {
      FirebaseCrashlytics.getInstance().log("Raw calc request fail: ${it.message}")
    }
    map["order_id"] = orderId
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    return safeApiCall(Dispatchers.IO) {
      gootaxApi.sendOrderRawCalculationRequest(
        HashMD5.getSignature(map, currentDriver.workerSecretKey),
        Locale.getDefault().language,
        "4.0.0",
        map
      )
    }
  }

  /**
   * Unlike the raw calculation data, orderRoute is placed in the map without URL encoding.
   */
  suspend fun sendOrderRouteRequest(currentDriver: CurrentDriver, orderRoute: String, orderId: String): RequestResult<OrderRouteResponse> {
    val map = mutableMapOf<String, String>()
    map["order_id"] = orderId
    map["order_route"] = orderRoute
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    return safeApiCall(Dispatchers.IO) {
      gootaxApi.sendOrderRouteRequest(
        HashMD5.getSignature(map, currentDriver.workerSecretKey),
        Locale.getDefault().language,
        "4.0.0",
        map
      )
    }
  }

  /**
   * Each point's city_id comes from the driver's cityId, not from the point. A JSONException drops
   * only that one point from the array.
   */
  fun updateOrder(
    currentDriver: CurrentDriver, orderId: String, addressList: List<Point>,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    val address = JSONObject()
    val addresses = JSONArray()
    for (point in addressList) {
      try {
        val updAddress = JSONObject()
        updAddress.put("city_id", currentDriver.cityId)
        updAddress.put("street", point.street)
        updAddress.put("city", point.city)
        updAddress.put("lat", point.lat)
        updAddress.put("lon", point.lon)
        updAddress.put("house", point.house)
        updAddress.put("porch", point.porch)
        updAddress.put("phone", point.phone)
        updAddress.put("comment", point.comment)
        addresses.put(updAddress)
      } catch (e: JSONException) {
        e.printStackTrace()
      }
    }
    try {
      address.put("address", addresses)
      // Uses the same "+" to %20 rewrite and %5C removal as createOrder. An encoding or JSON
      // failure leaves the address key out.
      map["address"] = URLEncoder.encode(address.toString(), "UTF-8").replace("+", "%20")
          .replace("%5C".toRegex(), "")
    } catch (e: JSONException) {
      e.printStackTrace()
    } catch (e: UnsupportedEncodingException) {
      e.printStackTrace()
    }
    map["order_id"] = orderId
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    compositeDisposable.add(gootaxApi.updateOrder(signature, lang, "3.3.0", map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * Calls the same updateOrder endpoint as updateOrder, but sends realtime_price in place of an
   * address.
   */
  fun updateOrderStatus(
    currentDriver: CurrentDriver, orderId: String, realtimePrice: String,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["order_id"] = orderId
    map["realtime_price"] = realtimePrice
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    compositeDisposable.add(gootaxApi.updateOrder(signature, lang, "3.3.0", map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * Sends the cost under predv_price to updateOrderCost, with the same signing and callbacks.
   */
  fun updateOrderCost(
    currentDriver: CurrentDriver, orderId: String, cost: String,
    listener: RequestCallbackListener
  ) {
    val map: MutableMap<String, String> = LinkedHashMap()
    map["order_id"] = orderId
    map["predv_price"] = cost
    map["tenant_login"] = currentDriver.tenant
    map["worker_login"] = currentDriver.driverSign
    val signature = HashMD5.getSignature(map, currentDriver.workerSecretKey)
    val lang = Locale.getDefault().language
    compositeDisposable.add(gootaxApi.updateOrderCost(signature, lang, "3.3.0", map)
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { throwable: Throwable -> handleError(listener, throwable) }
      .doOnSubscribe { disposable: Disposable -> listener.onPreExecute(disposable) }
      .doFinally { listener.onPostExecute() }
      .subscribe({ serviceRequest: BaseResponse ->
        handleResponse(listener, serviceRequest)
      }) { throwable: Throwable -> listener.onError(throwable) })
  }

  /**
   * Runs the parent's handling first. Only IOException failures additionally reach onNetworkError.
   */
  override fun handleError(listener: RequestCallbackListener, throwable: Throwable) {
    super.handleError(listener, throwable)
    if (throwable is IOException) {
      val ex = throwable
      listener.onNetworkError(ex)
    }
  }

  /**
   * Runs the parent's handling first, then branches on code. With code 0, the type check picks the
   * value handed to onSuccess. With any other code, most types end in onError with the info and
   * code, but OrderStatusResponse, OrderRouteFileResponse and OrderResponse have their own rules.
   * A type not listed under code 0 gets no callback.
   */
  override fun handleResponse(listener: RequestCallbackListener, response: BaseResponse) {
    super.handleResponse(listener, response)
    if (response.code == 0) {
      if (response is OwnOrderListResponse) {
        listener.onSuccess(response)
      } else if (response is TransportContractResponse) {
        listener.onSuccess(response.result)
      } else if (response is OrderBonusDataResponse) {
        listener.onSuccess(response.result)
      } else if (response is FreeOrderListResponse) {
        listener.onSuccess(response)
      } else if (response is PreOrderListResponse) {
        listener.onSuccess(response)
      } else if (response is CallbackToClientResponse) {
        // A missing inner result is reported as 0.
        listener.onSuccess(response.result?.result ?: 0)
      } else if (response is BorderOptionsResponse) {
        // The options are copied into a fresh ArrayList<Any>, so the listener receives a separate
        // list.
        listener.onSuccess(ArrayList<Any>(response.options))
      } else if (response is OrderResponse) {
        listener.onSuccess(response.result!!.order)
      } else if (response is TariffInfoListResponse) {
        val list = response.result
        listener.onSuccess(ArrayList<Any>(list))
      } else if (response is BorderResponse) {
        listener.onSuccess(response.result!!.orderId.toString())
      } else if (response is OrderRouteFileResponse) {
        // When the result is not 1 despite code 0, no callback fires for this response.
        if (response.result.result == 1) {
          listener.onSuccess()
        }
      } else if (response is OrderDetailCostResponse) {
        listener.onSuccess(response.result.data)
      } else if (response is OrderTrackResponse) {
        listener.onSuccess(response.result)
      } else if (response is IntervalCostResponse) {
        val price = response.result
        listener.onSuccess(price.fix, price.cost)
      } else if (response is RequestResultResponse) {
        listener.onSuccess(response.resultValue)
      } else if (response is EstimatedCostResponse) {
        listener.onSuccess(response.estimatedCost.costData)
      } else if (response is OrderStatusResponse) {
        val orderStatus = response.result
        // A failedAmount adds a third argument to onSuccess. Without it, only the result and info
        // are passed.
        if (orderStatus is OrderStatus) {
          if (orderStatus.failedAmount == null) {
            listener.onSuccess(orderStatus.result, response.info)
          } else {
            listener.onSuccess(orderStatus.result, orderStatus.failedAmount, response.info)
          }
        } else {
          // Any other result type under code 0 is only logged, and the listener hears nothing.
          Timber.e("Response is not OrderStatus")
        }
      } else if (response is RefillCarResponse) {
        // A null result makes the balance 0.00, so the listener receives "0.0".
        val balance = response.result?.let { it.balance } ?: 0.00
        listener.onSuccess(balance.toString())
      }
    } else {
      if (response is OrderStatusResponse) {
        val orderStatus = response.result
        // An OrderStatus result is still treated as success even when the code is not zero.
        if (orderStatus is OrderStatus) {
          if (orderStatus.failedAmount == null) {
            listener.onSuccess(orderStatus.result, response.info)
          } else {
            listener.onSuccess(orderStatus.result, orderStatus.failedAmount, response.info)
          }
        } else if (orderStatus is OrderWrongCarResult) {
          // The wrong-car case reports orderCarId in place of the info text, together with the
          // code.
          listener.onError(ResponseError(orderStatus.orderCarId, response.code))
        } else {
          listener.onError(ResponseError(response.info, response.code))
        }
      } else if (response is OrderRouteFileResponse) {
        // A result of 1 still counts as success here, whatever the code.
        if (response.result.result != 1) {
          listener.onError(ResponseError(response.info, response.code))
        } else {
          listener.onSuccess()
        }
      } else if (response is OrderResponse) {
        // A non-zero code on an OrderResponse delivers the info string through onSuccess.
        listener.onSuccess(response.info)
      } else {
        // Every other non-zero response becomes a ResponseError built from its info and code.
        listener.onError(ResponseError(response.info, response.code))
      }
    }
  }
}
