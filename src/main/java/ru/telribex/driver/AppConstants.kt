/*
 * Holds shared keys and values used across the app: preference keys, fragment and dialog tags,
 * request codes, time spans in milliseconds, map camera defaults, location permission sets and a
 * few display characters. Most entries are compile-time constants. A few are plain vars, and those
 * can be changed at runtime by any caller. Because screens, dialogs and preferences look things up
 * by these strings and numbers, each value within a group has to stay unique.
 */
package ru.telribex.driver

import android.Manifest

/**
 * Простые поля (int, String)
 */
object AppConstants {
    /**
     * These four are var, not const, so any code can reassign them at runtime. 6371 is the mean
     * Earth radius in kilometres.
     */
    var EARTH_RADIUS = 6371
    var ACCURACY_GPS_HIGH = 5
    var ACCURACY_GPS_MIDDLE = 10
    /**
     * Wake lock tags take the "app:name" form.
     */
    var wakeLockTag = "driverapp:Lock"

    /**
     * Настройки Location Manager
     */
    const val UPDATE_INTERVAL_IN_MILLISECONDS: Long = 5000
    /**
     * The fastest interval (3000 ms) is kept below the regular interval (5000 ms), so updates can
     * come in faster than the normal pace but no quicker than every 3 seconds.
     */
    const val FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS: Long = 3000
    const val SMALLEST_DISPLACEMENT_DISTANCE = 5f

    /**
     * Every span below is built from this base, so changing it rescales all of them.
     */
    const val UNIT_TIME: Long = 1000

    const val SECOND_IN_MILLIS: Long = UNIT_TIME
    /**
     * 60 × 1000 = 60000. The chain is Long from this point on, so no product overflows Int.
     */
    const val MIN_IN_MILLIS: Long = 60 * SECOND_IN_MILLIS
    /**
     * 30 × 60000 = 1800000.
     */
    const val HALF_HOUR_IN_MILLIS = 30 * MIN_IN_MILLIS
    /**
     * 2 × 1800000 = 3600000, one hour.
     */
    const val HOUR_IN_MILLIS = 2 * HALF_HOUR_IN_MILLIS
    /**
     * 5 × 60000 = 300000; the next line gives 15 × 60000 = 900000.
     */
    const val FIVE_MINS_IN_MILLIS = 5 * MIN_IN_MILLIS
    const val FIFTEEN_MINS_IN_MILLIS = 15 * MIN_IN_MILLIS
    /**
     * 60000.0, for floating-point division without a cast at each call site.
     */
    const val MIN_IN_MILLIS_DOUBLE = MIN_IN_MILLIS.toDouble()

    /**
     * Константы для map-фрагментов (определяют начальную позицию камеры)
     */
    const val MAP_DEFAULT_TILT = 0f
    /**
     * Starting camera: no tilt, facing north, zoom 13.
     */
    const val MAP_DEFAULT_AZIMUTH = 0f
    const val MAP_DEFAULT_ZOOM = 13f

    /**
     * Ключи ручной установки
     */
    const val KEY_POSITION = "position"
    /**
     * Keys for setting the map by hand. Each must differ from the others so one action cannot be
     * taken for another.
     */
    const val KEY_AZIMUTH = "azimuth"
    const val KEY_TRAFFIC = "traffic"
    const val KEY_ANCHOR = "anchor"
    const val ZOOM_PLUS = "zoomp"
    const val ZOOM_MINUS = "zoomm"

    /*===============================================================================================
      REQUEST CODES
    ===============================================================================================*/

    const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
    /**
     * Request and result codes are matched in the result callbacks, so each must be unique. They
     * also all stay below 65536, which fits the 16-bit limit on request codes.
     */
    const val REQUEST_LITE_LOCATION_PERMISSION = 9003
    const val REQUEST_BACKGROUND_LOCATION_PERMISSION = 9004
    const val REQUEST_ALL_LOCATION_PERMISSION = 9005
    const val REQUEST_LOCATION_PROVIDER_REQUEST = 5000
    const val ACTION_MANAGE_NETWORK_CONNECTIONS = 5251
    const val ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469

    const val REQUEST_CODE_PICK_AUDIO = 1275
    const val REQUEST_CODE_DIAGNOSTICS = 1404
    const val REQUEST_CODE_CARD_BINDING = 2564
    const val REQUEST_CODE_REFILL_ACCOUNT = 2565
    const val REQUEST_CODE_MAKE_PHOTO_CONTROL_PHOTOS = 2566
    const val REQUEST_CODE_MEDIA_LOCATION = 3350

    /*===============================================================================================
    DIALOGS TAGS
    ===============================================================================================*/

