/*
 * Declares the paths of a remote driver service as compile-time string constants, plus a Retrofit
 * interface whose methods each bind one HTTP call to one of those paths. A caller passes a String
 * map. Retrofit writes it into the URL query for GET methods and into a form-encoded body for
 * FormUrlEncoded POST methods, while the two Multipart methods take prebuilt parts. Most methods
 * also send signature, lang and version headers given per call. The reply is decoded into the
 * declared response type and delivered either through an RxJava Single, which runs only when
 * subscribed, or as a suspend function's result. No state is kept between calls.
 */
package ru.telribex.driver.data.network.apis

import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import ru.telribex.driver.data.entity.auth.SmsSendResponse
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.RefillCarResponse
import ru.telribex.driver.data.entity.order.finisheddata.OrderRawCalcResponse
import ru.telribex.driver.data.entity.order.finisheddata.OrderRouteResponse
import ru.telribex.driver.data.entity.order.list.freeorders.FreeOrderListResponse
import ru.telribex.driver.data.entity.order.list.ownorders.OwnOrderListResponse
import ru.telribex.driver.data.entity.order.list.preorders.PreOrderListResponse
import ru.telribex.driver.data.entity.photocontrol.PhotoReportCompleteResponse
import ru.telribex.driver.data.entity.photocontrol.PhotoTypesResponse
import ru.telribex.driver.data.entity.photocontrol.PhotosToReviewResponse
import ru.telribex.driver.data.entity.workshift.WithdrawListResponse
import ru.telribex.driver.data.entity.workshift.WithdrawResponse
import ru.telribex.driver.data.entity.workshift.WorkEndShiftResponse
import ru.telribex.driver.data.entity.workshift.WorkStartShiftResponse
import ru.telribex.driver.data.entity.workshift.WorkerPositionResponse
import ru.telribex.driver.data.entity.workshift.WorkerReportResponse
import ru.telribex.driver.data.entity.workshift.WorkerSetSos
import ru.telribex.driver.data.entity.workshift.WorkerStateResponse
import ru.telribex.driver.data.entity.workshift.WorkerStatisticResponse
import ru.telribex.driver.data.entity.workshift.WorkerUnsetSos
import ru.telribex.driver.data.entity.workshift.WorkersResponse
import ru.telribex.driver.data.entity.workshift.income.TransactionReportResponse
import ru.telribex.driver.data.entity.workshift.parking.ParkingListResponse
import ru.telribex.driver.data.entity.workshift.queues.ParkingsOrdersQueuesResponse
import ru.telribex.driver.data.entity.workshift.queues.ParkingsQueueResponse
import ru.telribex.driver.data.network.response.ConfidentialPageResponse
import ru.telribex.driver.data.network.response.OrderClassTypeListResponse
import ru.telribex.driver.data.network.response.PaymentTypeResponse
import ru.telribex.driver.data.network.response.RequestResultResponse
import ru.telribex.driver.data.network.response.ServiceResponse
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
import ru.telribex.driver.data.network.response.profile.CityResponse
import ru.telribex.driver.data.network.response.profile.PositionResponse
import ru.telribex.driver.data.network.response.profile.ProfileAdditionalOptionsResponse
import ru.telribex.driver.data.network.response.profile.WorkerDocumentsResponse
import ru.telribex.driver.data.network.response.profile.balance.BalanceResponse
import ru.telribex.driver.data.network.response.profile.balance.CardListResponse
import ru.telribex.driver.data.network.response.profile.balance.CheckBankCardResponse
import ru.telribex.driver.data.network.response.profile.balance.CreateBankCardResponse
import ru.telribex.driver.data.network.response.profile.balance.DeleteBankCardResponse
import ru.telribex.driver.data.network.response.profile.balance.GetRefillLinkResponse
import ru.telribex.driver.data.network.response.tenant.ClearAfterDriverRemovedResponse
import ru.telribex.driver.data.network.response.tenant.ProfileResponse
import ru.telribex.driver.data.network.response.trip.AddTripClientResponse
import ru.telribex.driver.data.network.response.trip.ChangeTripStatusResponse
import ru.telribex.driver.data.network.response.trip.CreateTripResponse
import ru.telribex.driver.data.network.response.trip.GetTripResponse
import ru.telribex.driver.data.network.response.trip.TripClientCompletedResponse
import ru.telribex.driver.data.network.response.trip.TripCompletedResponse
import ru.telribex.driver.data.network.response.trip.TripListResponse
import ru.telribex.driver.data.network.response.trip.TripOptionsResponse
import ru.telribex.driver.data.network.response.trip.TripTariffListResponse

