package ru.telribex.driver.screen.base.list

/**
 * Interface for View holders
 * Implement, if need bind listener to view holders
 */
interface IBindClickListener<T> {
    /**
     * Attaches the listener that the holder's views report their events to.
     */
    fun bindClickListener(listener: T)
}
