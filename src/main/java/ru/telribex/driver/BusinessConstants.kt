/*
 * Gathers the driver app's shared codes: integer and string constants for orders, shifts,
 * payments, polygons, documents, photo control and communication modes, plus small lookups that
 * turn those codes into Android string or drawable resource ids or plain text. Each lookup is a
 * stateless when expression that returns a fixed default (a resource id, 0 or an empty string) for
 * null or unlisted input instead of throwing. The object keeps no changing state, so its members
 * can be called in any order. Several groups reuse the same string value, such as "PERCENT" or
 * "start", so a raw value alone does not tell which group it came from.
 */
package ru.telribex.driver

import android.content.Context
import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ru.telribex.driver.data.entity.order.Client
import ru.telribex.driver.data.entity.order.Order
import ru.telribex.driver.data.entity.photocontrol.PhotoType
import ru.telribex.driver.data.entity.profile.Profile

object BusinessConstants {

    /**
     * ORDER_CANCEL below is the only negative code here, so it cannot clash with these
     * non-negative order states.
     */
    const val ORDER_TO_PLACE = 0
    const val ORDER_CAR_AT_PLACE = 1
    const val ORDER_ASSIGNED = 2

    /**
     * These values, 8 and 9, sit after the 1 to 7 range of the ORDER_TYPE_ constants further down,
     * so no two Int order types share a number.
     */
    const val ORDER_TYPE_ASSIGN_SOFT = 8
    const val ORDER_TYPE_ASSIGN_HARD = 9

    const val ORDER_CANCEL = -1

    /**
     * The three update events use 0 to 2, which overlap the numbers of ORDER_TO_PLACE and the
     * other order states, so an Int must be compared only within its own group.
     */
    const val UPDATE_EVENT_OWN_ORDERS = 0
    const val UPDATE_EVENT_FREE_ORDERS = 1
    const val UPDATE_EVENT_PRE_ORDERS = 2

    const val ORDER_TYPE_FREE = 1
    const val ORDER_TYPE_PRE_RESERVE = 2
    const val ORDER_TYPE_FREE_OFFER = 3
    const val ORDER_TYPE_PRE = 4
    const val ORDER_TYPE_ONCOMPLETION_OFFER = 5
    const val ORDER_TYPE_FREE_RESERVE = 6
    const val ORDER_TYPE_PRE_REMIND = 7

    // PUSH_ORDER
    const val PUSH_ORDER_CREATE = "create_order"
    const val PUSH_ORDER_RESERVE = "reserve_order"
    const val PUSH_ORDER_CANCEL = "cancel_order"
    const val PUSH_ORDER_CONTINUE = "continue_order"
    const val PUSH_ORDER_FREE_COMPLETION = "free_completion"

    // States ORDERS
    const val STATE_ORDER_NEW = "order_new"
    const val STATE_ORDER_IS_REJECTED = "order_is_rejected"
    const val STATE_ORDER_IS_UPDATED = "order_is_updated"
    const val STATE_REJECT_WORKER_FROM_ORDER = "reject_worker_from_order"
    const val STATE_COMPLETE_ORDER = "complete_order"

    // Own order types
    const val OWN_ORDER_PRE = "pre"
    const val OWN_ORDER_ASSIGNED = "assigned"
    const val OWN_ORDER_ACTIVE = "active"

    // GPS PREFERENCES
    const val COORDS_GPS_LAT = "coords_gps_lat"
    const val COORDS_GPS_LON = "coords_gps_lon"
    const val POLYGON_GPS = "polygon_gps"
    const val PROVIDER_GPS = "provider_gps"
    const val BEARING_GPS = "bearing_gps"
    const val ACCURACY_GPS = "accuracy_gps"
    const val SPEED_GPS = "speed_gps"
    const val HDOP_GPS = "hdop_gps"

    const val INTENT_HAS_LOCATION = "intent_has_location"

    // TARIFF COEFFICIENT TYPES
    const val TARIFF_COEFFICIENT_TYPE_PERCENT = "PERCENT"
    /**
     * TARIFF_COEFFICIENT_TYPE_* and BONUS_SYSTEM_* hold the same strings, so a value read for one
     * compares equal to the matching constant of the other.
     */
    const val TARIFF_COEFFICIENT_TYPE_MONEY = "MONEY"