//Order
const val ENDPOINT_ORDER_ROUTE_FILE = "set_order_route_file"
/**
 * Retrofit annotation arguments must be compile-time constants, hence const val. Each value is
 * relative to the Retrofit base URL, which Retrofit requires to end in a slash, so a base path of
 * /api/ turns this into /api/get_orders_open_list. Its only user here is getOrdersOpenList.
 */
const val ENDPOINT_ORDERS_OPEN_LIST = "get_orders_open_list"
/**
 * Shared by the GET methods getOrderPaymentType and orderPaymentType. Changing the payment type
 * goes to the separate path in ENDPOINT_SET_PAYMENT_TYPE, which is used with POST.
 */
const val ENDPOINT_ORDER_PAYMENT_TYPE = "get_order_payment_type"
/**
 * Read by getPreOrdersOpenList, whose reply is decoded as PreOrderListResponse rather than the
 * free-order list type.
 */
const val ENDPOINT_ORDERS_PRETIME_LIST = "get_orders_pretime_list"
const val ENDPOINT_ADD_TRIP_CLIENT = "add_trip_client"
const val ENDPOINT_CALLBACK_TO_CLIENT = "callback_to_client"
/**
 * Read only by setOrderStatus, the one method in the interface that also sends a Request-Id
 * header.
 */
const val ENDPOINT_SET_ORDER_STATUS = "set_order_status"
/**
 * Holds create_order and backs createOrder, which posts form fields and decodes the reply as
 * BorderResponse.
 */
const val ENDPOINT_SET_ORDER = "create_order"
const val ENDPOINT_ORDER_TRACK = "get_order_track"
const val ENDPOINT_CHANGE_TRIP_STATUS = "change_trip_status"
const val ENDPOINT_CREATE_TRIP = "create_trip"
/**
 * Used by getRequestResult. ENDPOINT_GET_REQUEST_RESULT_EXT has a similar name but holds a
 * different path, used by setReview.
 */
const val ENDPOINT_GET_REQUEST_RESULT = "get_request_result"
const val ENDPOINT_GET_ORDER = "get_order_for_id"
/**
 * Shared by getOwnOrderList and ownOrderList, so both send the same request and differ only in
 * whether the result comes as a Single or from a suspend call.
 */
const val ENDPOINT_OWN_ORDERS = "get_own_orders"
const val ENDPOINT_UPDATE_ORDER = "update_order"
const val ENDPOINT_UPDATE_ORDER_COST = "update_order_cost"
const val ENDPOINT_SEND_ORDER_ROUTE = "set_order_route"
const val ENDPOINT_GET_ORDER_DETAIL_COST = "get_order_detail_cost"
const val ENDPOINT_SET_PAYMENT_TYPE = "set_order_payment_type"
const val ENDPOINT_GET_ORDER_PAYMENT_LINK = "get_payment_link"
const val ENDPOINT_GET_ADDITIONAL_OPTIONS = "get_additional_options"
/**
 * Holds set_order_raw_calc and is posted by sendOrderRawCalculation, a suspend call returning
 * OrderRawCalcResponse.
 */
const val ENDPOINT_GET_ORDER_RAW_CALC = "set_order_raw_calc"
const val ENDPOINT_GET_WORKER_CITIES = "get_worker_cities"
/**
 * Backs getEstimatedCost, which sends its parameters in a POST form body rather than a query
 * string, even though the method name starts with get.
 */
const val ENDPOINT_CALL_COST = "call_cost"

//Factor
const val ENDPOINT_CAR_REFILL = "car_refill"

//Auth
const val ENDPOINT_AUTH_WORKER = "auth_worker"
/**
 * Used by authWorkerBySms, which, like authWorker and sendSms, carries no signature, lang or
 * version headers.
 */
