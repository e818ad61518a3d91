/*
 * Static build settings: service addresses, feature switches, country and language defaults, the
 * navigator list and the theme styles. Every field is final except SERVER, LANGUAGES and
 * LANG_SOUND. serviceUrl joins the written addresses with SERVER, so an address passed through it
 * points at SERVER when that is set and stays as written otherwise.
 */
package ru.telribex.driver.data;

import ru.telribex.driver.R;

public class AppParams {

    public static final int TYPE_APP = 2;
    public static final String TENANT = "taxi";
    public static final String URL_GEOCODE = "https://geo.service.example/v1/autocomplete/";
    public static final String URL = "https://api.service.example:8088/v3/api/";
    public static final String SOCKET = "https://socket.service.example:3003";
    /**
     * One scheme, host and port for every service the app reaches (REST, geo, socket, photo
     * review), e.g. "http://127.0.0.1:8088"; null keeps the addresses written in the code. A run
     * sets it, or passes -Ddriver.server=...
     */
    public static String SERVER = System.getProperty("driver.server");
    public static final String AUTOCOMPLETE_RADIUS_TRIPS = "10000";
    public static final String AUTOCOMPLETE_RADIUS_ORDERS = "110";
    public static final int VERSION_APP = 218;
    public static final boolean USE_REFILL_ACCOUNT_INSTEAD_CARD = true;
    public static final boolean USE_WORKER_REG = true;
    public static final String WORKER_REG_BUTTON = "Стать водителем";
    public static final String WORKER_REG_DESCRIPTION = "Если у вас нет аккаунта, зарегистрируйтесь водителем";
    public static final String WORKER_REG_URL = "https://service.example/";
    public static final String DEFAULT_COUNTRY = "RU";
    public static final String DEFAULT_LANGUAGE = "ru";
    public static final String SUPPORT_EMAIL = "support@vendor.example";
    public static final boolean ENABLE_FAQ = true;
    public static final boolean ENABLE_SOS = true;
    public static final boolean SHOW_PARKING_BOTTOM_MENU = true;
    public static final boolean ENABLE_CUSTOM_ARRIVAL_TIME = false;

    public static final String FAQ_URL = "https://www.vendor.example/ru/drivers-faq";

    public static final boolean ENABLE_NEW_CARD_BINDING_TYPE_15725 = false;
    public static final boolean IS_TEST_BUILD = false;
    public static final boolean USE_INTERVALS = false;
    public static final int USE_INTERVALS_TYPE = 0;
    public static final boolean USE_SMS_AUTH = false;
    public static final String YANDEX_KEY = "YOUR_YANDEX_API_KEY";
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    public static final boolean ALLOW_ROOT = true;

    /**
     * Values run from 0 to 6 and each equals its own position, so a value taken from MAPS also
     * works as an index into ALL_MAPS. DEFAULT_MAP and MAP_COVER are 0, which lands on the first
     * label.
     */
    public static final int[] MAPS = {0, 1, 2, 3, 4, 5, 6};
    public static final int[] ALL_MAPS = { // порядок должен совпадать 1:1 с MAPS
            R.string.navi_yandex_maps, // 0
            R.string.navi_yandex, // 1
            R.string.navi_waze, // 2
            R.string.navi_mapsme, // 3
            R.string.navi_two_gis, // 4
            R.string.navi_google, // 5
            R.string.navi_interactive // 6
    };


    public static final int MAP_COVER = 0;
    public static final int DEFAULT_MAP = 0;
    public static final int[] THEMES = new int[]{
            R.style.AppThemeLight, R.style.AppThemeDark};

    /**
     * Read from THEMES when the class loads, so it is whichever style stands first there;
     * reordering THEMES moves the default.
     */
    public static final int THEME_DEFAULT = THEMES[0];

    public static String[] LANGUAGES = new String[]{"az", "sq", "en", "bg", "el", "kk", "ky", "de", "ru", "sr", "uz", "uk", "fr"};
    public static String[] LANG_SOUND = new String[]{"ru", "en", "de", "kk", "tr"};

    public static String serviceUrl(String address) {
        return SERVER == null ? address : address.replaceFirst("^https?://[^/]+", SERVER);
    }


}