    // BONUS SYSTEM
    const val BONUS_SYSTEM_PERCENT = "PERCENT"
    const val BONUS_SYSTEM_MONEY = "MONEY"

    // POLYGON PREFERENCES
    const val POLYGON_UNKNOWN = "unknown"
    const val POLYGON_BASE = "basePolygon"
    const val POLYGON_CITY = "city"
    const val POLYGON_RESTAURANT = "restaurantServiceArea"
    const val POLYGON_AIRPORT = "airport"
    const val POLYGON_TRACK = "outCity"
    const val POLYGON_STATION = "station"

    // CHAT TYPE
    const val CHAT_CITY = "main_city_chat"
    const val CHAT_PRIVATE = "worker"

    // Card number prefixes
    const val PREFIX_VISA = "4"
    /**
     * Each two-digit prefix in PREFIX_MASTERCARD and PREFIX_AMEX is followed by a comma, while
     * PREFIX_VISA and PREFIX_DISCOVER each hold a single prefix with no separator.
     */
    const val PREFIX_MASTERCARD = "51,52,53,54,55,"
    const val PREFIX_AMEX = "34,37,"
    const val PREFIX_DISCOVER = "6011"

    // Work Tabs
    const val WORK_DIALOG_EMPTY = 0
    const val WORK_DIALOG_COMPLETE = 1
    const val WORK_DIALOG_REJECTED = 2

    // Start type order
    const val ORDER_START_POINT_LOCATION_IN = "in"
    const val ORDER_START_POINT_LOCATION_OUT = "out"

    // Product type order
    const val PRODUCT_TYPE_CUTLERY = "cutlery"

    // Workshift status
    const val WORK_SHIFT_ACTIVE_ST0 = 0
    /**
     * WORK_SHIFT_NONE is 10, set apart from the 0 to 7 run, so 8 and 9 are not used by any shift
     * status.
     */
    const val WORK_SHIFT_ACTIVE_ST1 = 1
    const val WORK_SHIFT_ACTIVE_ST2 = 2
    const val WORK_SHIFT_FINISH_ORDER = 3
    const val WORK_SHIFT_FREE = 4
    const val WORK_SHIFT_CLOSED_ORDER = 5
    const val WORK_SHIFT_ASSIGNED_ORDERS = 6
    const val WORK_SHIFT_HAS_ACTIVE_TRIP = 7
    const val WORK_SHIFT_NONE = 10

    // Trip Types
    const val TRIP_TYPE_PASSENGER = "PASSENGER"
    const val TRIP_TYPE_CARGO = "CARGO"

    // Trip role types
    const val TRIP_ROLE_TYPE_CLIENT = "CLIENT"
    const val TRIP_ROLE_TYPE_WORKER = "WORKER"
    const val TRIP_ROLE_TYPE_DISPATCHER = "DISPATCHER"

    // Payment Types
    const val PAY_TYPE_CASH = "CASH"
    const val PAY_TYPE_CARD = "CARD"
    const val PAY_TYPE_TERMINAL = "CARD_TERMINAL"
    const val PAY_TYPE_NOCASH = "NOCASH"
    const val PAY_TYPE_CORP_CASH = "CORP_CASH"
    const val PAY_TYPE_CORP_BALANCE = "CORP_BALANCE"
    const val PAY_TYPE_PERSONAL_ACCOUNT = "PERSONAL_ACCOUNT"
    const val PAY_TYPE_BONUS = "BONUS"
    const val PAY_TYPE_SBP = "SBP"

    /**
     * Lists six of the nine PAY_TYPE values; CASH, CARD_TERMINAL and SBP are not in it, so a
     * membership check returns false for them.
     */
    val CASHLESS_PAYMENT_TYPE = arrayOf(
            PAY_TYPE_NOCASH,
            PAY_TYPE_BONUS,
            PAY_TYPE_PERSONAL_ACCOUNT,
            PAY_TYPE_CORP_BALANCE,
            PAY_TYPE_CORP_CASH,
            PAY_TYPE_CARD
    )

