/*
 * Stores one driver's profile settings as a row of the ActiveAndroid table Profiles, with each
 * annotated property mapped to the column named in its @Column. The flags come in three Kotlin
 * types: Int, Boolean, and String text such as "0". Each flag must therefore be compared using its
 * own type. A row is tied to a CurrentDriver through a foreign key declared with a cascading
 * delete action, so deleting that driver row also removes its profiles. ActiveAndroid uses the
 * no-argument constructor when it builds rows read from the database. The long constructor fills
 * most settings from server values but leaves allowWorkWithoutGps, the deprecated fields,
 * printCheck and currentDriver at their declared defaults.
 */
package ru.telribex.driver.data.entity.profile

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver

@Table(name = "Profiles")
class Profile : Model {

    /**
     * Kept as an Int defaulting to 0, unlike the Boolean denyFakegps. Neither constructor takes
     * it, so it only changes by assignment or when ActiveAndroid loads a stored row.
     */
    @Column(name = "allow_work_without_gps")
    var allowWorkWithoutGps: Int = 0

    /**
     * Is deprecated
     */
    @Deprecated("Is deprecated", ReplaceWith("rejectGoingToClient"))
    @Column(name = "allow_cancel_order")
    var allowCancelOrder: Int = 0

    /**
     * Is deprecated
     */
    @Deprecated("Is deprecated", ReplaceWith("rejectOnPayWaiting"))
    @Column(name = "allow_cancel_order_after_time")
    var allowCancelOrderAfterTime: Int = 0

    /**
     * The column name call_directly_or_ats differs from the property name, so raw queries on this
     * table must use the column name.
     */
    @Deprecated("Replace with communicationType")
    @Column(name = "call_directly_or_ats")
    var callThroughAts: Boolean = false

    /**
     * Nullable with a null default, and no constructor assigns it.
     */
    @Deprecated("Unused in application")
    @Column(name = "tenant_id")
    var tenantId: String? = null

    /**
     * The type is inferred as String from the "0" literal. This flag and the other text flags
     * below are stored as text, so any check has to compare strings such as "0" rather than
     * numbers or Booleans.
     */
    @Column(name = "add_stop_point_in_order")
    var addStopPointInOrder = "0"

    @Column(name = "allow_edit_cost_order")
    var allowEditCostOrder: String = "0"

    @Column(name = "allow_reserve_urgent_orders")
    var allowReserveUrgentOrders: String = "0"

    /**
     * The property name differs from the long column name
     * automatically_start_taximeter_after_the_free_timeout, and only the column name exists in the
     * database.
     */
    @Column(name = "automatically_start_taximeter_after_the_free_timeout")
    var autoStartTaximeterOnPaidWaiting = "0"

    @Column(name = "allow_choose_payment_types")
    var allowChoosePaymentTypes: String = "0"

    @Column(name = "allow_choose_additional_options")
    var allowChooseAdditionalOptions: String = "0"

    /**
     * Defaults to "FORBIDDEN" until the server value is assigned. It is the replacement named by
     * the deprecation on callThroughAts.
     */
    @Column(name = "communication_type")
    var communicationType: String = "FORBIDDEN"

    /**
     * Boolean inferred from the literal, defaulting to true.
     */
    @Column(name = "money_fractional_format")
    var fractionalMoney = true

    @Column(name = "hide_price_and_route_points")
    var hidePriceBeforeArrived: String = "0"

    /**
     * Defaults to an empty string rather than "0", so code reading it as a distance has to cope
     * with the empty case.
     */
    @Column(name = "min_distance_to_set_arrival_status")
    var minDistSetArrivalStatus: String = ""

    @Column(name = "not_show_the_price_before_executing")
    var notShowPriceBeforeExecuting: String = "0"

    /**
     * Defaults to true, while most Boolean flags further down default to false. These defaults
     * only apply to objects built without the long constructor and not yet loaded from the table.
     */
    @Column(name = "show_sos_button")
    var showSosButton: Boolean = true

    @Column(name = "show_driver_privacy_policy")
    var showPrivacyPolicy: String = "0"

    @Column(name = "show_push_event_history")
    var showPushEventHistory = true

    /**
     * Despite the is prefix, this is a String flag defaulting to "0", not a Boolean.
     */
    @Column(name = "is_view_queue")
    var isViewQueue: String = "0"

    @Column(name = "show_client_rating_request_after_order")
    var showClientRatingRequest = true

