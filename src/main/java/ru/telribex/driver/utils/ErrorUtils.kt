/*
 * Turns failures into user-facing string resource IDs and sends them to logging and crash
 * reporting. reportException writes to Timber and Firebase Crashlytics. The two description
 * overloads map a Throwable or a server error code to an R.string ID. The Throwable overload
 * reports network and unexpected errors on the way, while a ResponseError is mapped by its code
 * without reporting. getJavaErrorDescription is a narrower mapping that only tells timeouts apart
 * from other failures.
 */
package ru.telribex.driver.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.IOException
import java.net.SocketTimeoutException

import ru.telribex.driver.R
import ru.telribex.driver.data.network.ResponseError

import timber.log.Timber

object ErrorUtils {

    /**
     * With both arguments null nothing is logged or recorded. A message alone goes to Timber and
     * the Crashlytics log, and is recorded as a non-fatal IllegalArgumentException carrying that
     * text. An exception alone is printed to stderr and recorded.
     */
    fun reportException(e: Throwable? = null, message: String? = null) {
        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        if (message != null) {
            Timber.e(message)
            // The Crashlytics breadcrumb is written only when there is no exception, because in
            // that case the exception itself is recorded below and the message goes only to
            // Timber.
            if (e == null) {
                firebaseCrashlytics.log(message)
            }
        } else e?.printStackTrace()

        if (e != null) {
            firebaseCrashlytics.recordException(e)
        } else if (message != null) {
            // Wrapping the message in an exception lets a message-only call appear in Crashlytics
            // as a non-fatal issue with a stack trace from this point.
            firebaseCrashlytics.recordException(IllegalArgumentException(message))
        }
    }

    /**
     * Any throwable other than SocketTimeoutException, including null, maps to the generic network
     * error string.
     */
    fun getJavaErrorDescription(info: Throwable?): Int {
        return if (info is SocketTimeoutException) {
            R.string.error_java_network_timeout
        } else {
            R.string.error_java_network_error
        }
    }

    /**
     * A SocketTimeoutException is also an IOException, so it is reported first and then gives
     * error_java_network_timeout, while another IOException such as UnknownHostException gives
     * error_network. A ResponseError is not reported here and is resolved through its info string
     * by the String overload below.
     */
    fun description(throwable: Throwable) = when (throwable) {
        is IOException -> {
            reportException(throwable, "Error '${throwable.message}' is caught")
            if (throwable is SocketTimeoutException) {
                R.string.error_java_network_timeout
            } else {
                R.string.error_network
            }
        }
        is ResponseError -> description(throwable.info)
        else -> {
            // Anything that is neither an IOException nor a ResponseError is recorded before the
            // generic status_error is returned.
            reportException(throwable, "Unknown error")
            R.string.status_error
        }
    }