    // Driver photo types
    const val WORKER_DOCUMENT_PHOTO_PASSPORT = "PASSPORT"
    const val WORKER_DOCUMENT_PHOTO_CAR = "PHOTO_CAR"
    const val WORKER_DOCUMENT_PHOTO_DRIVER = "PHOTO_DRIVER"
    const val WORKER_DOCUMENT_DRIVER_LICENSE = "DRIVER_LICENSE"
    const val WORKER_DOCUMENT_PHOTO_OSAGO = "OSAGO"
    const val WORKER_DOCUMENT_PHOTO_PTS = "PTS"
    const val WORKER_DOCUMENT_PHOTO_INN = "INN"
    const val WORKER_DOCUMENT_PHOTO_SNILS = "SNILS"
    const val WORKER_DOCUMENT_PHOTO_OGRNIP = "OGRNIP"
    const val WORKER_DOCUMENT_PHOTO_MEDICAL_CERTIFICATE = "MEDICAL_CERTIFICATE"
    const val WORKER_DOCUMENT_PHOTO_WORK_LICENSE = "WORK_LICENSE"

    @JvmStatic
    fun getWorkerDocumentDescription(name: String?): Int {
        return when {
            name == WORKER_DOCUMENT_PHOTO_DRIVER -> R.string.document_photo_driver
            name == WORKER_DOCUMENT_PHOTO_CAR -> R.string.document_photo_car
            name == WORKER_DOCUMENT_DRIVER_LICENSE -> R.string.document_driver_license
            name == WORKER_DOCUMENT_PHOTO_OSAGO -> R.string.document_osago
            name == WORKER_DOCUMENT_PHOTO_PASSPORT -> R.string.document_passport
            name == WORKER_DOCUMENT_PHOTO_WORK_LICENSE -> R.string.document_work_license
            name == WORKER_DOCUMENT_PHOTO_INN -> R.string.document_work_inn
            name == WORKER_DOCUMENT_PHOTO_SNILS -> R.string.document_work_snils
            name == WORKER_DOCUMENT_PHOTO_OGRNIP -> R.string.document_work_ogrnip
            name == WORKER_DOCUMENT_PHOTO_MEDICAL_CERTIFICATE -> R.string.document_work_medical_certificate
            name == WORKER_DOCUMENT_PHOTO_PTS -> R.string.document_work_pts
            else -> R.string.profile_documents
        }
    }

    /**
     * CASH and CORP_CASH share the cash text, and CARD, CARD_TERMINAL and the five terminal or
     * paygate literals share the no-cash text. Null and any value not listed, PAY_TYPE_SBP among
     * them, fall to the cash text.
     */
    fun getPaymentDescription(info: String?): Int = when (info) {
        PAY_TYPE_CASH -> R.string.pay_type_cash
        PAY_TYPE_CORP_CASH -> R.string.pay_type_cash
        PAY_TYPE_NOCASH -> R.string.pay_type_nocash
        PAY_TYPE_BONUS -> R.string.income_transactions_bonus_payment
        PAY_TYPE_PERSONAL_ACCOUNT -> R.string.pay_type_personal_account
        PAY_TYPE_CORP_BALANCE -> R.string.pay_type_corp_balance
        PAY_TYPE_CARD -> R.string.pay_type_nocash
        PAY_TYPE_TERMINAL -> R.string.pay_type_nocash
        "TERMINAL_ELECSNET" -> R.string.pay_type_nocash
        "TERMINAL_PAYNET" -> R.string.pay_type_nocash
        "TERMINAL_QIWI" -> R.string.pay_type_nocash
        "TERMINAL_MILLION" -> R.string.pay_type_nocash
        "PAYGATE_MONETA" -> R.string.pay_type_nocash
        else -> R.string.pay_type_cash
    }

    // WORKING POLYGONS
    val WORKING_POLYGONS = arrayOf(POLYGON_CITY, POLYGON_TRACK, POLYGON_AIRPORT, POLYGON_STATION)

    // PAYMENT TYPES
    val PAYMENT_TYPE = arrayOf("ALL", "CASH", "NO_CASH")

    // WORKER STATUS ID
    const val WORKER_STATUS_REQUIRED_INSPECTION_CAR = "REQUIRED_INSPECTION_CAR"
    const val WORKER_STATUS_FREE = "FREE"
    const val WORKER_STATUS_ON_ORDER = "ON_ORDER"
    const val WORKER_STATUS_ON_BREAK = "ON_BREAK"
    const val WORKER_STATUS_ON_TRIP = "ON_TRIP"

