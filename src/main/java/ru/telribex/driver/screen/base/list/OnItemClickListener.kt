/*
 * Callback interface for list items: the click method must be implemented, while dismiss, move and
 * drop default to doing nothing.
 */
package ru.telribex.driver.screen.base.list

import ru.telribex.driver.data.entity.base.IHasId

/**
 * Generic item click listener
 */
interface OnItemClickListener {
    fun onItemClick(item: IHasId?)
    fun onItemDismiss(position: Int) {}
    fun onItemMove(fromPosition: Int, toPosition: Int) {}
    fun onItemDropped() {}
}