    /**
     * Matching is exact and case-sensitive on the whole string, so "EMPTY_VALUE device_token" must
     * arrive with the space and field name, and any unlisted or differently cased code falls to
     * error_empty. Several codes share one message, such as NO_CLIENT_PHONE and NO_WORKER_PHONE,
     * or DRIVER_BLOCKED and DRIVER_PRE_ORDER_BLOCKED.
     */
    fun description(info: String) = when (info) {
        "ACCESS_DENIED" -> R.string.error_access_denied
        "EMPTY_DATA_IN_DATABASE" -> R.string.error_order_is_outdated
        "PHOTOCONTROL_IS_NOT_NEEDED" -> R.string.photocontrol_error_non_needed
        "ORDER_ALREADY_PAID" -> R.string.error_order_already_paid
        "BAD_TARIFF" -> R.string.error_bad_tariff
        "CAR_IS_BLOCKED" -> R.string.error_car_blocked
        "NO_CAR_BALANCE" -> R.string.error_bad_car_balance
        "DRIVER_BLOCKED" -> R.string.error_driver_blocked
        "PAYMENT_GATE_ERROR" -> R.string.add_card_error
        "EMPTY_VALUE device_token" -> R.string.error_try_again
        "ORDER_IS_BUSY" -> R.string.error_order_is_busy
        "ORDER_IS_RESERVED" -> R.string.error_order_is_reserved
        "WORKER_NOT_EXIST" -> R.string.error_worker_not_exist
        "WORKER_BLOCKED" -> R.string.error_worker_blocked
        "ORDER_UNSERIALIZE_ERROR" -> R.string.error_order_unserialize
        "BAD_BALANCE" -> R.string.error_bad_balance
        "CONTACT_IMPOSSIBLE" -> R.string.error_ats_impossible
        "NOT_SEND" -> R.string.error_ats_not_send
        "NO_CLIENT_PHONE" -> R.string.error_ats_no_number
        "NO_WORKER_PHONE" -> R.string.error_ats_no_number
        "WRONG_CAR" -> R.string.error_wrong_car
        "OLD_APP_VERSION" -> R.string.error_update_app
        "WORKER_LOW_RATING" -> R.string.error_driver_low_rating
        "WORKER_IS_HAS_REQUIRED_INSPECTION_CAR" -> R.string.photocontrol_required_text
        "WORKER_HAS_NO_CARD" -> R.string.error_has_no_card
        "WORKER_ALREADY_HAS_ACTIVE_ORDER" -> R.string.error_worker_has_active_order
        "NO_WITHDRAW_PROFILE" -> R.string.error_no_withdraw_profile
        "DRIVER_PRE_ORDER_BLOCKED" -> R.string.error_driver_blocked
        "WRONG_TIME_TO_GET_PRE_ORDER" -> R.string.orderoffer_time_to_client
        "WORKER_HAS_NEAREST_PRE_ORDER" -> R.string.error_worker_has_nearest_order
        "INTERNAL_ERROR" -> R.string.error_intrl
        "TRIP_NOT_FOUND" -> R.string.error_trip_not_found
        "TRIP_HAS_CLIENTS" -> R.string.error_trip_has_clients
        "CLIENT_ALREADY_ADDED_TO_TRIP" -> R.string.error_client_already_added_to_trip
        "INCORRECT_FORMAT_PHOTO" -> R.string.photocontrol_error_incorrect_format_photo
        "INCORRECT_TYPE_ID" -> R.string.photocontrol_error_incorrect_type_id
        "LIMIT_FILE_SIZE" -> R.string.photocontrol_error_limit_file_size
        "MISSING_INPUT_PARAMETER" -> R.string.photocontrol_error_missing_parameter
        "WORKER_LIMIT" -> R.string.error_driver_limite
        "ORDER_ASSIGN_LIMIT" -> R.string.error_driver_orders_limit
        // billing
        "PAYMENT_GATE_PROFILE_NOT_FOUND" -> R.string.error_billing_not_configured
        "WITHDRAW_DAILY_LIMIT_REACHED" -> R.string.error_withdraw_daily_limit
        "CITY_BLOCKED" -> R.string.error_city_is_blocked
        "NO_MATCHING_TARIFFS" -> R.string.error_no_matching_tariffs
        "LIMIT_FINES_EXCEEDED" -> R.string.error_fines_limit
        "SMS_CODE_INVALID" -> R.string.error_sms_code_invalid
        "INVALID_CAR_MILEAGE" -> R.string.error_invl_car_mileage
        "CAR_IS_BUSY" -> R.string.error_busy_car
        "TOO_OFTEN" -> R.string.error_too_often
        "TOO_SMALL_SUM" -> R.string.error_min_value_sbp
        "WITHDRAW_SUM_TOO_SMALL" -> R.string.error_withdraw_too_small
        "WITHDRAW_SUM_TOO_BIG" -> R.string.error_withdraw_too_big
        "OPTION_BAD_PARAM" -> R.string.error_unknown_order_options

        else -> R.string.error_empty // Unknown
    }
}