const val ENDPOINT_AUTH_WORKER_BY_SMS = "auth_worker_by_sms"
/**
 * Posted as a form by sendSms, whose reply is an SmsSendResponse.
 */
const val ENDPOINT_SEND_SMS = "send_sms_password"

//Chat
const val ENDPOINT_GET_ORDER_CHAT = "get_order_messages"
/**
 * Posted by sendOrderChatMessage. Reading the messages uses ENDPOINT_GET_ORDER_CHAT through the
 * suspend getOrderChatList.
 */
const val ENDPOINT_SEND_ORDER_MESSAGES = "send_order_message"

//Options
const val ENDPOINT_SET_WORKER_OPTIONS = "set_worker_options"
/**
 * Read by getWorkerOptions. Its counterpart ENDPOINT_SET_WORKER_OPTIONS is posted by
 * setWorkerOptionsRequest, which returns a bare BaseResponse.
 */
const val ENDPOINT_GET_WORKER_OPTIONS = "get_worker_options"

//Photo report
const val ENDPOINT_PHOTO_TYPES = "get_photo_types"
/**
 * Target of sendPhotoToReview, which is a multipart upload rather than a form post.
 */
const val ENDPOINT_SEND_PHOTO_REVIEW = "send_photos_to_review"
/**
 * Called with GET by completeUploadPhotoReport, so its parameters travel in the query string.
 */
const val ENDPOINT_COMPLETE_PHOTO_REPORT = "complete_upload_photo_report"

//Profile
const val ENDPOINT_GET_WORKER_TENANT_PROFILE = "get_worker_profile"
const val ENDPOINT_GET_WORKER_POSITION = "get_worker_positions"
const val ENDPOINT_SET_WORKER_POSITION = "set_worker_position"
/**
 * Holds set_review and is posted by setReview. The RESULT_EXT part of its name does not match that
 * path.
 */
const val ENDPOINT_GET_REQUEST_RESULT_EXT = "set_review"

//Shift
const val ENDPOINT_GET_WORKER_BALANCE = "get_worker_balance"
/**
 * Both this and ENDPOINT_GET_WORKER_STATISTICS are used with POST form bodies, by getWorkerReport
 * and getWorkerStatistic.
 */
const val ENDPOINT_GET_WORKER_REPORT = "worker_report"
const val ENDPOINT_GET_WORKER_STATISTICS = "worker_statistic"
const val ENDPOINT_GOOTAX_WORKER_END_WORK = "worker_end_work"
const val ENDPOINT_GOOTAX_WORKER_SET_STATE = "set_worker_state"
/**
 * Starting a shift, ending it and changing state each have their own path, used by
 * workerStartWork, workerEndWork and setWorkerState.
 */
const val ENDPOINT_GOOTAX_WORKER_START_WORK = "worker_start_work"
const val ENDPOINT_SET_PARKING_QUEUE = "set_parking_queue"
/**
 * Paired with ENDPOINT_SIGNAL_UNSET_SOS. setSignalSos and unsetSignalSos post to the two paths and
 * decode different response types, WorkerSetSos and WorkerUnsetSos.
 */
const val ENDPOINT_SIGNAL_SOS = "set_signal_sos"
const val ENDPOINT_SIGNAL_UNSET_SOS = "unset_signal_sos"
const val ENDPOINT_PARKINGS_ORDERS_QUEUES = "get_parkings_orders_queues"
/**
 * Read by the suspend getActiveWorkersInRadius, which returns WorkersResponse.
 */
const val ENDPOINT_GET_WORKERS_IN_RADIUS = "get_active_workers_in_radius"

//Transactions
const val ENDPOINT_WORKERS_TRANSACTIONS = "worker_transaction_report"
/**
 * The WOTHDRAW names are used as they stand: this one by withdraw as a POST form,
 * ENDPOINT_WOTHDRAW_LIST by withdrawList as a GET query.
 */
const val ENDPOINT_WOTHDRAW_ORDERS = "withdraw"
const val ENDPOINT_WOTHDRAW_LIST = "withdraw_list"

//Trips support
const val ENDPOINT_GET_TRIP_LIST = "get_trip_list"
const val ENDPOINT_GET_TRIP = "get_trip"
/**
 * Used by getIntervalCost, which returns IntervalCostResponse.
 */
