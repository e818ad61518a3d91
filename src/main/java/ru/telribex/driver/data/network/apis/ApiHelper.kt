/*
 * Declares the app's remote operations for authentication, profile, balance and bank cards,
 * orders, trips, shifts, parkings and photo reports. Request data goes in as string maps or OkHttp
 * multipart parts, and each result comes back as a typed response object. Each operation uses one
 * of two calling styles. RxJava Single methods deliver exactly one response or one error to
 * whoever subscribes. Kotlin suspend functions must be called from a coroutine and return the
 * response directly. Nearly every method starts with the same signature, lang and version strings,
 * which callers supply on each call; the interface itself holds no state.
 */
package ru.telribex.driver.data.network.apis

import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import ru.telribex.driver.data.entity.auth.SmsSendResponse
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.RefillCarResponse
import ru.telribex.driver.data.entity.geo.AutocompleteResponse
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

/**
 * Signature, lang, version and, in one method, uuid are all plain String parameters. Arguments
 * passed in the wrong position still compile, so callers must keep the declared order by hand.
 */
interface ApiHelper {

    /**
     * One of three methods, with authWorker and sendSms, that take only a params map and no
     * signature, lang or version, so everything the implementation needs must be in the map.
     */
    fun authWorkerBySms(params: Map<String, String>): Single<ServiceResponse>