    @Column(name = "show_did_not_pay_button")
    var showDidNotPayButton = "0"

    @Column(name = "show_district")
    var showDistrict = true

    /**
     * Both spoken texts default to empty, so an empty value means there is nothing to speak.
     */
    @Column(name = "speak_text_after_turning_taximeter")
    var speakAfterTurningTaximeter = ""

    @Column(name = "speak_text_after_the_trip")
    var speakAfterTheTrip = ""


    /**
     * Worker city
     */
    @Deprecated("Unused field")
    @Column(name = "worker_city_id")
    var workerCityId: Int? = null

    /**
     * Worker FIO
     */
    @Column(name = "worker_fio")
    var workerFio = ""

    /**
     * Worker experience
     */
    @Column(name = "worker_experience")
    var workerExperience = ""

    /**
     * Worker currency
     */
    @Column(name = "worker_currency")
    var workerCurrency = ""

    /**
     * Worker phone
     */
    @Column(name = "worker_phone")
    var workerPhone = ""

    /**
     * Worker photo
     */
    @Column(name = "worker_photo")
    var workerPhoto = ""

    /**
     * Worker email
     */
    @Column(name = "worker_email")
    var workerEmail: String = ""

    /**
     * Arrival time list, not stored as a column; its JSON form is kept in workerArrivalTimeJson.
     */
    var workerArrivalTime: List<Int> = listOf()

    @Column(name = "worker_arrival_time")
    var workerArrivalTimeJson: String = ""

    @Column(name = "promo_code")
    var promoCode: String = ""

    @Column(name = "order_offer_sec")
    var orderOfferSec: String = ""

    @Column(name = "order_payment_type")
    var orderPaymentType: String = ""

    @Column(name = "print_check")
    var printCheck: String = ""

    @Deprecated("Unused field")
    @Column(name = "worker_city_name")
    var workerCityName: String = ""

    /**
     * From here on most permission and display flags are true Booleans defaulting to false, mixed
     * in with the text flags above.
     */
    @Column(name = "allow_edit_order")
    var allowEditOrder: Boolean = false

    @Column(name = "allow_refill_balance_by_bank_card")
    var allowRefillBalanceByBankCard: Boolean = false

    @Column(name = "allow_worker_to_create_order")
    var allowWorkerToCreateOrder: Boolean = false

    @Column(name = "control_own_car_mileage")
    var controlOwnCarMileage: Boolean = false

    @Column(name = "deny_fakegps")
    var denyFakegps: Boolean = false

    @Column(name = "deny_setting_arrival_status_early")
    var denySettingArrivalStatusEarly: Boolean = false

    @Column(name = "require_password_every_time_log_in_application")
    var requirePasswordEveryTimeLogInApplication: Boolean = false

    /**
     * Together with rejectOnFreeWaiting and rejectOnPayWaiting, this forms the replacement for the
     * deprecated allowCancelOrder columns.
     */
    @Column(name = "reject_going_client")
    var rejectGoingToClient: Boolean = false

    @Column(name = "reject_before_paid_waiting")
    var rejectOnFreeWaiting: Boolean = false

    /**
     * An Int? with a null default, unlike its Boolean neighbours. Null is a state separate from 0
     * and must be checked for before use.
     */
    @Column(name = "reject_after_paid_waiting")
    var rejectOnPayWaiting: Int? = null

    @Column(name = "show_trips")
    var showTrip: Boolean = false

    @Column(name = "show_cargo_trips")
    var showCargoTrip: Boolean = false

    @Column(name = "show_worker_address")
    var showWorkerAddress: Boolean = false

    @Column(name = "show_chat_with_dispatcher_before_start_shift")
    var showChatWithDispatcherBeforeStartShift: Boolean = false

    @Column(name = "show_chat_with_dispatcher_on_shift")
    var showChatWithDispatcherOnShift: Boolean = false

    @Column(name = "show_general_chat_on_shift")
    var showGeneralChatOnShift: Boolean = false

    @Column(name = "start_time_by_order")
    var startTimeByOrder: Boolean = false

    @Column(name = "show_estimation")
    var showEstimation: Boolean = false

    @Column(name = "show_urgent_order_time")
    var showUrgentOrderTime: Boolean = false

    /**
     * Worker rating
     */
    @Column(name = "worker_rating_average")
    var workerRatingAverage: Int = 0