    const val DIALOG_ADDRESS_SELECTION = "dAddressSelection"
    /**
     * Dialogs are looked up by tag through the fragment manager. If two dialogs shared a tag, a
     * lookup could return the wrong one.
     */
    const val DIALOG_CAR_REPLENISHMENT = "dCarReplenishmentDialog"
    const val DIALOG_SMS = "dSmsDialog"
    const val DIALOG_SIMPLE = "dSimpleDialog"
    const val DIALOG_AUTOCOMPLETE = "dAutocompleteDialog"
    const val DIALOG_FAILED_AMOUNT = "dAmountDialog"
    const val DIALOG_STAGE_CONFIRM = "dContinueDialog"
    const val DIALOG_CONFIRMATION_CODE = "dConfirmationCodeDialog"

    const val DIALOG_MENU = "dMenuDialog"
    const val DIALOG_DEBUG = "dDebugDialog"
    const val DIALOG_SOS_INFO = "dSosInfoDialog"
    const val DIALOG_FEEDBACK = "dFeedbackDialog"
    const val DIALOG_OLD_VERSION = "dOldVersionDialog"
    const val DIALOG_UPDATE_COST = "dUpdateCostDialog"
    const val DIALOG_ORDER_PAUSE = "dOrderPauseDialog"
    const val DIALOG_SBP_PAYMENT = "dSbpPaymentDialog"
    const val DIALOG_CAR_MILEAGE = "dCarMileageDialog"
    const val DIALOG_DATE_SELECTION = "dDateSelectionDialog"
    const val DIALOG_QUANTITY_SELECTION = "dQuantitySelectionDialog"
    const val DIALOG_CREATE_TRIP_PASSENGER = "dCreateTripPassenger"
    const val DIALOG_NOTIFICATION_MANAGER = "dNotifyManagerDialog"
    const val DIALOG_EXPERIMENTAL = "dExperimentalSettingsDialog"
    const val DIALOG_SATTELITES = "dSattelitesDialog"
    /**
     * This dialog tag uses the "ft" prefix of the fragment tags but differs from
     * FRAGMENT_ORDER_TAB_BORDER ("ftBorder"), so the two do not collide.
     */
    const val DIALOG_BORDER_OPTIONS = "ftBorderOptions"

    /*===============================================================================================
      FRAGMENT TAGS
    ===============================================================================================*/

    const val FRAGMENT_MAIN = "ftMain"
    /**
     * Fragment tags, one per screen; the same uniqueness rule applies as for dialog tags.
     */
    const val FRAGMENT_PROFILE = "ftProfile"
    const val FRAGMENT_INCOME = "ftIncome"
    const val FRAGMENT_BALANCE = "ftBalance"
    const val FRAGMENT_WITHDRAW = "ftWithdraw"
    const val FRAGMENT_INCOME_PAGER = "ftIncomePager"
    const val FRAGMENT_INCOME_DETAIL = "ftIncomeDetail"
    const val FRAGMENT_INCOME_TRANSACTIONS = "ftIncomeTransactions"
    const val FRAGMENT_INCOME_CARD_LIST = "ftIncomeCardList"
    const val FRAGMENT_ORDERS = "ftOrders"
    const val FRAGMENT_ORDERS_BEFORE_SHIFT = "ftOrdersWork"
    const val FRAGMENT_TARIFFS = "ftTariffs"
    const val FRAGMENT_INFO = "ftInfo"
    const val FRAGMENT_TARIFF = "ftTariff"
    const val FRAGMENT_PARKING = "ftParking"
    const val FRAGMENT_CARS = "ftCars"
    const val FRAGMENT_DOCUMENTS = "ftDocuments"
    const val FRAGMENT_COMMUNICATION = "ftCommunication"
    const val FRAGMENT_ORDER_CHAT = "ftOrderChat"
    const val FRAGMENT_ORDER_INFO = "ftOrderInfo"
    const val FRAGMENT_ORDER_TAB_BORDER = "ftBorder"
    const val FRAGMENT_PHOTOCONTROL = "ftPhotocontrol"
    const val FRAGMENT_SETTINGS = "ftSettings"
    const val FRAGMENT_REGISTRATION_SMS = "ftRegistrationSms"
    const val FRAGMENT_REGISTRATION_DOMAIN = "ftRegistrationDomain"
    const val FRAGMENT_REGISTRATION_SHORT = "ftRegistrationShort"
    const val FRAGMENT_ORDER_FINISH = "ftFinishOrder"
    const val FRAGMENT_ORDER_MAP = "ftOrderMap"
    const val FRAGMENT_ORDER_ACTIVE = "ftActiveOrder"
    const val FRAGMENT_TRIP_LIST = "ftTripList"
    const val FRAGMENT_TRIP_CREATE = "ftTripCreate"
    const val FRAGMENT_TRIP_INFO = "ftTripInfo"
    const val FRAGMENT_TRIP_ACTIVE = "ftTripActive"
    const val FRAGMENT_TRIP_PASSENGERS = "ftTripPassengers"
    const val FRAGMENT_GOOGLE_MAP = "ftGoogleMap"
    const val FRAGMENT_YANDEX_MAP = "ftYandexMap"
    const val FRAGMENT_SOS = "ftSos"

    /*===============================================================================================
      DIALOG STATES
    ===============================================================================================*/

