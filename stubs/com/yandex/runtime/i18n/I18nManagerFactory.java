/*
 * Stand-in for the Yandex MapKit runtime (com.yandex.runtime), which no registry serves: map
 * labels are never drawn, so the locale goes nowhere.
 */
package com.yandex.runtime.i18n;

public final class I18nManagerFactory {
    private I18nManagerFactory() {
    }

    public static void setLocale(String locale) {
    }
}