const val ENDPOINT_GET_TRIP_COST_INTERVAL = "get_interval_cost"
const val ENDPOINT_GET_TRIP_OPTIONS = "get_trip_options"
const val ENDPOINT_GET_TRIP_TARIFFS = "get_trip_tariffs"
/**
 * Holds get_client_tariff and backs getTariffInfoList.
 */
const val ENDPOINT_GET_CLIENT_TARIFF = "get_client_tariff"
const val ENDPOINT_GET_ORDER_BONUS_DATA = "get_order_bonus_data"
const val ENDPOINT_TRIP_CLIENT_COMPLETED = "trip_client_completed"
/**
 * Holds trip_completed and is posted by setTripStaffed.
 */
const val ENDPOINT_TRIP_COMPLETED = "trip_completed"
/**
 * Posted by clearAfterWorkerRemoved, which decodes the reply as ClearAfterDriverRemovedResponse.
 */
const val ENDPOINT_REMOVE_WORKER = "clear_information_after_worker_delete"
/**
 * The only path here with a leading slash. Retrofit resolves it from the host root, so a base URL
 * whose path is /a/b/ yields /v3/api/refill_account, not /a/b/v3/api/refill_account. Used by
 * refillAccount.
 */
const val ENDPOINT_REFILL_ACCOUNT = "/v3/api/refill_account"
const val ENDPOINT_GET_REFILL_LINK = "get_refill_link"
const val ENDPOINT_GET_BANK_CARDS = "get_bank_cards"
const val ENDPOINT_CHECK_BANK_CARD = "check_bank_card"
/**
 * The EMDPOINT prefix is used as it stands. This constant is read by deleteBankCard, and
 * EMDPOINT_GET_WORKER_DOCS by getWorkerDocuments.
 */
const val EMDPOINT_REMOVE_BANK_CARD = "delete_bank_card"
const val ENDPOINT_CREATE_BANK_CARD = "create_bank_card"
const val EMDPOINT_GET_WORKER_DOCS = "get_worker_docs"
const val ENDPOINT_GET_TRANSPORT_CONTRACT = "transport_contract"
/**
 * Shared by getConfidentialPage and getConfidentialPageSource, which send different sets of
 * headers to this same path.
 */
const val ENDPOINT_GET_CONFIDENTIAL_PAGE = "get_confidential_page"
/**
 * Shared by getParkingList, which returns a Single, and getParkingListResponse, which is a suspend
 * call.
 */
const val ENDPOINT_GET_PARKING_FOR_CITY_LIST = "get_parkings_list"

//Order class types
const val ENDPOINT_SET_CLASS_TYPE = "set_class_for_order"
/**
 * Read by orderClassTypeList. ENDPOINT_SET_CLASS_TYPE is posted by setClassForOrder.
 */
const val ENDPOINT_GET_CLASS_TYPE = "get_class_for_order"

