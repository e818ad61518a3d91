/*
 * Names the eight menu entries as constants, compared by identity and ordinal.
 */
package ru.telribex.driver.data.entity.app

enum class MenuItem {
    PROFILE,
    ORDER_LIST,
    EARNINGS,
    TRIPS,
    INFO,
    SOS,
    SETTINGS,
    END_WORKSHIFT
}
