/*
 * Holds the worker profile and tenant settings from a JSON response that Gson decodes. Each
 * constructor parameter is tied by its @SerializedName string to one snake_case JSON key. @Expose
 * marks every field for inclusion when Gson is built to honour that annotation. Most settings
 * arrive as raw strings or nullable ints. The class only carries them and does no parsing or
 * validation, so turning them into booleans or numbers is up to the code that reads them. The car
 * list and tariffs reuse CarResponse and WorkerTariffs, which are decoded the same way.
 */
package ru.telribex.driver.data.network.response.tenant

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.telribex.driver.data.entity.profile.WorkerTariffs

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson can use
 * it, which leaves each field absent from the JSON at its default: null for scalars and an empty
 * list for workerArrivalTime and workerCars. The Kotlin property names can be changed freely
 * because the annotation string alone picks the JSON key, as with
 * allow_worker_choose_additional_options feeding allowChooseAdditionalOptions. Editing an
 * annotation string instead makes that field read a different key, and it falls back to its
 * default if the server does not send that key.
 */
data class ProfileResult(
        @SerializedName("worker_city_id")
        @Expose
        val workerCityId: Int? = null,

        @SerializedName("worker_arrival_time")
        @Expose
        val workerArrivalTime: List<Int> = listOf(),

        @SerializedName("allow_reserve_urgent_orders")
        @Expose
        val allowReserveUrgentOrders: String? = null,

        @SerializedName("show_urgent_order_time")
        @Expose
        val showUrgentOrderTime: String? = null,

        @SerializedName("allow_edit_cost_order")
        @Expose
        val allowEditCostOrder: String? = null,

        @SerializedName("worker_cars")
        @Expose
        val workerCars: List<CarResponse> = listOf(),

        @SerializedName("order_cancellation_options")
        @Expose
        val orderCancellationOptions: OrderCancellationOptions? = null,

        @SerializedName("deny_name_arrival_status_early")
        @Expose
        val denyNameArrivalStatusEarly: String? = null,

        @SerializedName("promo_code")
        @Expose
        val promoCode: String? = null,

        @SerializedName("show_trips")
        @Expose
        val showTrips: Int? = null,

        @SerializedName("show_cargo_trips")
        @Expose
        val showCargoTrips: Int? = null,

        @SerializedName("min_distance_to_set_arrival_status")
        @Expose
        val minDistanceToSetArrivalStatus: String? = null,

        @SerializedName("worker_phone")
        @Expose
        val workerPhone: String? = null,

        @SerializedName("order_offer_sec")
        @Expose
        val orderOfferSec: String? = null,

        @SerializedName("show_driver_privacy_policy")
        @Expose
        val showDriverPrivacyPolicy: String? = null,

        @SerializedName("show_push_event_history")
        @Expose
        val showPushEventHistory: String? = null,

        @SerializedName("is_view_queue")
        @Expose
        val isViewQueue: Int? = null,

        @SerializedName("worker_photo")
        @Expose
        val workerPhoto: String? = null,

        @SerializedName("show_worker_address")
        @Expose
        val showWorkerAddress: String? = null,

        @SerializedName("worker_currency")
        @Expose
        val workerCurrency: String? = null,

        @SerializedName("show_sos_button")
        @Expose
        val showSosButton: String? = null,

        @SerializedName("show_chat_with_dispatcher_before_start_shift")
        @Expose
        val showChatWithDispatcherBeforeStartShift: String? = null,

        @SerializedName("show_chat_with_dispatcher_on_shift")
        @Expose
        val showChatWithDispatcherOnShift: String? = null,

        @SerializedName("show_client_rating")
        @Expose
        val showClientRating: String? = null,

        @SerializedName("allow_worker_choose_order_types_to_receive")
        @Expose
        val allowWorkerChooseOrderTypesToReceive: String? = null,

        @SerializedName("allow_refill_balance_by_bank_card")
        @Expose
        val allowRefillBalanceByBankCard: String? = null,

        @SerializedName("worker_fio")
        @Expose
        val workerFio: String? = null,

        @SerializedName("worker_email")
        @Expose
        val workerEmail: String? = null,

        @SerializedName("hide_price_and_route_points")
        @Expose
        val hidePriceAndRoutePoints: String? = null,

        @SerializedName("money_fractional_format")
        @Expose
        val moneyFractionalFormat: String? = null,

        @SerializedName("worker_tariffs")
        @Expose
        val workerTariffs: WorkerTariffs? = null,

        @SerializedName("worker_experience")
        @Expose
        val workerExperience: String? = null,

        @SerializedName("worker_rating_average")
        @Expose
        val workerRatingAverage: String? = null,

        @SerializedName("worker_rating_car_options")
        @Expose
        val workerRatingCarOptions: String? = null,

        @SerializedName("start_time_by_order")
        @Expose
        val startTimeByOrder: String? = null,

        @SerializedName("show_estimation")
        @Expose
        val showEstimation: String? = null,

        @SerializedName("require_password_every_time_log_in_application")
        @Expose
        val requirePasswordEveryTimeLogInApplication: String? = null,

        @SerializedName("root_screen")
        @Expose
        val rootScreen: String? = null,

        @SerializedName("add_intermediate_point_in_order_for_stop")
        @Expose
        val addIntermediatePointInOrderForStop: String? = null,

        @SerializedName("deny_fakegps")
        @Expose
        val denyFakegps: String? = null,

        @SerializedName("worker_city_name")
        @Expose
        val workerCityName: String? = null,

        @SerializedName("show_did_not_pay_button")
        @Expose
        val showDidNotPayButton: String? = null,

        @SerializedName("show_district")
        @Expose
        val showDistrict: String? = null,

        @SerializedName("allow_worker_to_create_order")
        @Expose
        val allowWorkerToCreateOrder: String? = null,

        @SerializedName("worker_order_payment_type")
        @Expose
        val workerOrderPaymentType: String? = null,

        @SerializedName("allow_worker_choose_additional_options")
        @Expose
        val allowChooseAdditionalOptions: String? = null,

        @SerializedName("do_not_show_the_price_before_executing")
        @Expose
        val doNotShowThePriceBeforeExecuting: String? = null,

        @SerializedName("allow_edit_order")
        @Expose
        val allowEditOrder: String? = null,

        @SerializedName("allow_work_without_gps")
        @Expose
        val allowWorkWithoutGps: String? = null,

        @SerializedName("show_general_chat_on_shift")
        @Expose
        val showGeneralChatOnShift: String? = null,

        @SerializedName("control_own_car_mileage")
        @Expose
        val controlOwnCarMileage: String? = null,

        @SerializedName("automatically_start_taximeter_after_the_free_timeout")
        @Expose
        val automaticallyStartTaximeterAfterTheFreeTimeout: String? = null,

        @SerializedName("communication_type")
        @Expose
        val communicationType: String? = null,

        @SerializedName("speak_text_after_turning_taximeter")
        @Expose
        val speakAfterTurningTaximeter: String? = null,

        @SerializedName("speak_text_after_the_trip")
        @Expose
        val speakAfterTheTrip: String? = null,

        @SerializedName("skip_waiting_for_client")
        @Expose
        val skipWaitingForClient: String? = null,

        @SerializedName("show_filter_by_price_and_district")
        @Expose
        val showFilterByPriceAndDistrict: String? = null,

        @SerializedName("show_other_cars_on_the_map")
        @Expose
        val showOtherCarsOnTheMap: String? = null,

        @SerializedName("in_radius")
        @Expose
        val inRadius: String? = null,

        @SerializedName("show_district_borders_on_the_map")
        @Expose
        val showDistrictBordersOnTheMap: String? = null
)