    // photo control types
    const val PHOTOCONTROL_TYPE_LEFT = "left_side"
    const val PHOTOCONTROL_TYPE_RIGHT = "right_side"
    const val PHOTOCONTROL_TYPE_FRONT = "front"
    const val PHOTOCONTROL_TYPE_BACK = "back"
    const val PHOTOCONTROL_TYPE_TRUCK = "truck"
    const val PHOTOCONTROL_TYPE_FRONT_INTERIOR = "front_interior"
    const val PHOTOCONTROL_TYPE_BACK_INTERIOR = "back_interior"
    const val PHOTOCONTROL_TYPE_DOCUMENTS = "documents"

    /**
     * FRONT and BACK share the countour_1 drawable. Truck, interior, documents and unknown types
     * return 0, which Android never assigns as a resource id, so callers must check for 0 before
     * loading an image.
     */
    fun getPhotoContour(photo: PhotoType): Int {
        return when (photo.typeName) {
            PHOTOCONTROL_TYPE_LEFT -> R.drawable.contour_left
            PHOTOCONTROL_TYPE_RIGHT -> R.drawable.contour_right
            PHOTOCONTROL_TYPE_FRONT -> R.drawable.countour_1
            PHOTOCONTROL_TYPE_BACK -> R.drawable.countour_1
            else -> 0
        }
    }

    /**
     * All eight PHOTOCONTROL types have a text resolved through the given Context, so it follows
     * that context's locale; any other typeName yields an empty string.
     */
    fun getPhotoDescription(context: Context, photo: PhotoType): String {
        return when (photo.typeName) {
            PHOTOCONTROL_TYPE_LEFT -> context.getString(R.string.photocontrol_car_left_side)
            PHOTOCONTROL_TYPE_RIGHT -> context.getString(R.string.photocontrol_car_right_side)
            PHOTOCONTROL_TYPE_FRONT -> context.getString(R.string.photocontrol_car_front)
            PHOTOCONTROL_TYPE_BACK -> context.getString(R.string.photocontrol_car_back)
            PHOTOCONTROL_TYPE_TRUCK -> context.getString(R.string.photocontrol_car_truck)
            PHOTOCONTROL_TYPE_FRONT_INTERIOR -> context.getString(R.string.photocontrol_car_front_interior)
            PHOTOCONTROL_TYPE_BACK_INTERIOR -> context.getString(R.string.photocontrol_car_back_interior)
            PHOTOCONTROL_TYPE_DOCUMENTS -> context.getString(R.string.photocontrol_car_documents)
            else -> ""
        }
    }

    // label new orders
    const val ORDER_LABEL_NEW = "new"
    const val ORDER_LABEL_RESERVE = "reserve"

    // communication type
    const val COMMUNICATION_TYPE_FORBIDDEN = "FORBIDDEN"
    const val COMMUNICATION_TYPE_ATS_HIDE = "ATS_HIDE"
    const val COMMUNICATION_TYPE_ATS_SHOW = "ATS_SHOW"
    const val COMMUNICATION_TYPE_DIRECTLY_SHOW = "DIRECTLY_SHOW"
    /**
     * COMMUNICATION_TYPE_SHOW holds only the two visible modes; COMMUNICATION_TYPE_CALLS_ALLOWED
     * adds ATS_HIDE, and FORBIDDEN is in neither array.
     */
    val COMMUNICATION_TYPE_SHOW = arrayOf(COMMUNICATION_TYPE_DIRECTLY_SHOW, COMMUNICATION_TYPE_ATS_SHOW)
    val COMMUNICATION_TYPE_CALLS_ALLOWED = arrayOf(COMMUNICATION_TYPE_DIRECTLY_SHOW, COMMUNICATION_TYPE_ATS_SHOW, COMMUNICATION_TYPE_ATS_HIDE)

    /* TAXIMETER STATUS */
    const val TAXIMETER_STATUS_START = "start"
    const val TAXIMETER_STATUS_CONTINUE = "continue"

    /* DECIMALS SHOW */
    const val DECIMAL_SYMBOLS_NOT_SHOWING = "DECIMAL_SYMBOLS_NOT_SHOWING"
    const val DECIMAL_SYMBOLS_SHOW_IN_TAXIMETER = "DECIMAL_SYMBOLS_SHOW_IN_TAXIMETER"

    /* WITHDRAW STATUS */
    @JvmStatic
    fun getWithdrawStatusDescription(status: String?): Int =
            when (status) {
                "IN_PROGRESS" -> R.string.income_withdraw_executing
                "ERROR" -> R.string.income_withdraw_rejected
                "COMPLETED" -> R.string.income_withdraw_completed
                else -> R.string.pay_type_unknown
            }

