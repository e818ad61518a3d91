/*
 * Lists the kinds of row that the driver's work menu can show.
 */
package ru.telribex.driver.screen.workscreen.main.list

enum class DriverMenu {
    CITY,
    POSITION,
    CAR,
    TARIFF,
    BALANCE,
    FILTER
}