    const val FULLDIALOG_STATE_LOADING = "LOADING"
    /**
     * States that a full-screen dialog can show.
     */
    const val FULLDIALOG_STATE_WARNING = "WARNING"
    const val FULLDIALOG_STATE_HIDDEN = "HIDDEN"

    /*===============================================================================================
      BROADCAST
    ===============================================================================================*/

    const val BROADCAST_TOKEN_REG = "registrationComplete"

    /*===============================================================================================
      PREFERENCES
    ===============================================================================================*/

    const val PREF_DEVICE_TOKEN = "device_token"
    /**
     * Preference keys; changing a string orphans values already saved under the old key.
     */
    const val PREF_VOICE_LANG_KEY = "voice_lang"
    const val PREF_FAVORITE_LANG = "favorite_lang"
    const val PREF_CODE_PICKER_COUNTRY = "default_codepicker_country"
    const val PREF_ON_SHIFT = "on_shift"
    const val PREF_ROOT_SCREEN = "pref_root_screen"
    const val PREF_DEVICE_HAS_NO_TOKEN = "no_push_token"
    const val PREF_TOKEN_IS_SENT = "sentTokenToServer"
    const val PREF_REMIND_START_KEY = "pref_remind_start"
    const val PREF_STATUS_CONFIRM_REQUIRED = "pref_status_confirm_required"
    const val PREF_PUSH_OUT_PRE = "pref_push_out_pre"
    const val PREF_PUSH_OUT_FREE = "pref_push_out_free"
    const val PREF_ACCURACY_GPSTRACKER_KEY = "GPS_ACCURACY"
    const val PREF_SHOW_FLOATING_WINDOW = "pref_need_show_floating_window_with_cost"
    const val PREF_SETTING_FORCED_VOLUME = "settings_forced_volume"

    /*===============================================================================================
      ROOT SCREEN TYPES
    ===============================================================================================*/

    const val PREF_ROOT_MAP = "MAP"
    /**
     * Values for the root-screen preference stored under PREF_ROOT_SCREEN.
     */
    const val PREF_ROOT_ORDER_LIST = "ORDER_LIST"

    /*===============================================================================================
      ACCURACY TYPES
    ===============================================================================================*/

    const val ACCURACY_GPSTRACKER_AUTO = 0
    /**
     * Distinct ints for the GPS accuracy choice, with 0 meaning automatic.
     */
    const val ACCURACY_GPSTRACKER_HIGH = 100
    const val ACCURACY_GPSTRACKER_MEDIUM = 102

    /*===============================================================================================
    THEME TYPES
    ===============================================================================================*/

    const val PREF_THEME_LIGHT = 0
    /**
     * App writes this as the text "1" under PREF_THEME when the system theme is dark.
     */
    const val PREF_THEME_DARK = 1
    const val PREF_THEME = "theme"

    /*===============================================================================================
     RINGTONES
    ===============================================================================================*/

    const val RINGTONE_BULK = "ringtone_mirimba_chord"
    /**
     * Ringtone names, one per kind of event.
     */
    const val RINGTONE_PRE_ORDER = "ringtone_preorder"
    const val RINGTONE_FREE_ORDER = "ringtone_free_order"
    const val RINGTONE_REMIND = "ringtone_remind_preorder"
    const val RINGTONE_SOS = "ringtone_sos"
    const val RINGTONE_REJECTED = "ringtone_rejected"
    const val RINGTONE_OWN = "ringtone_own"

    /*===============================================================================================
    PERMISSIONS
    ===============================================================================================*/
    const val PREF_AUTO_START_TAXIMETER = "pref_automatically_start_taximeter_after_the_free_timeout"
    /**
     * Flags that record how the location permission prompt went, so the user is not asked again
     * after being told or after cancelling.
     */
    const val PREF_IS_USER_WAS_NOTIFIED_ABOUT_LOCATION_PERMISSIONS =
        "pref_is_user_was_notified_about_location_permissions"
    const val PREF_IS_USER_CANCELLED_LOCATION_PERMISSIONS_REQUEST =
        "pref_is_user_cancelled_location_permissions_request"
    /**
     * Основное разрешение для работы с локацией
     */
    val PERMISSION_ARRAY_LOCATION = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * Holds three entries: fine, coarse, then background location. Array plus element builds a new
     * array and leaves the base array unchanged.
     */
    val FULL_PERMISSION_ARRAY_LOCATION = PERMISSION_ARRAY_LOCATION +
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
    /**
     * Takes the first entry of the base array, ACCESS_FINE_LOCATION, so reordering that array
     * changes this value.
     */
    val PERMISSION_LOCATION = PERMISSION_ARRAY_LOCATION[0]


    /**
     * Em dash and bullet characters for text formatting.
     */
    const val DASH = '\u2014'
    const val BULLET = '\u2022'
    /**
     * An Int, unlike the Long time spans above, so combining it with them needs a conversion.
     */
    const val TIME_BACK_ON_FAIL = 800
}
