/*
 * A sealed set of three singleton states naming how a list of addresses may be edited.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.list

sealed class OrderAddressViewMode {
    object ModeNotEditable : OrderAddressViewMode()
    object ModeAllEditable : OrderAddressViewMode()
    object ModeAllWithoutFirstEditable : OrderAddressViewMode()
}
