/*
 * Callbacks that a list adapter implements to apply item moves and dismissals, and to learn when a
 * drag ends.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper

interface ItemTouchHelperAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int)

    fun onItemDismiss(position: Int)

    fun onItemDropped()
}