interface GootaxApi {
    /**
     * Sends the map only as query parameters, with no headers, so every entry becomes part of the
     * request URL. The reply type ServiceResponse is shared with authWorkerBySms.
     */
    @GET(ENDPOINT_AUTH_WORKER)
    fun authWorker(
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<ServiceResponse>

    /**
     * Same shape as authWorker but against the SMS path. An empty map yields the bare path with no
     * query string.
     */
    @GET(ENDPOINT_AUTH_WORKER_BY_SMS)
    fun authWorkerBySms(
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<ServiceResponse>

    /**
     * The signature, lang and version header values are passed through unchanged on each call.
     * Nothing in this interface derives the signature, so the caller supplies it.
     */
    @GET(ENDPOINT_GET_TRANSPORT_CONTRACT)
    fun getTransportContract(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<TransportContractResponse>

    /**
     * Single-based read of the confidential page. getConfidentialPageSource requests the same path
     * as a suspend call.
     */
    @GET(ENDPOINT_GET_CONFIDENTIAL_PAGE)
    fun getConfidentialPage(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<ConfidentialPageResponse>

    /**
     * Suspend variant that sends only the version header. Under Retrofit's coroutine support, a
     * non-2xx status is thrown as HttpException instead of being returned.
     */
    @GET(ENDPOINT_GET_CONFIDENTIAL_PAGE)
    suspend fun getConfidentialPageSource(
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): ConfidentialPageResponse

    /**
     * FormUrlEncoded with FieldMap writes the map into an application/x-www-form-urlencoded body.
     * Retrofit rejects null keys or values, which the non-null Kotlin types already rule out.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_CHANGE_TRIP_STATUS)
    fun changeTripStatus(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<ChangeTripStatusResponse>

    /**
     * Returns CreateBankCardResponse. The other card calls are getBankCards (GET) and
     * checkBankCard and deleteBankCard (both POST), each a separate request.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_CREATE_BANK_CARD)
    fun createBankCard(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<CreateBankCardResponse>

    /**
     * Posts the trip fields. Related trip calls are changeTripStatus, addTripClient,
     * setTripClientCompleted and setTripStaffed, each sent on its own.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_CREATE_TRIP)
    fun createTrip(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<CreateTripResponse>

    /**
     * A suspend call, so it must run inside a coroutine. Failures surface as thrown exceptions
     * rather than as Single errors.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_GET_REFILL_LINK)
    suspend fun getRefillLink(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): GetRefillLinkResponse

    /**
     * The Single emits one CheckBankCardResponse or an error. With the RxJava adapter, a non-2xx
     * status arrives as an HttpException error.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_CHECK_BANK_CARD)
    fun checkBankCard(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<CheckBankCardResponse>

    /**
     * Posts to create_order and decodes the reply as BorderResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SET_ORDER)
    fun createOrder(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<BorderResponse>

    /**
     * Although its path constant's name contains GET, this is a form POST made as a suspend call.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_GET_ORDER_RAW_CALC)
    suspend fun sendOrderRawCalculation(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): OrderRawCalcResponse

    /**
     * Fetches a single order. Which order is chosen depends entirely on the entries the caller
     * puts in the query map.
     */
    @GET(ENDPOINT_GET_ORDER)
    fun getOrderForId(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<OrderResponse>

    /**
     * A GET whose parameters Retrofit URL-encodes into the query. The reply is
     * OrderDetailCostResponse.
     */
    @GET(ENDPOINT_GET_ORDER_DETAIL_COST)
    fun getOrderDetailCost(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<OrderDetailCostResponse>

    /**
     * Looks up one trip. getTripList fetches the list from a different path.
     */
    @GET(ENDPOINT_GET_TRIP)
    fun getTrip(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<GetTripResponse>

    /**
     * Query-based read returning OrderBonusDataResponse.
     */
    @GET(ENDPOINT_GET_ORDER_BONUS_DATA)
    fun getOrderBonusData(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<OrderBonusDataResponse>

    /**
     * Query-based read of the trip cost interval, returning IntervalCostResponse.
     */
    @GET(ENDPOINT_GET_TRIP_COST_INTERVAL)
    fun getIntervalCost(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<IntervalCostResponse>

    /**
     * A POST form despite its get prefix, so the entries are in the body, not the URL.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_CALL_COST)
    fun getEstimatedCost(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<EstimatedCostResponse>

    /**
     * The reply is decoded as BorderOptionsResponse.
     */
    @GET(ENDPOINT_GET_ADDITIONAL_OPTIONS)
    fun getAdditionalOptions(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<BorderOptionsResponse>

    /**
     * Returns TripOptionsResponse for the trip options path.
     */
    @GET(ENDPOINT_GET_TRIP_OPTIONS)
    fun getTripOptions(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<TripOptionsResponse>

    /**
     * Returns TripTariffListResponse. getTariffInfoList reads a separate tariff path.
     */
    @GET(ENDPOINT_GET_TRIP_TARIFFS)
    fun getTripTariffs(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<TripTariffListResponse>

    /**
     * Reads get_client_tariff and decodes the reply into TariffInfoListResponse.
     */
    @GET(ENDPOINT_GET_CLIENT_TARIFF)
    fun getTariffInfoList(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<TariffInfoListResponse>

    /**
     * Reads the open orders list, decoded as FreeOrderListResponse.
     */
    @GET(ENDPOINT_ORDERS_OPEN_LIST)
    fun getOrdersOpenList(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<FreeOrderListResponse>

    /**
     * Single twin of orderPaymentType. Both request the same path with the same headers.
     */
    @GET(ENDPOINT_ORDER_PAYMENT_TYPE)
    fun getOrderPaymentType(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<PaymentTypeResponse>

    /**
     * Suspend twin of getOrderPaymentType, returning the PaymentTypeResponse directly.
     */
    @GET(ENDPOINT_ORDER_PAYMENT_TYPE)
    suspend fun orderPaymentType(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): PaymentTypeResponse

    /**
     * Reads the cities list into CityResponse.
     */
    @GET(ENDPOINT_GET_WORKER_CITIES)
    fun getWorkerCities(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<CityResponse>

    /**
     * Reads the pretime order list into PreOrderListResponse.
     */
    @GET(ENDPOINT_ORDERS_PRETIME_LIST)
    fun getPreOrdersOpenList(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<PreOrderListResponse>

    /**
     * A suspend read of the order's messages. sendOrderChatMessage posts new ones to a separate
     * path.
     */
    @GET(ENDPOINT_GET_ORDER_CHAT)
    suspend fun getOrderChatList(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): GetOrderChatResponse

    /**
     * Posts a client onto a trip and decodes AddTripClientResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_ADD_TRIP_CLIENT)
    fun addTripClient(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<AddTripClientResponse>

    /**
     * A suspend form POST that returns SendOrderMessageResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SEND_ORDER_MESSAGES)
    suspend fun sendOrderChatMessage(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): SendOrderMessageResponse

    /**
     * A Single-based POST returning the same PaymentTypeResponse type as the GET reads of the
     * payment type.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SET_PAYMENT_TYPE)
    fun setOrderPaymentType(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<PaymentTypeResponse>

    /**
     * Suspend twin of setOrderPaymentType, sending an identical request.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SET_PAYMENT_TYPE)
    suspend fun setOrderPaymentTypeRequest(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): PaymentTypeResponse

    /**
     * Posts the map as form fields and decodes WithdrawResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_WOTHDRAW_ORDERS)
    fun withdraw(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<WithdrawResponse>

    /**
     * A GET on the list path, with parameters in the query, returning WithdrawListResponse.
     */
    @GET(ENDPOINT_WOTHDRAW_LIST)
    fun withdrawList(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<WithdrawListResponse>

    /**
     * Although it triggers a callback, it is sent as GET, so its parameters appear in the URL
     * query.
     */
    @GET(ENDPOINT_CALLBACK_TO_CLIENT)
    fun callbackToClient(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<CallbackToClientResponse>

    /**
     * Posts to car_refill and decodes RefillCarResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_CAR_REFILL)
    fun carRefillRequest(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<RefillCarResponse>

    /**
     * A GET whose reply is PhotoReportCompleteResponse.
     */
    @GET(ENDPOINT_COMPLETE_PHOTO_REPORT)
    fun completeUploadPhotoReport(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<PhotoReportCompleteResponse>

    /**
     * Posts the delete_bank_card form and decodes DeleteBankCardResponse.
     */
    @FormUrlEncoded
    @POST(EMDPOINT_REMOVE_BANK_CARD)
    fun deleteBankCard(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<DeleteBankCardResponse>

    /**
     * A suspend POST returning PaymentLinkResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_GET_ORDER_PAYMENT_LINK)
    suspend fun paymentLink(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): PaymentLinkResponse

    /**
     * Reads the card list into CardListResponse.
     */
    @GET(ENDPOINT_GET_BANK_CARDS)
    fun getBankCards(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<CardListResponse>

    /**
     * Returns RequestResultResponse, the same type that updateOrder, updateOrderCost and setReview
     * return.
     */
    @GET(ENDPOINT_GET_REQUEST_RESULT)
    fun getRequestResult(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<RequestResultResponse>

    /**
     * Single variant of the own-orders read. ownOrderList sends the identical request.
     */
    @GET(ENDPOINT_OWN_ORDERS)
    fun getOwnOrderList(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<OwnOrderListResponse>

    /**
     * Suspend variant of getOwnOrderList.
     */
    @GET(ENDPOINT_OWN_ORDERS)
    suspend fun ownOrderList(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): OwnOrderListResponse

    /**
     * Reads the photo types into PhotoTypesResponse.
     */
    @GET(ENDPOINT_PHOTO_TYPES)
    fun getPhotoTypes(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<PhotoTypesResponse>

    /**
     * Single variant of the parkings list read.
     */
    @GET(ENDPOINT_GET_PARKING_FOR_CITY_LIST)
    fun getParkingList(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<ParkingListResponse>

    /**
     * Suspend variant of getParkingList, sending the identical request.
     */
    @GET(ENDPOINT_GET_PARKING_FOR_CITY_LIST)
    suspend fun getParkingListResponse(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): ParkingListResponse

    /**
     * The file part has no name in its annotation because a MultipartBody.Part carries its own
     * Content-Disposition. The three RequestBody parts take their names from the annotations and
     * keep their own media types. The single type_ids[0] part means each request carries exactly
     * one type id.
     */
    @Multipart
    @POST(ENDPOINT_SEND_PHOTO_REVIEW)
    fun sendPhotoToReview(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @Part file: MultipartBody.Part,
        @Part("tenant_login") tenantLogin: RequestBody,
        @Part("type_ids[0]") typeId: RequestBody,
        @Part("worker_login") workerLogin: RequestBody
    ): Single<PhotosToReviewResponse>

    /**
     * A form POST with no signature, lang or version headers.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SEND_SMS)
    fun sendSms(
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<SmsSendResponse>

    /**
     * The file part is nullable, and Retrofit skips a null part, so a call without a file still
     * sends order_id, tenant_login and worker_login. Parts are written in parameter order.
     */
    @Multipart
    @POST(ENDPOINT_ORDER_ROUTE_FILE)
    fun setOrderRouteFile(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @Part("order_id") orderId: RequestBody,
        @Part file: MultipartBody.Part?,
        @Part("tenant_login") tenantLogin: RequestBody,
        @Part("worker_login") workerLogin: RequestBody
    ): Single<OrderRouteFileResponse>

    /**
     * A suspend form POST to set_order_route. It is separate from setOrderRouteFile's multipart
     * upload.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SEND_ORDER_ROUTE)
    suspend fun sendOrderRoute(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): OrderRouteResponse

    /**
     * Posts to the root-anchored /v3/api/refill_account path and decodes a BalanceResponse, the
     * same type getWorkerBalance returns.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_REFILL_ACCOUNT)
    fun refillAccount(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<BalanceResponse>

    /**
     * Posts worker_end_work and decodes WorkEndShiftResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_GOOTAX_WORKER_END_WORK)
    fun workerEndWork(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<WorkEndShiftResponse>

    /**
     * Posts set_worker_state and decodes WorkerStateResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_GOOTAX_WORKER_SET_STATE)
    fun setWorkerState(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<WorkerStateResponse>

    /**
     * Posts worker_start_work and decodes WorkStartShiftResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_GOOTAX_WORKER_START_WORK)
    fun workerStartWork(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<WorkStartShiftResponse>

    /**
     * The uuid argument is sent unchanged as the Request-Id header, and generating it is left to
     * the caller. Headers are added in parameter order: signature, lang, Request-Id, version.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SET_ORDER_STATUS)
    fun setOrderStatus(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "Request-Id") uuid: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<OrderStatusResponse>

    /**
     * Posts the parking queue form and decodes ParkingsQueueResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SET_PARKING_QUEUE)
    fun setParkingQueue(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<ParkingsQueueResponse>

    /**
     * Posts set_signal_sos and decodes the reply into WorkerSetSos.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SIGNAL_SOS)
    fun setSignalSos(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<WorkerSetSos>

    /**
     * Posts unset_signal_sos and decodes the reply into WorkerUnsetSos.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SIGNAL_UNSET_SOS)
    fun unsetSignalSos(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<WorkerUnsetSos>

    /**
     * Reads the order track into OrderTrackResponse.
     */
    @GET(ENDPOINT_ORDER_TRACK)
    fun getOrderTrack(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<OrderTrackResponse>

    /**
     * A suspend GET returning ProfileAdditionalOptionsResponse. Writing the options goes through
     * setWorkerOptionsRequest.
     */
    @GET(ENDPOINT_GET_WORKER_OPTIONS)
    suspend fun getWorkerOptions(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): ProfileAdditionalOptionsResponse

    /**
     * Reads get_worker_docs into WorkerDocumentsResponse.
     */
    @GET(EMDPOINT_GET_WORKER_DOCS)
    fun getWorkerDocuments(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<WorkerDocumentsResponse>

    /**
     * Posts set_worker_position. Reading the positions uses getWorkerPositions on a different
     * path.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SET_WORKER_POSITION)
    fun setWorkerPosition(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<WorkerPositionResponse>

    /**
     * Reads get_worker_positions into PositionResponse.
     */
    @GET(ENDPOINT_GET_WORKER_POSITION)
    fun getWorkerPositions(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<PositionResponse>

    /**
     * A suspend form POST that decodes only the generic BaseResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SET_WORKER_OPTIONS)
    suspend fun setWorkerOptionsRequest(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): BaseResponse

    /**
     * Posts update_order and shares RequestResultResponse with updateOrderCost.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_UPDATE_ORDER)
    fun updateOrder(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<RequestResultResponse>

    /**
     * Posts update_order_cost. It is a separate request from updateOrder, with the same reply
     * type.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_UPDATE_ORDER_COST)
    fun updateOrderCost(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<RequestResultResponse>

    /**
     * Posts to set_review and decodes RequestResultResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_GET_REQUEST_RESULT_EXT)
    fun setReview(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<RequestResultResponse>

    /**
     * Although named as a read, it sends its parameters as a POST form body.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_WORKERS_TRANSACTIONS)
    fun getWorkerTransactionsReport(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<TransactionReportResponse>

    /**
     * Posts the worker_report form and decodes WorkerReportResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_GET_WORKER_REPORT)
    fun getWorkerReport(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<WorkerReportResponse>

    /**
     * Posts the worker_statistic form and decodes WorkerStatisticResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_GET_WORKER_STATISTICS)
    fun getWorkerStatistic(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<WorkerStatisticResponse>

    /**
     * Reads get_worker_profile into ProfileResponse.
     */
    @GET(ENDPOINT_GET_WORKER_TENANT_PROFILE)
    fun getWorkerProfile(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<ProfileResponse>

    /**
     * Reads the balance into BalanceResponse, the same type refillAccount returns.
     */
    @GET(ENDPOINT_GET_WORKER_BALANCE)
    fun getWorkerBalance(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<BalanceResponse>

    /**
     * Reads the parking order queues into ParkingsOrdersQueuesResponse.
     */
    @GET(ENDPOINT_PARKINGS_ORDERS_QUEUES)
    fun getParkingsOrdersQueues(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<ParkingsOrdersQueuesResponse>

    /**
     * A suspend GET whose query parameters select the area and which returns WorkersResponse.
     */
    @GET(ENDPOINT_GET_WORKERS_IN_RADIUS)
    suspend fun getActiveWorkersInRadius(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): WorkersResponse

    /**
     * Reads the trip list into TripListResponse.
     */
    @GET(ENDPOINT_GET_TRIP_LIST)
    fun getTripList(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<TripListResponse>

    /**
     * Posts trip_client_completed and decodes TripClientCompletedResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_TRIP_CLIENT_COMPLETED)
    fun setTripClientCompleted(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<TripClientCompletedResponse>

    /**
     * Posts to trip_completed and decodes TripCompletedResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_TRIP_COMPLETED)
    fun setTripStaffed(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<TripCompletedResponse>

    /**
     * Posts the removal cleanup form and decodes ClearAfterDriverRemovedResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_REMOVE_WORKER)
    fun clearAfterWorkerRemoved(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<ClearAfterDriverRemovedResponse>

    /**
     * A suspend form POST that returns BaseResponse.
     */
    @FormUrlEncoded
    @POST(ENDPOINT_SET_CLASS_TYPE)
    suspend fun setClassForOrder(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): BaseResponse

    /**
     * A suspend GET reading the class list into OrderClassTypeListResponse.
     */
    @GET(ENDPOINT_GET_CLASS_TYPE)
    suspend fun orderClassTypeList(
        @Header(value = "signature") signature: String,
        @Header(value = "lang") lang: String,
        @Header(value = "version") version: String,
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): OrderClassTypeListResponse

}
