package ru.telribex.driver.screen.base.list

import ru.telribex.driver.data.entity.base.IHasId

/**
 * Interface for View holders
 * Implement, if need bind data to view holder
 */
interface IBindableHolder<in T : IHasId> {
    /**
     * Fills the holder's views from one item; holders are reused, so may be called repeatedly.
     */
    fun bind(item: T)
}
