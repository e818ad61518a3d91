package ru.telribex.driver.data.network.apis

import io.reactivex.Single

import javax.inject.Inject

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
 * Implementation of ApiHelper for handling HTTP requests to the server.
 *
 */

class ApiHelperImpl @Inject constructor(
    private val gootaxApi: GootaxApi,
    private val gootaxGeoApi: GootaxGeoApi
) : ApiHelper {

    /**
     * Sends a request to the autocomplete service.
     *
     */
    override fun autocomplete(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<AutocompleteResponse> =
        gootaxGeoApi.autocomplete(signature, lang, version, params)

    /**
     * Sends a request to add a trip client.
     *
     */
    override fun addTripClient(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<AddTripClientResponse> =
        gootaxApi.addTripClient(signature, lang, version, params)

    /**
     * Sends a request to authorize a worker.
     *
     */
    override fun authWorker(params: Map<String, String>): Single<ServiceResponse> =
        gootaxApi.authWorker(params)

    /**
     * Sends a request to authorize a worker by SMS.
     *
     */
    override fun authWorkerBySms(params: Map<String, String>): Single<ServiceResponse> =
        gootaxApi.authWorkerBySms(params)

    /**
     * Sends a request for an estimated cost.
     *
     */
    override fun getEstimatedCost(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<EstimatedCostResponse> =
        gootaxApi.getEstimatedCost(signature, lang, version, params)

    /**
     * Sends a request to refill a car.
     *
     */
    override fun carRefillRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<RefillCarResponse> =
        gootaxApi.carRefillRequest(signature, lang, version, params)

    /**
     * Sends a request for a callback to a client.
     *
     */
    override fun callbackToClient(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<CallbackToClientResponse> =
        gootaxApi.callbackToClient(signature, lang, version, params)

    /**
     * Sends a request to change the status of a trip.
     *
     */
    override fun changeTripStatus(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<ChangeTripStatusResponse> =
        gootaxApi.changeTripStatus(signature, lang, version, params)

    /**
     * Sends a request to clear after a worker has been removed.
     *
     */
    override fun clearAfterWorkerRemoved(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<ClearAfterDriverRemovedResponse> =
        gootaxApi.clearAfterWorkerRemoved(signature, lang, version, params)

    /**
     * Sends a request to create a bank card.
     *
     */
    override fun createBankCard(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<CreateBankCardResponse> =
        gootaxApi.createBankCard(signature, lang, version, params)

    /**
     * Sends a request to create a trip.
     *
     */
    override fun createTrip(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<CreateTripResponse> =
        gootaxApi.createTrip(signature, lang, version, params)

    /**
     * Sends a request to check a bank card.
     *
     */
    override fun checkBankCard(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<CheckBankCardResponse> =
        gootaxApi.checkBankCard(signature, lang, version, params)

    /**
     * Sends a request to create an order.
     *
     */
    override fun createOrder(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<BorderResponse> =
        gootaxApi.createOrder(signature, lang, version, params)

    /**
     * Completes the photo report upload.
     *
     */
    override fun completeUploadPhotoReport(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<PhotoReportCompleteResponse> =
        gootaxApi.completeUploadPhotoReport(signature, lang, version, params)

    /**
     * Sends a request to delete a bank card.
     *
     */
    override fun deleteBankCard(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<DeleteBankCardResponse> =
        gootaxApi.deleteBankCard(signature, lang, version, params)

    /**
     * Sends a request to get additional options.
     *
     */
    override fun getAdditionalOptions(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<BorderOptionsResponse> =
        gootaxApi.getAdditionalOptions(signature, lang, version, params)

    /**
     * Sends a request to get order bonus data.
     *
     */
    override fun getOrderBonusData(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<OrderBonusDataResponse> =
        gootaxApi.getOrderBonusData(signature, lang, version, params)

    /**
     * Sends a request to get tariff info list.
     *
     */
    override fun getTariffInfoList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TariffInfoListResponse> =
        gootaxApi.getTariffInfoList(signature, lang, version, params)

    /**
     * Sends a request to get a confidential page.
     *
     */
    override fun getConfidentialPage(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<ConfidentialPageResponse> =
        gootaxApi.getConfidentialPage(signature, lang, version, params)

    /**
     * Sends a request to get the source of a confidential page.
     *
     */
    override suspend fun getConfidentialPageSourceRequest(
        version: String,
        params: Map<String, String>
    ): ConfidentialPageResponse =
        gootaxApi.getConfidentialPageSource(version, params)

    /**
     * Sends a request to get interval cost.
     *
     */
    override fun getIntervalCost(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<IntervalCostResponse> =
        gootaxApi.getIntervalCost(signature, lang, version, params)

    /**
     * Sends a request to get photo types.
     *
     */
    override fun getPhotoTypes(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<PhotoTypesResponse> =
        gootaxApi.getPhotoTypes(signature, lang, version, params)

    /**
     * Sends a request to get a list of trips.
     *
     */
    override fun getTripList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TripListResponse> =
        gootaxApi.getTripList(signature, lang, version, params)

    /**
     * Sends a request to get trip tariffs.
     *
     */
    override fun getTripTariffs(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TripTariffListResponse> =
        gootaxApi.getTripTariffs(signature, lang, version, params)

    /**
     * Sends a request to get trip options.
     *
     */
    override fun getTripOptions(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TripOptionsResponse> =
        gootaxApi.getTripOptions(signature, lang, version, params)

    /**
     * Sends a request to get worker cities.
     *
     */
    override fun getWorkerCities(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<CityResponse> =
        gootaxApi.getWorkerCities(signature, lang, version, params)

    /**
     * Sends a request to get a refill link.
     *
     */
    override suspend fun getRefillLink(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): GetRefillLinkResponse =
        gootaxApi.getRefillLink(signature, lang, version, params)

    /**
     * Sends a request to get a request result.
     *
     */
    override fun getRequestResult(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<RequestResultResponse> =
        gootaxApi.getRequestResult(signature, lang, version, params)

    /**
     * Sends a request to get order payment type.
     *
     */
    override fun getOrderPaymentType(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<PaymentTypeResponse> =
        gootaxApi.getOrderPaymentType(signature, lang, version, params)

    /**
     * Sends a request to get an order class type list.
     *
     */
    override suspend fun orderClassTypeList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): OrderClassTypeListResponse =
        gootaxApi.orderClassTypeList(signature, lang, version, params)

    /**
     * Sends an order payment type request.
     *
     */
    override suspend fun orderPaymentType(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): PaymentTypeResponse =
        gootaxApi.orderPaymentType(signature, lang, version, params)

    /**
     * Sends a request to get orders queues at parking.
     *
     */
    override fun getParkingsOrdersQueues(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>,
    ): Single<ParkingsOrdersQueuesResponse> = gootaxApi.getParkingsOrdersQueues(signature, lang, version, params)

    /**
     * Sends a request to get worker documents.
     *
     */
    override fun getWorkerDocuments(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>,
    ): Single<WorkerDocumentsResponse> = gootaxApi.getWorkerDocuments(signature, lang, version, params)

    /**
     * Sends a request to get worker additional options.
     *
     */
    override suspend fun workerOptionsRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>,
    ): ProfileAdditionalOptionsResponse = gootaxApi.getWorkerOptions(signature, lang, version, params)

    /**
     * Sends a request to get the worker positions.
     *
     */
    override fun getWorkerPositions(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<PositionResponse> = gootaxApi.getWorkerPositions(signature, lang, version, params)

    /**
     * Sends a request to get the worker profile.
     *
     */
    override fun getWorkerProfile(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>,
    ): Single<ProfileResponse> = gootaxApi.getWorkerProfile(signature, lang, version, params)

    /**
     * Sends a request to get the worker balance.
     *
     */
    override fun getWorkerBalance(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>,
    ): Single<BalanceResponse> = gootaxApi.getWorkerBalance(signature, lang, version, params)

    /**
     * Sends a request to get the list of own orders.
     *
     */
    override fun getOwnOrderList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<OwnOrderListResponse> = gootaxApi.getOwnOrderList(signature, lang, version, params)

    /**
     * Sends a request to get the list of own orders.
     *
     */
    override suspend fun ownOrderListRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): OwnOrderListResponse = gootaxApi.ownOrderList(signature, lang, version, params)

    /**
     * Sends a request to get the order chat list.
     *
     */
    override suspend fun getOrderChatList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>,
    ): GetOrderChatResponse = gootaxApi.getOrderChatList(signature, lang, version, params)

    /**
     * Sends a request to get open orders.
     *
     */
    override fun getOrdersOpenList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<FreeOrderListResponse> = gootaxApi.getOrdersOpenList(signature, lang, version, params)

    /**
     * Sends a request to get open pre-orders.
     *
     */
    override fun getPreOrdersOpenList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<PreOrderListResponse> = gootaxApi.getPreOrdersOpenList(signature, lang, version, params)

    /**
     * Sends a request to get an order by ID.
     *
     */
    override fun getOrderForId(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<OrderResponse> = gootaxApi.getOrderForId(signature, lang, version, params)

    /**
     * Sends a request to get order detail cost.
     *
     */
    override fun getOrderDetailCost(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<OrderDetailCostResponse> = gootaxApi.getOrderDetailCost(signature, lang, version, params)

    /**
     * Sends a request to get order tracking.
     *
     */
    override fun getOrderTrack(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<OrderTrackResponse> = gootaxApi.getOrderTrack(signature, lang, version, params)

    /**
     * Sends a request to get the parking list.
     *
     */
    override fun getParkingList(
        signature: String, lang: String,
        version: String,
        params: Map<String, String>
    ): Single<ParkingListResponse> = gootaxApi.getParkingList(signature, lang, version, params)

    /**
     * Sends a request to get the parking list.
     *
     */
    override suspend fun getParkingListResponse(
        signature: String, lang: String,
        version: String,
        params: Map<String, String>
    ): ParkingListResponse = gootaxApi.getParkingListResponse(signature, lang, version, params)

    /**
     * Sends a request to get the list of bank cards.
     *
     */
    override fun getBankCards(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<CardListResponse> = gootaxApi.getBankCards(signature, lang, version, params)

    /**
     * Sends a request to get a trip.
     *
     */
    override fun getTrip(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<GetTripResponse> = gootaxApi.getTrip(signature, lang, version, params)

    /**
     * Sends a photo to review.
     *
     */
    override fun sendPhotoToReview(
        signature: String,
        lang: String,
        version: String,
        file: MultipartBody.Part,
        tenantLogin: RequestBody,
        typeId: RequestBody,
        workerLogin: RequestBody,
    ): Single<PhotosToReviewResponse> = gootaxApi.sendPhotoToReview(
        signature,
        lang,
        version,
        file,
        tenantLogin,
        typeId,
        workerLogin
    )

    /**
     * Sends a chat message.
     *
     */
    override suspend fun sendChatMessage(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): SendOrderMessageResponse = gootaxApi.sendOrderChatMessage(signature, lang, version, params)

    /**
     * Sends a request to send an SMS.
     *
     */
    override fun sendSms(params: Map<String, String>): Single<SmsSendResponse> = gootaxApi.sendSms(params)

    /**
     * Sends a request to set order payment type.
     *
     */
    override fun setOrderPaymentType(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<PaymentTypeResponse> = gootaxApi.setOrderPaymentType(signature, lang, version, params)

    /**
     * Sends a request to set order payment type.
     *
     */
    override suspend fun setOrderPaymentTypeRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>,
    ): PaymentTypeResponse = gootaxApi.setOrderPaymentTypeRequest(signature, lang, version, params)

    /**
     * Sends a request to set the class for an order.
     *
     */
    override suspend fun setClassForOrderRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): BaseResponse = gootaxApi.setClassForOrder(signature, lang, version, params)

    /**
     * Sends a request to get a payment link.
     *
     */
    override suspend fun paymentLinkRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): PaymentLinkResponse = gootaxApi.paymentLink(signature, lang, version, params)

    /**
     * Sends a request to refill the account.
     *
     */
    override fun refillAccount(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>,
    ): Single<BalanceResponse> = gootaxApi.refillAccount(signature, lang, version, params)

    /**
     * Sends a request to set the parking queue.
     *
     */
    override fun setParkingQueue(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>,
    ): Single<ParkingsQueueResponse> = gootaxApi.setParkingQueue(signature, lang, version, params)

    /**
     * Sends a request to set the order route file.
     *
     */
    override fun setOrderRouteFile(
        signature: String,
        lang: String,
        version: String,
        orderId: RequestBody,
        file: MultipartBody.Part?,
        tenantLogin: RequestBody,
        workerLogin: RequestBody,
    ): Single<OrderRouteFileResponse> = gootaxApi.setOrderRouteFile(
        signature,
        lang,
        version,
        orderId,
        file,
        tenantLogin,
        workerLogin
    )

    /**
     * Sends a request to get a raw order calculation.
     *
     */
    override suspend fun sendOrderRawCalculationRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): OrderRawCalcResponse = gootaxApi.sendOrderRawCalculation(signature, lang, version, params)

    /**
     * Sends a request to get an order route.
     *
     */
    override suspend fun sendOrderRouteRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): OrderRouteResponse = gootaxApi.sendOrderRoute(signature, lang, version, params)

    /**
     * Sends a request to set worker options.
     *
     */
    override suspend fun setWorkerOptionsRequest(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>,
    ): BaseResponse = gootaxApi.setWorkerOptionsRequest(signature, lang, version, params)

    /**
     * Sends a request to get a transport contract.
     *
     */
    override fun getTransportContract(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TransportContractResponse> = gootaxApi.getTransportContract(signature, lang, version, params)

    /**
     * Sends a request to set trip staff.
     *
     */
    override fun setTripStaffed(
        signature:String,
        lang:String,
        version:String,
        params:Map<String, String>
    ): Single<TripCompletedResponse> = gootaxApi.setTripStaffed(signature, lang, version, params)

    /**
     * Sends a request to complete the client trip.
     *
     */
    override fun setTripClientCompleted(
        signature: String,
        lang: String,
        version: String, params: Map<String, String>
    ): Single<TripClientCompletedResponse> = gootaxApi.setTripClientCompleted(signature, lang, version, params)

    /**
     * Sends a request to set the worker position.
     *
     */
    override fun setWorkerPosition(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerPositionResponse> = gootaxApi.setWorkerPosition(signature, lang, version, params)

    /**
     * Sends a request to withdraw funds.
     *
     */
    override fun withdraw(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WithdrawResponse> = gootaxApi.withdraw(signature, lang, version, params)

    /**
     * Sends a request to get the list of withdrawals.
     *
     */
    override fun withdrawList(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WithdrawListResponse> = gootaxApi.withdrawList(signature, lang, version, params)

    /**
     * Sends a request to get the worker statistics.
     *
     */
    override fun getWorkerStatistic(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerStatisticResponse> = gootaxApi.getWorkerStatistic(signature, lang, version, params)

    /**
     * Sends a request to get the worker report.
     *
     */
    override fun getWorkerReport(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerReportResponse> = gootaxApi.getWorkerReport(signature, lang, version, params)

    /**
     * Sends a request to get the worker transactions report.
     *
     */
    override fun getWorkerTransactionsReport(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<TransactionReportResponse> = gootaxApi.getWorkerTransactionsReport(signature, lang, version, params)

    /**
     * Sends a request to set the worker state.
     *
     */
    override fun setWorkerState(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerStateResponse> = gootaxApi.setWorkerState(signature, lang, version, params)

    /**
     * Sends a request to set the order status.
     *
     */
    override fun setOrderStatus(
        signature: String,
        lang: String,
        uuid: String,
        version: String,
        params: Map<String, String>
    ): Single<OrderStatusResponse> = gootaxApi.setOrderStatus(signature, lang, uuid, version, params)

    /**
     * Sends a request to set a review.
     *
     */
    override fun setReview(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<RequestResultResponse> = gootaxApi.setReview(signature, lang, version, params)

    /**
     * Sends a request to set the worker's SOS signal.
     *
     */
    override fun setSignalSos(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerSetSos> = gootaxApi.setSignalSos(signature, lang, version, params)

    /**
     * Sends a request to unset the worker's SOS signal.
     *
     */
    override fun unsetSignalSos(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkerUnsetSos> = gootaxApi.unsetSignalSos(signature, lang, version, params)

    /**
     * Sends a request to update an order.
     *
     */
    override fun updateOrder(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<RequestResultResponse> = gootaxApi.updateOrder(signature, lang, version, params)

    /**
     * Sends a request to update the order cost.
     *
     */
    override fun updateOrderCost(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<RequestResultResponse> = gootaxApi.updateOrderCost(signature, lang, version, params)

    /**
     * Sends a request to start the worker's shift.
     *
     */
    override fun workerStartWork(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkStartShiftResponse> = gootaxApi.workerStartWork(signature, lang, version, params)

    /**
     * Sends a request to end the worker's shift.
     *
     */
    override fun workerEndWork(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>
    ): Single<WorkEndShiftResponse> = gootaxApi.workerEndWork(signature, lang, version, params)

    /**
     * Sends a request to get active workers within radius.
     *
     */
    override suspend fun getWorkersInRadius(
        signature: String,
        lang: String,
        version: String,
        params: Map<String, String>,
    ): WorkersResponse = gootaxApi.getActiveWorkersInRadius(signature, lang, version, params)
}