    /**
     * Unlike workerRatingAverage above it, this is a Boolean.
     */
    @Column(name = "worker_rating_car_options")
    var workerRatingCarOptions: Boolean = false

    @Column(name = "skip_waiting_for_client")
    var skipWaitingForClient: Boolean = false

    @Column(name = "show_filter_by_price_and_district")
    var showFilterByPriceAndDistrict: Boolean = false

    @Column(name = "show_other_cars_on_the_map")
    var showOtherCarsOnTheMap: Boolean = false

    @Column(name = "show_district_borders_on_the_map")
    var showDistrictBordersOnTheMap: Boolean = false


    /*************************************************CurrentDriver *******************************/

    @Column(name = "currentDriverID", onDelete = Column.ForeignKeyAction.CASCADE)
    var currentDriver: CurrentDriver? = null


    /**
     * Required so ActiveAndroid can create an instance before filling columns from a cursor. The
     * values it assigns match the declarations, so a row built this way starts with all defaults
     * and no linked currentDriver.
     */
    constructor() : super() {
        workerArrivalTime = listOf()
        workerArrivalTimeJson = ""
        promoCode = ""
        orderOfferSec = ""
        orderPaymentType = ""
        printCheck = ""
        workerCityName = ""
    }

    /**
     * Takes each server setting in a fixed positional order, and several neighbouring parameters
     * share a type. Two String or Boolean arguments swapped by a caller would compile but be
     * stored in the wrong columns. currentDriver is not a parameter, so it must be set before
     * save() for the row to be linked.
     */
    constructor(
        addStopPointInOrder: String,
        allowEditCostOrder: String,
        allowEditOrder: Boolean,
        allowRefillBalanceByBankCard: Boolean,
        allowReserveUrgentOrders: String,
        autoStartTaximeterOnPaidWaiting: String,
        allowChoosePaymentTypes: String,
        allowChooseAdditionalOptions: String,
        allowWorkerToCreateOrder: Boolean,
        controlOwnCarMileage: Boolean,
        communicationType: String,
        denyFakegps: Boolean,
        denySettingArrivalStatusEarly: Boolean,
        fractionalMoney: Boolean,
        hidePriceBeforeArrived: String,
        minDistSetArrivalStatus: String,
        notShowPriceBeforeExecuting: String,
        requirePasswordEveryTimeLogInApplication: Boolean,
        rejectGoingToClient: Boolean,
        rejectOnFreeWaiting: Boolean,
        rejectOnPayWaiting: Int?,
        showSosButton: Boolean,
        showTrip: Boolean,
        showCargoTrip: Boolean,
        showWorkerAddress: Boolean,
        showPrivacyPolicy: String,
        showPushEventHistory: Boolean,
        isViewQueue: String,
        showChatWithDispatcherBeforeStartShift: Boolean,
        showChatWithDispatcherOnShift: Boolean,
        showGeneralChatOnShift: Boolean,
        showClientRatingRequest: Boolean,
        showDidNotPayButton: String,
        showDistrict: Boolean,
        startTimeByOrder: Boolean,
        showEstimation: Boolean,
        showUrgentOrderTime: Boolean,
        speakAfterTurningTaximeter: String,
        speakAfterTheTrip: String,
        workerFio: String,
        workerExperience: String,
        workerCurrency: String,
        workerPhone: String,
        workerPhoto: String,
        workerEmail: String,
        workerArrivalTime: List<Int>,
        workerArrivalTimeJson: String,
        promoCode: String,
        orderOfferSec: String,
        orderPaymentType: String,
        workerRatingAverage: Int,
        workerRatingCarOptions: Boolean,
        skipWaitingForClient: Boolean,
        showFilterByPriceAndDistrict: Boolean,
        showOtherCarsOnTheMap: Boolean,
        showDistrictBordersOnTheMap: Boolean
    ) : super() {
        this.workerArrivalTime = listOf()
        // printCheck and workerCityName are not parameters, so through this constructor they are
        // always empty strings.
        this.printCheck = ""
        this.workerCityName = ""

        // These assignments run after the property initializers, so every passed value replaces
        // its declared default. For example, showSosButton=false overrides the default true.
        this.addStopPointInOrder = addStopPointInOrder
        this.allowEditCostOrder = allowEditCostOrder
        this.allowEditOrder = allowEditOrder
        this.allowRefillBalanceByBankCard = allowRefillBalanceByBankCard
        this.allowReserveUrgentOrders = allowReserveUrgentOrders
        this.autoStartTaximeterOnPaidWaiting = autoStartTaximeterOnPaidWaiting
        this.allowChoosePaymentTypes = allowChoosePaymentTypes
        this.allowChooseAdditionalOptions = allowChooseAdditionalOptions
        this.allowWorkerToCreateOrder = allowWorkerToCreateOrder
        this.controlOwnCarMileage = controlOwnCarMileage
        this.communicationType = communicationType
        this.denyFakegps = denyFakegps
        this.denySettingArrivalStatusEarly = denySettingArrivalStatusEarly
        this.fractionalMoney = fractionalMoney
        this.hidePriceBeforeArrived = hidePriceBeforeArrived
        this.minDistSetArrivalStatus = minDistSetArrivalStatus
        this.notShowPriceBeforeExecuting = notShowPriceBeforeExecuting
        this.requirePasswordEveryTimeLogInApplication = requirePasswordEveryTimeLogInApplication
        this.rejectGoingToClient = rejectGoingToClient
        this.rejectOnFreeWaiting = rejectOnFreeWaiting
        this.rejectOnPayWaiting = rejectOnPayWaiting
        this.showSosButton = showSosButton
        this.showTrip = showTrip
        this.showCargoTrip = showCargoTrip
        this.showWorkerAddress = showWorkerAddress
        this.showPrivacyPolicy = showPrivacyPolicy
        this.showPushEventHistory = showPushEventHistory
        this.isViewQueue = isViewQueue
        this.showChatWithDispatcherBeforeStartShift = showChatWithDispatcherBeforeStartShift
        this.showChatWithDispatcherOnShift = showChatWithDispatcherOnShift
        this.showGeneralChatOnShift = showGeneralChatOnShift
        this.showClientRatingRequest = showClientRatingRequest
        this.showDidNotPayButton = showDidNotPayButton
        this.showDistrict = showDistrict
        this.startTimeByOrder = startTimeByOrder
        this.showEstimation = showEstimation
        this.showUrgentOrderTime = showUrgentOrderTime
        this.speakAfterTurningTaximeter = speakAfterTurningTaximeter
        this.speakAfterTheTrip = speakAfterTheTrip

        // The worker contact and identity fields are copied exactly as given. Empty strings are
        // accepted and are indistinguishable from the defaults.
        this.workerFio = workerFio
        this.workerExperience = workerExperience
        this.workerCurrency = workerCurrency
        this.workerPhone = workerPhone
        this.workerPhoto = workerPhoto
        this.workerEmail = workerEmail
        // The list and its JSON text are passed separately and stored as given. Nothing here
        // checks that they describe the same values, and only the JSON reaches the database.
        this.workerArrivalTime = workerArrivalTime
        this.workerArrivalTimeJson = workerArrivalTimeJson
        this.promoCode = promoCode
        this.orderOfferSec = orderOfferSec
        this.orderPaymentType = orderPaymentType
        // workerRatingAverage is an Int, so any fractional average has to be reduced to a whole
        // number before it arrives here.
        this.workerRatingAverage = workerRatingAverage
        this.workerRatingCarOptions = workerRatingCarOptions
        this.skipWaitingForClient = skipWaitingForClient
        this.showFilterByPriceAndDistrict = showFilterByPriceAndDistrict
        this.showOtherCarsOnTheMap = showOtherCarsOnTheMap
        this.showDistrictBordersOnTheMap = showDistrictBordersOnTheMap
    }

    /**
     * Includes only the worker's name, experience, phone, currency, promo code and offer seconds
     * plus currentDriver. All other settings are left out of the text.
     */
    override fun toString(): String {
        // Each '\''.toString() turns the quote character into a String so that it concatenates.
        // currentDriver is embedded using its own toString and appears as null when no driver is
        // linked.
        return "Profile{" +
                ", workerFio='" + workerFio + '\''.toString() +
                ", workerExperience='" + workerExperience + '\''.toString() +
                ", workerPhone='" + workerPhone + '\''.toString() +
                ", workerCurrency='" + workerCurrency + '\''.toString() +
                ", promoCode='" + promoCode + '\''.toString() +
                ", orderOfferSec='" + orderOfferSec + '\''.toString() +
                ", currentDriver=" + currentDriver +
                '}'.toString()
    }

}