    /**
     * Suspend form that returns the parsed response directly; since the return type is
     * non-nullable, a call that cannot produce a response has to throw at the call site.
     */
    suspend fun workerOptionsRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): ProfileAdditionalOptionsResponse

    /**
     * Takes only the params map, like authWorkerBySms, and both emit ServiceResponse, so callers
     * read the results of the two login paths through one model.
     */
    fun authWorker(params: Map<String, String>): Single<ServiceResponse>

    /**
     * The SmsSendResponse or the error is delivered only to subscribers, so a caller that never
     * subscribes never sees the outcome.
     */
    fun sendSms(params: Map<String, String>): Single<SmsSendResponse>

    /**
     * There is no dedicated trip argument, so whatever identifies the trip and its new status has
     * to be placed in params.
     */
    fun changeTripStatus(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<ChangeTripStatusResponse>

    /**
     * Unlike getConfidentialPage, this suspend variant takes no signature or lang, only version
     * and params, yet returns the same ConfidentialPageResponse type.
     */
    suspend fun getConfidentialPageSourceRequest(
        version: String,
        params: Map<String, String>
    ): ConfidentialPageResponse

    /**
     * Rx form of the confidential page request, taking the full signature, lang and version set.
     */
    fun getConfidentialPage(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<ConfidentialPageResponse>

    fun getPhotoTypes(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<PhotoTypesResponse>

    /**
     * Takes plain string params only. The photo content itself goes through sendPhotoToReview, the
     * only photo call here that takes multipart parts.
     */
    fun completeUploadPhotoReport(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<PhotoReportCompleteResponse>

    /**
     * Multipart upload: the file part is non-null, and tenantLogin, typeId and workerLogin travel
     * as separate RequestBody parts instead of a map. Each value must therefore be wrapped in a
     * RequestBody before calling.
     */
    fun sendPhotoToReview(
        signature: String,
        lang: String,
        version: String,
        file: MultipartBody.Part,
        tenantLogin: RequestBody,
        typeId: RequestBody,
        workerLogin: RequestBody
    ): Single<PhotosToReviewResponse>

    fun getWorkerCities(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<CityResponse>

    fun getWorkerPositions(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<PositionResponse>

    /**
     * Emits BorderOptionsResponse, which comes from the same order response package as
     * createOrder's BorderResponse.
     */
    fun getAdditionalOptions(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<BorderOptionsResponse>

    /**
     * The profile result type, ProfileResponse, is imported from the tenant response package, not
     * the profile one.
     */
    fun getWorkerProfile(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<ProfileResponse>

    fun getWorkerDocuments(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerDocumentsResponse>

    fun getWorkerStatistic(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerStatisticResponse>

    /**
     * Report and statistic are separate calls with distinct response types, and neither takes the
     * other's result as input.
     */
    fun getWorkerReport(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerReportResponse>

    /**
     * No dedicated id argument exists, so whichever key identifies the order has to be placed in
     * params.
     */
    fun getOrderForId(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<OrderResponse>

    fun getTripOptions(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TripOptionsResponse>

    fun getTransportContract(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TransportContractResponse>

    fun getBankCards(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<CardListResponse>

    /**
     * One of four methods returning PaymentTypeResponse: this suspend call, getOrderPaymentType
     * (Single), setOrderPaymentType (Single) and setOrderPaymentTypeRequest (suspend). Callers
     * choose among them by calling style, not by result type.
     */
    suspend fun orderPaymentType(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): PaymentTypeResponse

    /**
     * Rx form of setOrderPaymentTypeRequest with the same arguments and result type, so moving a
     * caller between styles changes only how it waits and receives errors.
     */
    fun setOrderPaymentType(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<PaymentTypeResponse>

    suspend fun setOrderPaymentTypeRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): PaymentTypeResponse

    /**
     * Returns BaseResponse, the same type setWorkerOptionsRequest returns, so callers statically
     * see only that base model.
     */
    suspend fun setClassForOrderRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): BaseResponse

    suspend fun orderClassTypeList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): OrderClassTypeListResponse

    /**
     * Chat list and sendChatMessage are both suspend-only; this interface has no Rx variant for
     * order chat.
     */
    suspend fun getOrderChatList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): GetOrderChatResponse

    suspend fun sendChatMessage(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): SendOrderMessageResponse

    /**
     * Check, create and delete card calls each emit their own response type, and none takes a card
     * object, so any card data must go in params.
     */
    fun checkBankCard(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<CheckBankCardResponse>

    fun createBankCard(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<CreateBankCardResponse>

    fun deleteBankCard(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<DeleteBankCardResponse>

    /**
     * refillAccount also emits BalanceResponse, so a refill result can be read with the same model
     * as this balance query.
     */
    fun getWorkerBalance(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<BalanceResponse>

    fun getTripTariffs(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TripTariffListResponse>

    /**
     * Suspend call returning a refill link, separate from refillAccount, which is an Rx call with
     * a different result type.
     */
    suspend fun getRefillLink(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): GetRefillLinkResponse

    fun refillAccount(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<BalanceResponse>

    fun getTariffInfoList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TariffInfoListResponse>

    fun getTrip(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<GetTripResponse>

    fun getWorkerTransactionsReport(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TransactionReportResponse>

    fun getTripList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TripListResponse>

    /**
     * Estimated, interval and detail cost calls each have their own response type; none shares a
     * model with updateOrderCost, which emits RequestResultResponse.
     */
    fun getEstimatedCost(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<EstimatedCostResponse>

    fun getIntervalCost(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<IntervalCostResponse>

    fun getOrderDetailCost(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<OrderDetailCostResponse>

    fun getOrderBonusData(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<OrderBonusDataResponse>

    /**
     * setSignalSos and unsetSignalSos emit WorkerSetSos and WorkerUnsetSos, which lack the
     * Response suffix used by the other models but are consumed as Single results the same way.
     */
    fun unsetSignalSos(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerUnsetSos>

    fun setSignalSos(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerSetSos>

    /**
     * State and position updates each emit their own shift-package response type, and neither
     * takes a typed state or coordinate, so these values travel as strings in params.
     */
    fun setWorkerState(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerStateResponse>

    fun setWorkerPosition(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerPositionResponse>

    /**
     * Start and end of work emit distinct types, WorkStartShiftResponse and WorkEndShiftResponse,
     * so result handling cannot be shared through one model.
     */
    fun workerStartWork(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkStartShiftResponse>

    fun workerEndWork(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkEndShiftResponse>

    // *** Pre orders ***

    fun getPreOrdersOpenList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<PreOrderListResponse>

    // *** Free orders ***

    fun getOrdersOpenList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<FreeOrderListResponse>

    // *** Own orders ***

    fun getOwnOrderList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<OwnOrderListResponse>

    /**
     * Suspend twin of getOwnOrderList; both yield OwnOrderListResponse, so the same model serves
     * either calling style.
     */
    suspend fun ownOrderListRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): OwnOrderListResponse

    /**
     * updateOrderCost, updateOrder, getRequestResult and setReview all emit RequestResultResponse,
     * so their results can be read through one shared model.
     */
    fun updateOrderCost(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<RequestResultResponse>

    fun updateOrder(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<RequestResultResponse>

    fun getRequestResult(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<RequestResultResponse>

    fun callbackToClient(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<CallbackToClientResponse>

    /**
     * The only method with a uuid argument, placed between lang and version. Because all four
     * leading arguments are String, swapping uuid and version compiles without any warning.
     */
    fun setOrderStatus(
        signature: String,
        lang: String,
        uuid: String,
        version: String,
        params: Map<String, String>
    ): Single<OrderStatusResponse>

    fun getOrderTrack(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<OrderTrackResponse>

    /**
     * Emits TripCompletedResponse, a type distinct from the TripClientCompletedResponse returned
     * by setTripClientCompleted.
     */
    fun setTripStaffed(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TripCompletedResponse>

    /**
     * Withdraw and withdrawList emit separate models, WithdrawResponse and WithdrawListResponse,
     * both from the workshift entity package.
     */
    fun withdraw(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WithdrawResponse>

    fun withdrawList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WithdrawListResponse>

    fun setTripClientCompleted(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TripClientCompletedResponse>

    fun setReview(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<RequestResultResponse>

    /**
     * Rx and suspend forms of the parking list, getParkingList and getParkingListResponse, both
     * yield ParkingListResponse.
     */
    fun getParkingList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<ParkingListResponse>

    suspend fun getParkingListResponse(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): ParkingListResponse

    /**
     * Reads queues as ParkingsOrdersQueuesResponse, while setParkingQueue emits a different type,
     * ParkingsQueueResponse.
     */
    fun getParkingsOrdersQueues(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<ParkingsOrdersQueuesResponse>

    fun setParkingQueue(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<ParkingsQueueResponse>

    /**
     * Emits RefillCarResponse from the currentdriver entity package, unrelated to the
     * BalanceResponse returned by refillAccount.
     */
    fun carRefillRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<RefillCarResponse>

    fun addTripClient(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<AddTripClientResponse>

    /**
     * createOrder and createTrip emit different models, BorderResponse and CreateTripResponse,
     * though both take the same argument shape.
     */
    fun createOrder(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<BorderResponse>

    fun createTrip(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<CreateTripResponse>

    /**
     * There are no numeric parameters, so any radius or position values must be encoded as strings
     * in params.
     */
    suspend fun getWorkersInRadius(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): WorkersResponse

    suspend fun setWorkerOptionsRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): BaseResponse

    /**
     * Suspend-only call returning PaymentLinkResponse; it has no Rx counterpart here.
     */
    suspend fun paymentLinkRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): PaymentLinkResponse

    fun getOrderPaymentType(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<PaymentTypeResponse>

    /**
     * sendOrderRouteRequest and sendOrderRawCalculationRequest return types from the finisheddata
     * entity package, unlike most responses here, which come from network.response.
     */
    suspend fun sendOrderRouteRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): OrderRouteResponse

    /**
     * The file part is nullable here, unlike in sendPhotoToReview, so the signature allows a call
     * with no file. The implementation decides what is sent in that case.
     */
    fun setOrderRouteFile(
        signature: String,
        lang: String,
        version: String,
        orderId: RequestBody, file: MultipartBody.Part?,
        tenantLogin: RequestBody,
        workerLogin: RequestBody
    ): Single<OrderRouteFileResponse>

    suspend fun sendOrderRawCalculationRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): OrderRawCalcResponse

    /**
     * Emits AutocompleteResponse from the geo entity package.
     */
    fun autocomplete(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<AutocompleteResponse>

    /**
     * The result type, ClearAfterDriverRemovedResponse, comes from the tenant response package.
     */
    fun clearAfterWorkerRemoved(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<ClearAfterDriverRemovedResponse>

}
