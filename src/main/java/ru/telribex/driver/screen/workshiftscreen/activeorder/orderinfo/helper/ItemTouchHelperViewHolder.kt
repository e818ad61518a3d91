/*
 * Hooks that a row view holder implements to show and clear its selected state.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper

interface ItemTouchHelperViewHolder {

    fun onItemSelected()

    fun onItemClear()
}