    /* CALCULATION POINTS */
    const val CALCULATION_POINT_START = "start"
    const val CALCULATION_POINT_FINISH = "finish"
    const val CALCULATION_POINT_SMALLEST = "smallest"
    const val CALCULATION_POINT_LARGEST = "largest"

    /* PAYMENT STATUS */

    fun getPaymentStatusDescription(status: String?): Int {
        // Only the exact strings "NOT_PAID" and "PAID" match; null or any other status gets
        // pay_type_unknown, the same fallback the withdraw status lookup uses.
        return when (status) {
            "NOT_PAID" -> R.string.menu_order_progress_not_paid
            "PAID" -> R.string.menu_order_progress_paid
            else -> R.string.pay_type_unknown
        }
    }

    // type order
    const val ORDER_TYPE_TAXI = "taxi"
    const val ORDER_TYPE_SHOP = "shop"

    /**
     * Unlike the other lookups this returns a name string, not a resource id: getOrderType(4)
     * gives "FIXED_BY_TARIFF", and 0, negative numbers or anything above 7 give an empty string.
     */
    fun getOrderType(orderType: Int): String {
        return when (orderType) {
            1 -> "NO_FIX"
            2 -> "NO_FIX_WITH_INTERVAL"
            3 -> "NO_FIX_WITH_MIN_PRICE"
            4 -> "FIXED_BY_TARIFF"
            5 -> "FIXED_BY_INTERVAL"
            6 -> "FIXED_BY_INTERVAL_WITH_MIN_PRICE"
            7 -> "FIXED_BY_DISPATCHER"
            else -> ""
        }
    }

    /**
     * ATS_HIDE returns true even when order.phone is null. DIRECTLY_SHOW or ATS_SHOW return true
     * only when the order has a phone, and FORBIDDEN, null or any other mode returns false. For
     * example, ATS_SHOW with a null phone gives false, while ATS_HIDE with the same order gives
     * true.
     */
    fun isPhoneCallCanBeShown(order: Order, profile: Profile): Boolean {
        val communicationType = profile.communicationType
        // The array is copied into a list only to call contains on it; a null communicationType
        // matches nothing in the list.
        val isShow = order.phone != null && BusinessConstants.COMMUNICATION_TYPE_SHOW.toMutableList().contains(communicationType)
        val isHide = communicationType == BusinessConstants.COMMUNICATION_TYPE_ATS_HIDE
        return isShow || isHide
    }

    /**
     * The return type is inferred as Int. "OFFER_ORDER", "BLOCKED" and "SHIFT_IS_CLOSED" are
     * matched as inline literals, and null or any other status shows the please_wait_sattelites
     * text.
     */
    fun getWorkerStatusDescription(status: String?) = when (status) {
        WORKER_STATUS_ON_BREAK -> R.string.status_on_break
        WORKER_STATUS_ON_ORDER -> R.string.status_on_order
        WORKER_STATUS_ON_TRIP -> R.string.status_on_trip
        "OFFER_ORDER" -> R.string.status_offer_order
        WORKER_STATUS_REQUIRED_INSPECTION_CAR -> R.string.status_required_inspection
        WORKER_STATUS_FREE -> R.string.status_free
        "BLOCKED" -> R.string.status_blocked
        "SHIFT_IS_CLOSED" -> R.string.status_shift_closed
        else -> R.string.please_wait_sattelites
    }

    /**
     * Builds the name in the order last name, name, second name, skipping any part that
     * TextUtils.isEmpty reports as null or empty. A space is put before the name and before the
     * second name even when the last name was skipped, so a client with no last name, name "B" and
     * second name "C" gives " B C". A null client gives an empty string.
     */
    fun constructName(client: Client?): String {
        val fio = StringBuilder()
        try {
            if (client == null)
                return fio.toString()
            if (!TextUtils.isEmpty(client.lastName))
                fio.append(client.lastName)
            if (!TextUtils.isEmpty(client.name))
                fio.append(" ").append(client.name)
            if (!TextUtils.isEmpty(client.secondName))
                fio.append(" ").append(client.secondName)
        } catch (e: Exception) {
            // The exception is reported to Crashlytics and printed, and the method then returns
            // whatever was appended before the failure instead of throwing.
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
        return fio.toString()
    }

}
